/*
 * Checks the sign-in links built by both services: the exact Google link with every optional
 * parameter set and URL-encoded, and the Facebook link's fixed prefix, comma-joined scopes and
 * trailing state. Each service first throws while a required part is missing.
 */
package com.torderex.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.torderex.enums.AccessType;
import com.torderex.enums.ApprovalPrompt;
import com.torderex.enums.FBScopes;

import org.junit.Test;

public class AuthorizationUrlTest {

	@Test
	public void googleLinkCarriesEverySetParameterEncoded() {
		GoogleOAuthService service = new GoogleOAuthService().setClientId("client-1").setRedirectURI("http://localhost/cb?x=1");
		// No scope has been added yet, so building the link is refused.
		assertThrows(IllegalArgumentException.class, service::getAuthorizationUrl);

		String url = service.addScope(OAuthConstants.GOOGLE_USEREMAIL_SCOPE).setState("a b&c").setLoginHint("ada@example.com")
				.setDomain("example.com").setApprovalPrompt(ApprovalPrompt.FORCE).setAccessType(AccessType.OFFLINE)
				.getAuthorizationUrl();

		// The redirect URI's own query is encoded too ("?x=1" becomes "%3Fx%3D1"), "@" becomes
		// "%40", and the parameters must appear in exactly this order.
		assertEquals("https://accounts.google.com/o/oauth2/auth?redirect_uri=http%3A%2F%2Flocalhost%2Fcb%3Fx%3D1"
				+ "&response_type=code&client_id=client-1&scope=https%3A%2F%2Fwww.googleapis.com%2Fauth%2Fuserinfo.email"
				+ "&approval_prompt=force&access_type=offline&hd=example.com&state=a+b%26c&login_hint=ada%40example.com", url);
	}

	@Test
	public void facebookLinkJoinsScopes() throws Exception {
		FacebookOAuthService service = new FacebookOAuthService().setClientId("client-1")
				.addScope(FBScopes.EMAIL.toString()).addScope(FBScopes.PUBLIC_PROFILE.toString()).setState("s 1");
		// The redirect URI is still missing at this point.
		assertThrows(Exception.class, service::getAuthorizationUrl);

		String url = service.setRedirectUri("http://localhost/cb").getAuthorizationUrl();

		assertTrue(url, url.startsWith("https://www.facebook.com/dialog/oauth?redirect_uri=http%3A%2F%2Flocalhost%2Fcb"
				+ "&response_type=code&client_id=client-1&scope="));
		// Either scope order is accepted, since the test does not fix the order in which scopes
		// are joined; "%2C" is the encoded comma.
		assertTrue(url, url.contains("&scope=email%2Cpublic_profile&") || url.contains("&scope=public_profile%2Cemail&"));
		assertTrue(url, url.endsWith("&state=s+1"));
	}

}

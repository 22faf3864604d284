/*
 * Runs one sign-in from the command line. The first argument picks Google or Facebook, and the
 * matching service is built with a fixed client id, secret and callback plus two profile scopes;
 * the link a user would follow is printed. The SDK's local URL Fetch service is then started, the
 * code in the second argument is exchanged, and the user's fields are printed. The fetch service
 * must be set up before verifyAuthCode runs and is torn down even when the exchange throws.
 */
import com.google.appengine.tools.development.testing.LocalServiceTestHelper;
import com.google.appengine.tools.development.testing.LocalURLFetchServiceTestConfig;
import com.torderex.enums.FBScopes;
import com.torderex.enums.OAuthProvider;
import com.torderex.model.AuthUser;
import com.torderex.services.FacebookOAuthService;
import com.torderex.services.GoogleOAuthService;
import com.torderex.services.OAuthConstants;
import com.torderex.services.OAuthService;

/** Signs a user in as an App Engine app would: java ... example/SignIn.java google|facebook code */
public class SignIn {

	public static void main(String[] args) throws Exception {
		// Any argument count other than two passes null, which getProvider maps to NONE (as
		// OAuthProviderTest checks), so usage is printed and args[1] below is only read when it
		// exists.
		OAuthProvider provider = OAuthProvider.getProvider(args.length == 2 ? args[0] : null);
		if (!OAuthProvider.isValid(provider)) {
			System.out.println("usage: SignIn google|facebook <code>");
			return;
		}

		OAuthService service;
		if (provider == OAuthProvider.GOOGLE) {
			service = new GoogleOAuthService("example-client-id", "example-secret", "http://localhost:8080/oauth2callback")
					.addScope(OAuthConstants.GOOGLE_USERPROFILE_SCOPE).addScope(OAuthConstants.GOOGLE_USEREMAIL_SCOPE);
		} else {
			service = new FacebookOAuthService("example-client-id", "example-secret", "http://localhost:8080/oauth2callback")
					.addScope(FBScopes.EMAIL.toString()).addScope(FBScopes.PUBLIC_PROFILE.toString());
		}
		System.out.println("sign-in link: " + service.getAuthorizationUrl());

		// the host's part: App Engine's URL Fetch service, here the SDK's local one
		LocalServiceTestHelper helper = new LocalServiceTestHelper(new LocalURLFetchServiceTestConfig());
		helper.setUp();
		try {
			// The user is fetched only after a successful code exchange; a refused code leaves
			// user null.
			AuthUser user = service.verifyAuthCode(args[1]) ? service.getAuthenticatedUser() : null;
			if (user == null) {
				System.out.println("the code was refused");
			} else {
				System.out.println("id: " + user.getId() + "\nemail: " + user.getEmail() + "\nname: " + user.getFirstName()
						+ " " + user.getLastName() + "\nhd: " + user.getHd() + "\npicture: " + user.getPicture()
						+ "\nauthType: " + user.getAuthType());
			}
		} finally {
			helper.tearDown();
		}
	}

}

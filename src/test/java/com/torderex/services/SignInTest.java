/*
 * Runs the code exchange and the user lookup for both providers end to end against the stub server
 * in stubs/OAuthStub.java. The server is started once for the class, and its port is read from its
 * first output line. The Google and Facebook endpoints are then redirected to it through system
 * properties before any test builds a service. Each test gets a fresh local URL Fetch service
 * through the helper, set up before it and torn down after it. The tests check the user's fields,
 * that the fetcher's log leaves out the secret and the access token, and that refused codes and
 * tokens give false or null.
 */
package com.torderex.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.appengine.tools.development.testing.LocalServiceTestHelper;
import com.google.appengine.tools.development.testing.LocalURLFetchServiceTestConfig;
import com.torderex.http.CustomHttpFetcher;
import com.torderex.model.AuthUser;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** the code exchange and the user, through App Engine's local URL Fetch service and the stand-in of stubs/ */
public class SignInTest {

	/**
	 * Static because it is shared by every test and stopped once after the last one.
	 */
	private static Process stub;

	private final LocalServiceTestHelper helper = new LocalServiceTestHelper(new LocalURLFetchServiceTestConfig());

	@BeforeClass
	public static void startStub() throws Exception {
		// Runs the stub with the same JVM; port "0" lets it pick any free port, and its error
		// stream goes to the test's console.
		stub = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/OAuthStub.java", "0", "stubs/users.txt")
				.redirectError(ProcessBuilder.Redirect.INHERIT).start();
		String line = new BufferedReader(new InputStreamReader(stub.getInputStream())).readLine();
		String url = "http://localhost:" + line.substring(line.lastIndexOf(':') + 1);
		// All three endpoints point at the same stub, which serves the Google and Facebook paths
		// side by side.
		System.setProperty("google.oauth2.url", url + "/o/oauth2");
		System.setProperty("google.apis.url", url);
		System.setProperty("facebook.graphapi.url", url);
	}

	@AfterClass
	public static void stopStub() {
		stub.destroy();
	}

	@Before
	public void setUp() {
		// The URL Fetch service must be set up before any service makes a request, otherwise the
		// fetch calls have no local service to run on.
		helper.setUp();
	}

	@After
	public void tearDown() {
		helper.tearDown();
	}

	@Test
	public void googleCodeGivesItsUser() {
		GoogleOAuthService service = new GoogleOAuthService("client-1", "secret-1", "http://localhost/cb");

		// The stub issues a token only for a code it knows under the same provider, with a client
		// id, secret and redirect URI all sent.
		assertTrue(service.verifyAuthCode("4/google-code-ada"));
		AuthUser user = service.getAuthenticatedUser();

		assertEquals("108414293850219004321", user.getId());
		assertEquals("ada@example.com", user.getEmail());
		assertEquals("Ada", user.getFirstName());
		assertEquals("Lovelace", user.getLastName());
		assertEquals("example.com", user.getHd());
		assertEquals("https://example.com/ada.png", user.getPicture());
		assertEquals("GOOGLE", user.getAuthType());
	}

	@Test
	public void facebookCodeGivesItsUser() {
		FacebookOAuthService service = new FacebookOAuthService("client-1", "secret-1", "http://localhost/cb");
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		StreamHandler handler = new StreamHandler(log, new SimpleFormatter());
		// Captures the fetcher's log so the checks below can see what was logged.
		CustomHttpFetcher.logger.addHandler(handler);

		assertTrue(service.verifyAuthCode("fb-code-alan"));
		AuthUser user = service.getAuthenticatedUser();
		handler.flush();

		// The profile request is logged by its path, yet neither the secret nor the access token
		// may appear in the log.
		assertTrue(log.toString().contains("/v2.1/me"));
		assertFalse(log.toString().contains("secret-1"));
		assertFalse(log.toString().contains("access_token="));

		assertEquals("10152360512771234", user.getId());
		assertEquals("alan@example.com", user.getEmail());
		assertEquals("Alan", user.getFirstName());
		assertEquals("Turing", user.getLastName());
		assertEquals("FACEBOOK", user.getAuthType());
	}

	@Test
	public void refusedCodesAndTokens() {
		GoogleOAuthService google = new GoogleOAuthService("client-1", "secret-1", "http://localhost/cb");
		FacebookOAuthService facebook = new FacebookOAuthService("client-1", "secret-1", "http://localhost/cb");

		assertFalse(google.verifyAuthCode("unknown"));
		// A Google code is refused by Facebook because the stub checks the provider stored with
		// each code.
		assertFalse(facebook.verifyAuthCode("4/google-code-ada"));
		assertFalse(google.verifyAuthCode(""));
		// After only failed exchanges there is no token, so no user is returned.
		assertNull(google.getAuthenticatedUser());
		// A token the stub never issued gets 401, which must give a null user.
		assertNull(facebook.setAccessToken("unknown").getAuthenticatedUser());
		// A service built with only a client id cannot exchange a code and throws before making
		// any request.
		assertThrows(IllegalArgumentException.class, () -> new GoogleOAuthService("client-1").setRedirectURI("http://localhost/cb").verifyAuthCode("4/google-code-ada"));
	}

}

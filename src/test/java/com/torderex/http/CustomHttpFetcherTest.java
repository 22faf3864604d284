/*
 * Checks that a request to which no server answers yields an error result instead of an exception,
 * for GET, for POST and through a Google code exchange, and that the client secret in a failed URL
 * never reaches the fetcher's log.
 */
package com.torderex.http;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.appengine.tools.development.testing.LocalServiceTestHelper;
import com.google.appengine.tools.development.testing.LocalURLFetchServiceTestConfig;
import com.torderex.services.GoogleOAuthService;

import java.io.ByteArrayOutputStream;
import java.net.ServerSocket;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

import org.junit.Test;

public class CustomHttpFetcherTest {

	@Test
	public void noAnswerGivesError() throws Exception {
		int closedPort;
		// Binding to port 0 gets a free port, and closing the socket at once leaves nothing
		// listening there, so connections are refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		String url = "http://localhost:" + closedPort;
		// Points the Google token endpoint at the closed port, so the exchange below fails.
		System.setProperty("google.oauth2.url", url + "/o/oauth2");

		ByteArrayOutputStream log = new ByteArrayOutputStream();
		StreamHandler handler = new StreamHandler(log, new SimpleFormatter());
		CustomHttpFetcher.logger.addHandler(handler);

		LocalServiceTestHelper helper = new LocalServiceTestHelper(new LocalURLFetchServiceTestConfig());
		helper.setUp();
		try {
			// A string that is not a URL must also end as an error result.
			assertTrue(CustomHttpFetcher.makeGetRequest("no url?client_secret=secret-1").hasError());
			assertTrue(CustomHttpFetcher.makeGetRequest(url + "/?client_secret=secret-1").hasError());
			handler.flush();
			// The handler is flushed first so that everything logged so far is in the buffer
			// before it is searched.
			assertFalse(log.toString().contains("secret-1"));
			assertTrue(CustomHttpFetcher.makePostRequest(url + "/", "a=1", 0, null).hasError());
			// With no answer from the token endpoint, verifyAuthCode must return false instead of
			// throwing.
			assertFalse(new GoogleOAuthService("client-1", "secret-1", "http://localhost/cb").verifyAuthCode("4/google-code-ada"));
		} finally {
			helper.tearDown();
		}
	}

}

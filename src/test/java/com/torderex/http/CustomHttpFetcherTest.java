package com.torderex.http;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.appengine.tools.development.testing.LocalServiceTestHelper;
import com.google.appengine.tools.development.testing.LocalURLFetchServiceTestConfig;
import com.torderex.services.GoogleOAuthService;

import java.net.ServerSocket;

import org.junit.Test;

public class CustomHttpFetcherTest {

	@Test
	public void noAnswerGivesError() throws Exception {
		int closedPort;
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		String url = "http://localhost:" + closedPort;
		System.setProperty("google.oauth2.url", url + "/o/oauth2");

		LocalServiceTestHelper helper = new LocalServiceTestHelper(new LocalURLFetchServiceTestConfig());
		helper.setUp();
		try {
			assertTrue(CustomHttpFetcher.makeGetRequest("no url").hasError());
			assertTrue(CustomHttpFetcher.makeGetRequest(url + "/").hasError());
			assertTrue(CustomHttpFetcher.makePostRequest(url + "/", "a=1", 0, null).hasError());
			assertFalse(new GoogleOAuthService("client-1", "secret-1", "http://localhost/cb").verifyAuthCode("4/google-code-ada"));
		} finally {
			helper.tearDown();
		}
	}

}

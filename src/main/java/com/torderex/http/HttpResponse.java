/*
 * Wraps one URL Fetch result so callers can tell a fetch that got no answer (the no-argument
 * constructor sets error) from one that got a reply, and decodes the reply body as UTF-8.
 */
package com.torderex.http;

import com.google.appengine.api.urlfetch.HTTPResponse;

import java.nio.charset.StandardCharsets;

public class HttpResponse {

	private final boolean error;

	private int responseCode;

	/**
	 * Stays "" when the fetch failed or the reply had no content, so the body is never null.
	 */
	private String responseBody = "";

	/** no answer came: the fetch failed */
	public HttpResponse() {
		this.error = true;
	}

	public HttpResponse(HTTPResponse response) {
		this.error = false;
		this.responseCode = response.getResponseCode();
		if (response.getContent() != null)
			this.responseBody = new String(response.getContent(), StandardCharsets.UTF_8);
	}

	public boolean hasError() {
		return error;
	}

	public boolean wasSuccessful() {
		// For example, 200 and 299 count as success, while 302 or 401 do not; an error result
		// fails before its code is read.
		return !error && responseCode >= 200 && responseCode < 300;
	}

	public String getResponseBody() {
		return responseBody;
	}

}

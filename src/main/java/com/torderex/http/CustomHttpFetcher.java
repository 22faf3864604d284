/*
 * Static helpers that send GET and POST requests through the App Engine URL fetch service and wrap
 * each reply in HttpResponse. A malformed URL or an I/O error is caught, logged and answered with
 * a default HttpResponse instead of an exception, so the OAuth services check hasError and
 * wasSuccessful on every result. The String POST overloads turn their data into bytes and hand it
 * to the byte-array overload, which applies the deadline and content type.
 */
package com.torderex.http;

import com.google.appengine.api.urlfetch.FetchOptions;
import com.google.appengine.api.urlfetch.HTTPHeader;
import com.google.appengine.api.urlfetch.HTTPMethod;
import com.google.appengine.api.urlfetch.HTTPRequest;
import com.google.appengine.api.urlfetch.HTTPResponse;
import com.google.appengine.api.urlfetch.URLFetchService;
import com.google.appengine.api.urlfetch.URLFetchServiceFactory;
import com.torderex.util.OAuthUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CustomHttpFetcher {

	public static final Logger logger = Logger.getLogger(CustomHttpFetcher.class.getName());

	public static HttpResponse makeGetRequest(String requestUrl){

		// the query may carry the client secret or an access token, so only what stands before it is logged
		String loggedUrl = String.valueOf(requestUrl).replaceFirst("\\?.*", "");

		try {
			URLFetchService fetcher = URLFetchServiceFactory.getURLFetchService();

			HTTPRequest request = new HTTPRequest(new URL(requestUrl),HTTPMethod.GET);

			logger.info("Making Get Request To Url => "+loggedUrl);

			HTTPResponse resp = fetcher.fetch(request);

			logger.info("Response code -> " + resp.getResponseCode());

			return new HttpResponse(resp);

		} catch (MalformedURLException e) {
			logger.log(Level.SEVERE, "Malformed Get Request Url => " + loggedUrl);
		} catch (IOException e) {
			logger.log(Level.SEVERE, "Get Request Failed For Url => " + loggedUrl);
		}

		// Reached only after a caught exception, so callers get a default HttpResponse rather than
		// null.
		return new HttpResponse();

	}

	/**
	 * Encodes data with the given charset, or with the platform default when charset is null. Data
	 * must be non-null, because getBytes is called on it outside any try.
	 */
	public static HttpResponse makePostRequest(String requestUrl, String data, int timeoutSeconds, String contentType, Charset charset){

		byte[] bytes = null;

		if (charset == null) bytes = data.getBytes();
		else bytes = data.getBytes(charset);

		return makePostRequest(requestUrl, bytes, timeoutSeconds, contentType);
	}

	/**
	 * Always encodes with the platform default charset.
	 */
	public static HttpResponse makePostRequest(String requestUrl, String data, int timeoutSeconds, String contentType){

		return makePostRequest(requestUrl, data.getBytes(), timeoutSeconds, contentType);
	}

	public static HttpResponse makePostRequest(String requestUrl, byte[] data, int timeOutSeconds, String contentType){

		try {
			// out-of-range deadlines fall back to 30 seconds
			timeOutSeconds = (timeOutSeconds > 0 && timeOutSeconds <= 60) ? timeOutSeconds : 30;

			URLFetchService fetcher = URLFetchServiceFactory.getURLFetchService();

			// The deadline was clamped before this line: 0 or 61 becomes 30, and 45 stays 45.
			HTTPRequest request = new HTTPRequest(new URL(requestUrl),HTTPMethod.POST,FetchOptions.Builder.withDeadline(timeOutSeconds));
			request.setPayload(data);
			// GoogleOAuthService passes application/x-www-form-urlencoded here.
			if(!OAuthUtils.isNullOrEmpty(contentType))
				request.setHeader(new HTTPHeader("Content-Type", contentType));

			logger.info(" Posting Data To URL =>" + requestUrl);

			HTTPResponse resp = fetcher.fetch(request);

			logger.info("Response code -> " + resp.getResponseCode());

			return new HttpResponse(resp);

		} catch (MalformedURLException e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
		} catch (IOException e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
		}

		// Same fallback as the GET path, but here the exception's message and stack trace are
		// logged.
		return new HttpResponse();

	}

}

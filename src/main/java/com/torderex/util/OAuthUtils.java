/*
 * Static helpers shared by the OAuth code: null-or-empty checks, UTF-8 URL encoding of query
 * values, and parsing of a form-encoded answer into a map.
 */
package com.torderex.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class OAuthUtils {

	private static final String UTF_8 = "UTF-8";

	/**
	 * Private so the class is never instantiated.
	 */
	private OAuthUtils() {
	}

	public static boolean isNullOrEmpty(String value) {
		return value == null || value.isEmpty();
	}

	public static boolean isNullOrEmpty(Set<String> values) {
		return values == null || values.isEmpty();
	}

	public static String nullToEmpty(String value) {
		return value == null ? "" : value;
	}

	/** URL-encode a query value in UTF-8 */
	public static String encodeString(String value) {
		try {
			// A null value is encoded as "", and a space becomes "+": for example, "a b&c" gives
			// "a+b%26c".
			return URLEncoder.encode(nullToEmpty(value), UTF_8);
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported by the Java platform, so this only turns the checked
			// exception into an unchecked one.
			throw new IllegalStateException(e);
		}
	}

	/** read an answer such as access_token=abc&expires=5183999 into a map, values decoded */
	public static Map<String, String> getMapFromQueryString(String query) {
		Map<String, String> map = new HashMap<String, String>();
		if (isNullOrEmpty(query)) return map;

		for (String pair : query.trim().split("&")) {
			int index = pair.indexOf('=');
			// Skips pairs without '=' or with an empty name, such as "flag" or "=x"; a duplicate
			// name keeps its last value.
			if (index <= 0) continue;
			try {
				map.put(pair.substring(0, index), URLDecoder.decode(pair.substring(index + 1), UTF_8));
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
		return map;
	}

}

/*
 * Endpoint and scope strings for both providers, built once when the class loads. The base URLs
 * can be overridden with system properties, which must be set before first use; the Facebook
 * dialog URL has no override.
 */
package com.torderex.services;

public final class OAuthConstants {

	public static final String GOOGLE_OAUTH2_URL = System.getProperty("google.oauth2.url", "https://accounts.google.com/o/oauth2");
	public static final String GOOGLE_OAUTH2_AUTH_URL = GOOGLE_OAUTH2_URL + "/auth";
	public static final String GOOGLE_OAUTH2_TOKEN_URL = GOOGLE_OAUTH2_URL + "/token";
	
	private static final String GOOGLE_APIS_URL = System.getProperty("google.apis.url", "https://www.googleapis.com");
	/**
	 * The %s is filled by String.format with the access token.
	 */
	public static final String GOOGLE_APIS_USERINFO_URL = GOOGLE_APIS_URL + "/oauth2/v2/userinfo?access_token=%s";
	
	/**
	 * Scope strings derive from GOOGLE_APIS_URL, so overriding google.apis.url also changes them.
	 */
	private static final String GOOGLE_SCOPE_URL = GOOGLE_APIS_URL + "/auth";
	public static final String GOOGLE_USERPROFILE_SCOPE = GOOGLE_SCOPE_URL + "/userinfo.profile";
	public static final String GOOGLE_USEREMAIL_SCOPE = GOOGLE_SCOPE_URL + "/userinfo.email";
	//facebook constants
	
	public static final String FACEBOOK_AUTH_URL ="https://www.facebook.com/dialog/oauth";
	public static final String FACEBOOK_GRAPHAPI_URL = System.getProperty("facebook.graphapi.url", "https://graph.facebook.com");
	public static final String FACEBOOK_TOKEN_URL = FACEBOOK_GRAPHAPI_URL + "/oauth/access_token";
	
	public static final String FACEBOOK_ME_URL = FACEBOOK_GRAPHAPI_URL + "/v2.1/me?access_token=%s";
	
}

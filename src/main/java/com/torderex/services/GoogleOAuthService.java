/*
 * Runs a Google OAuth 2 login in three calls. getAuthorizationUrl builds the consent link from the
 * configured fields. verifyAuthCode posts the returned code to the token endpoint and keeps the
 * access token, refresh token and lifetime from the JSON reply, and getAuthenticatedUser reads the
 * userinfo endpoint with the access token into an AuthUser. setAccessToken can fill the token
 * directly instead of the exchange. clientId, redirectUri and at least one scope must be set
 * before the URL is built, and clientSecret is also needed for the exchange.
 */
package com.torderex.services;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torderex.enums.AccessType;
import com.torderex.enums.ApprovalPrompt;
import com.torderex.http.CustomHttpFetcher;
import com.torderex.http.HttpResponse;
import com.torderex.model.AuthUser;
import com.torderex.model.GoogleOAuthResponse;
import com.torderex.util.OAuthUtils;

import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class GoogleOAuthService implements OAuthService{

	//required
	private String clientId;

	//required
	private String clientSecret;

	//required
	private String redirectUri;

	//optional
	private String state;

	//optional
	private String loginHint;


	//required
	private Set<String> scopes;

	//        "approval_prompt"               => auto or force
	//        'access_type'                   => online or offline
	//        "login_hint"                    => ( optional ) identifies the user
	//        "hd"                            => limit access to google group members via hosted domain eg. 'example.com'

	private ApprovalPrompt approvalPrompt = ApprovalPrompt.AUTO;

	/**
	 * approvalPrompt and accessType are printed via toString in getAuthorizationUrl, so they must
	 * be non-null by then. The defaults give approval_prompt=auto and access_type=online.
	 */
	private AccessType accessType = AccessType.ONLINE;

	//optional
	private String hd;

	/**
	 * Set by verifyAuthCode or setAccessToken, and read by getAuthenticatedUser.
	 */
	private String accessToken;

	/**
	 * refreshToken and expiresIn are copied from the token reply by verifyAuthCode, alongside
	 * accessToken.
	 */
	private String refreshToken;

	private long expiresIn;

	public GoogleOAuthService() {

	}

	public GoogleOAuthService(String clientId){
		this.clientId = clientId;
	}

	public GoogleOAuthService(String clientId, String clientSecret) {
		this.clientId = clientId;
		this.clientSecret = clientSecret;
	}

	/**
	 * Delegates to the two-argument constructor, then adds redirectUri.
	 */
	public GoogleOAuthService(String clientId, String clientSecret,
			String redirectUri) {
		this(clientId, clientSecret);
		this.redirectUri = redirectUri;
	}

	public GoogleOAuthService setClientId(String clientId) {
		this.clientId = clientId;
		return this;
	}

	public GoogleOAuthService setClientSecret(String clientSecret) {
		this.clientSecret = clientSecret;
		return this;
	}

	public GoogleOAuthService setRedirectURI(String uri) {
		this.redirectUri = uri;
		return this;
	}

	public GoogleOAuthService setState(String state){
		this.state = state;
		return this;
	}

	public GoogleOAuthService setLoginHint(String hint){
		this.loginHint = hint;
		return this;
	}

	public GoogleOAuthService setApprovalPrompt(ApprovalPrompt prompt) {
		this.approvalPrompt = prompt;
		return this;
	}

	public GoogleOAuthService setAccessType(AccessType type) {
		this.accessType = type;
		return this;
	}

	public GoogleOAuthService addScope(String scope){
		if(!OAuthUtils.isNullOrEmpty(scope)){
			if(scopes == null) scopes = new HashSet<String>();
			scopes.add(scope);
		}
		return this;
	}

	/**
	 * A null or empty domain keeps the previous hd value rather than clearing it.
	 */
	public GoogleOAuthService setDomain(String domain){
		if(!OAuthUtils.isNullOrEmpty(domain)){
			this.hd = domain;
		}
		return this;
	}

	/**
	 * Space-joins the scopes and trims the trailing space, so two scopes a and b become "a b" in
	 * set order. Returns null when no scope was added.
	 */
	public String getScopes(){
		if(OAuthUtils.isNullOrEmpty(scopes)) return null;

		StringBuilder builder = new StringBuilder();
		for (String scope: scopes) {
			builder.append(scope).append(" ");
		}

		return builder.toString().trim();
	}

	@Override
	public OAuthService setAccessToken(String accessToken){
		this.accessToken = accessToken;
		return this;
	}


	@Override
	public String getAuthorizationUrl() throws IllegalArgumentException{

		if(OAuthUtils.isNullOrEmpty(clientId) || OAuthUtils.isNullOrEmpty(scopes) || OAuthUtils.isNullOrEmpty(redirectUri)){
			throw new IllegalArgumentException("Invalid ClientId / redirectUri / scopes");
		}

		StringBuilder authUrlBuilder = new StringBuilder(OAuthConstants.GOOGLE_OAUTH2_AUTH_URL);


		authUrlBuilder.append("?").append("redirect_uri=").append(OAuthUtils.encodeString(redirectUri));
		// response_type is always code here, unlike the Facebook service, which keeps it in a
		// field.
		authUrlBuilder.append("&response_type=code");
		authUrlBuilder.append("&client_id=").append(clientId);
		authUrlBuilder.append("&scope=").append(OAuthUtils.encodeString(getScopes()));
		// Enum names are lowercased, so FORCE gives approval_prompt=force and OFFLINE gives
		// access_type=offline.
		authUrlBuilder.append("&approval_prompt=").append(approvalPrompt.toString().toLowerCase());
		authUrlBuilder.append("&access_type=").append(accessType.toString().toLowerCase());

		// hd, state and login_hint are optional and are appended only when non-empty. Each of
		// their values is URL-encoded, while clientId is appended as is.
		if(!OAuthUtils.isNullOrEmpty(hd)){
			authUrlBuilder.append("&hd=").append(OAuthUtils.encodeString(hd));
		}

		if(!OAuthUtils.isNullOrEmpty(state)){
			authUrlBuilder.append("&state=").append(OAuthUtils.encodeString(state));
		}

		if(!OAuthUtils.isNullOrEmpty(loginHint)){
			authUrlBuilder.append("&login_hint=").append(OAuthUtils.encodeString(loginHint));
		}

		return authUrlBuilder.toString();

	}

	@Override
	public boolean verifyAuthCode(String code) {

		// An empty code yields false before the configuration is checked.
		if(OAuthUtils.isNullOrEmpty(code)) return false;

		if(OAuthUtils.isNullOrEmpty(redirectUri) || OAuthUtils.isNullOrEmpty(clientId) || OAuthUtils.isNullOrEmpty(clientSecret)){
			throw new IllegalArgumentException("Invalid ClientId / ClientSecret / redirectUri");
		}

		StringBuilder postDataBuilder = new StringBuilder();

		postDataBuilder.append("code=").append(code).append("&redirect_uri=").append(redirectUri)
		.append("&client_id=").append(clientId).append("&client_secret=").append(clientSecret)
		.append("&grant_type=authorization_code");

		// The form body is sent as a POST with a 30-second deadline.
		HttpResponse response = CustomHttpFetcher.makePostRequest(OAuthConstants.GOOGLE_OAUTH2_TOKEN_URL, postDataBuilder.toString(), 30, "application/x-www-form-urlencoded"); 

		if(response.hasError() || !response.wasSuccessful()) return false;

		Gson gson = new Gson();

		// The JSON reply is mapped onto GoogleOAuthResponse, and each call overwrites all three
		// token fields.
		GoogleOAuthResponse resp = gson.fromJson(response.getResponseBody(), GoogleOAuthResponse.class);

		accessToken = resp.getAccess_token();
		refreshToken = resp.getRefresh_token();
		expiresIn = resp.getExpires_in();

		// Success means only that an access token came back.
		return !OAuthUtils.isNullOrEmpty(accessToken);

	}

	@Override
	public AuthUser getAuthenticatedUser(){

		if(OAuthUtils.isNullOrEmpty(accessToken)) return null; 

		AuthUser user = null;

		try {

			// GOOGLE_APIS_USERINFO_URL has one %s, which is filled with the token.
			final HttpResponse response = CustomHttpFetcher.makeGetRequest(String.format(OAuthConstants.GOOGLE_APIS_USERINFO_URL, accessToken));
			if (response.hasError() || !response.wasSuccessful()) return user;

			Type type = new TypeToken<Map<String, Object>>(){}.getType();
			Gson gson = new Gson();
			Map<String, String> userMap = gson.fromJson(response.getResponseBody() , type);
			
			// Absent fields such as hd or picture become empty strings. Any exception during the
			// fetch or the parsing returns null.
			String email = OAuthUtils.nullToEmpty(userMap.get("email"));
			if(email.equalsIgnoreCase("email")) return user;

			user = new AuthUser();
			user.setId(OAuthUtils.nullToEmpty(userMap.get("id")));
			user.setEmail(email);
			user.setFirstName(OAuthUtils.nullToEmpty(userMap.get("given_name")));
			user.setLastName(OAuthUtils.nullToEmpty(userMap.get("family_name")));
			user.setHd(OAuthUtils.nullToEmpty(userMap.get("hd")));
			user.setPicture(OAuthUtils.nullToEmpty(userMap.get("picture")));
			user.setAuthType("GOOGLE");

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return user;

	}

}

/*
 * Drives a Facebook login in three calls. getAuthorizationUrl builds the dialog link from
 * clientId, redirectUri, scopes and state. verifyAuthCode trades the returned code for an access
 * token through a GET to the token endpoint, and getAuthenticatedUser uses that token to read the
 * profile into an AuthUser. The accessToken field links the last two steps, and setAccessToken can
 * fill it directly to skip the exchange. Setters return this so they can be chained.
 */
package com.torderex.services;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torderex.enums.FBResponseType;
import com.torderex.http.CustomHttpFetcher;
import com.torderex.http.HttpResponse;
import com.torderex.model.AuthUser;
import com.torderex.util.OAuthUtils;

import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class FacebookOAuthService implements OAuthService {
	
	private String clientId;
	
	private String clientSecret;
	
	private String redirectUri;
	
	/**
	 * Its toString gives the wire value, so the default puts response_type=code in the URL.
	 */
	private FBResponseType responseType = FBResponseType.CODE;
	
	/**
	 * Sent as the state parameter by default; setState(null) or setState("") leaves the parameter
	 * out.
	 */
	private String state = "facebook";
	
	/**
	 * Created lazily by addScope; as a HashSet, it collapses duplicates, and the scope order in
	 * the URL is not fixed.
	 */
	private Set<String> scopes;
	
	private String accessToken;
	
	public FacebookOAuthService() {
	}

	public FacebookOAuthService(String clientId, String redirectUri){
		this.clientId = clientId;
		this.redirectUri = redirectUri;
	}
	
	public FacebookOAuthService(String clientId, String clientSecret, String redirectUri){
		this.clientId = clientId;
		this.clientSecret = clientSecret;
		this.redirectUri = redirectUri;
	}

	public FacebookOAuthService setClientId(String clientId) {
		this.clientId = clientId;
		return this;
	}
	

	public FacebookOAuthService setClientSecret(String clientSecret) {
		this.clientSecret = clientSecret;
		return this;
	}

	
	public FacebookOAuthService setRedirectUri(String redirectUri) {
		this.redirectUri = redirectUri;
		return this;
	}
	
	public FacebookOAuthService setState(String state) {
		this.state = state;
		return this;
	}
	
	public FacebookOAuthService addScope(String scope){
		
		if(!OAuthUtils.isNullOrEmpty(scope)){
			if(scopes == null) scopes = new HashSet<String>();
			scopes.add(scope);
		}
		
		return this;
	}
	
	@Override
	public OAuthService setAccessToken(String accessToken){
		this.accessToken = accessToken;
		return this;
	}
	
	/**
	 * Joins the scopes with commas and then drops the trailing comma, so {email, user_friends}
	 * gives "email,user_friends" in set iteration order. A null or empty set gives "".
	 */
	private String getScopeString(){
		if(OAuthUtils.isNullOrEmpty(scopes))
			return "";
		StringBuilder builder = new StringBuilder();
		for (String scope: scopes) {
			builder.append(scope).append(",");
		}
		builder.deleteCharAt(builder.length()-1);
		return builder.toString();
	}

	@Override
	public String getAuthorizationUrl() throws Exception {

		// Scopes are checked here, so on this path getScopeString never takes its empty branch.
		if(OAuthUtils.isNullOrEmpty(clientId) || OAuthUtils.isNullOrEmpty(scopes) || OAuthUtils.isNullOrEmpty(redirectUri)){
			throw new Exception("Invalid ClientId / redirectUri / scopes");
		}

		StringBuilder authUrlBuilder = new StringBuilder(OAuthConstants.FACEBOOK_AUTH_URL);

		authUrlBuilder.append("?").append("redirect_uri=").append(OAuthUtils.encodeString(redirectUri));
		authUrlBuilder.append("&response_type=").append(responseType);
		authUrlBuilder.append("&client_id=").append(clientId);
		authUrlBuilder.append("&scope=").append(OAuthUtils.encodeString(getScopeString()));

		if(!OAuthUtils.isNullOrEmpty(state)){
			authUrlBuilder.append("&state=").append(OAuthUtils.encodeString(state));
		}

		return authUrlBuilder.toString();
	}

	@Override
	public boolean verifyAuthCode(String code) {

		// An empty code returns false before the configuration check, so it never throws.
		if(OAuthUtils.isNullOrEmpty(code)) return false;

		if(OAuthUtils.isNullOrEmpty(redirectUri) || OAuthUtils.isNullOrEmpty(clientId) || OAuthUtils.isNullOrEmpty(clientSecret)){
			throw new IllegalArgumentException("Invalid ClientId / ClientSecret / redirectUri");
		}

		StringBuilder postDataBuilder = new StringBuilder();

		postDataBuilder.append("code=").append(code).append("&redirect_uri=")
		.append(OAuthUtils.encodeString(redirectUri)).append("&client_id=").append(clientId)
		.append("&client_secret=").append(clientSecret);

		// The exchange is a GET with every parameter in the query; CustomHttpFetcher logs only the
		// part before '?'.
		HttpResponse response = CustomHttpFetcher.makeGetRequest(new StringBuilder(OAuthConstants.FACEBOOK_TOKEN_URL).append("?").
				append(postDataBuilder.toString()).toString());

		if(response.hasError() || !response.wasSuccessful()) return false;

		// The body is read as key=value pairs, not JSON. A reply without access_token sets
		// accessToken to null, overwriting any earlier token, and the method returns false.
		Map<String , String> resp = OAuthUtils.getMapFromQueryString(response.getResponseBody());
		
		accessToken = resp.get("access_token");

		return !OAuthUtils.isNullOrEmpty(accessToken);

	}



	@Override
	public AuthUser getAuthenticatedUser() {
		
		if(OAuthUtils.isNullOrEmpty(accessToken)) return null; 
		
		AuthUser user = null;

		try {

			// FACEBOOK_ME_URL has one %s, which is filled with the token.
			final HttpResponse response = CustomHttpFetcher.makeGetRequest(String.format(OAuthConstants.FACEBOOK_ME_URL, accessToken));
			if (response.hasError() || !response.wasSuccessful()) return user;

			Type type = new TypeToken<Map<String, Object>>(){}.getType();
			Gson gson = new Gson();
			Map<String, String> userMap = gson.fromJson(response.getResponseBody() , type);

			// Missing fields become empty strings through nullToEmpty.
			String email = OAuthUtils.nullToEmpty(userMap.get("email"));
			if(email.equalsIgnoreCase("email")) return user;

			user = new AuthUser();
			user.setId(OAuthUtils.nullToEmpty(userMap.get("id")));
			user.setEmail(email);
			user.setFirstName(OAuthUtils.nullToEmpty(userMap.get("first_name")));
			user.setLastName(OAuthUtils.nullToEmpty(userMap.get("last_name")));
			user.setAuthType("FACEBOOK");

		} catch (Exception e) {
			// Any exception during the fetch or the parsing ends in null.
			e.printStackTrace();
			return null;
		}

		return user;

	}

}

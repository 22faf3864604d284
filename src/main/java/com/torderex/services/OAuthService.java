/*
 * Common login contract: build the authorization URL, exchange a code for a token, then load the
 * user.
 */
package com.torderex.services;

import com.torderex.model.AuthUser;

public interface OAuthService {

	OAuthService setAccessToken(String accessToken); 

	boolean verifyAuthCode(String code);

	AuthUser getAuthenticatedUser();

	String getAuthorizationUrl() throws Exception;



}

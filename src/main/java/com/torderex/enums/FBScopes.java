/*
 * Facebook permission names whose toString gives the wire scope string, for example EMAIL as
 * "email".
 */
package com.torderex.enums;

public enum FBScopes {
	
	EMAIL("email"),
	
	USER_LIKES("user_likes"),
	
	USER_FRIENDS("user_friends"),
	
	PUBLIC_PROFILE("public_profile");

	
	private final String value;
	
	private FBScopes(String value) {
		this.value = value;
	}
	
	
	@Override
	public String toString() {
		return value;
	}

}

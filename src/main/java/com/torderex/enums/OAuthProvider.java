package com.torderex.enums;

public enum OAuthProvider {

	GOOGLE("google"),

	FACEBOOK("facebook"),

	NONE("none");

	private String value;

	/** try to get an enum value from String */
	public static OAuthProvider getProvider(String provider) {
		try {
			return OAuthProvider.valueOf(provider.toUpperCase().trim());
		} catch (Exception e) {
			return NONE;
		}
	}

	/** return if the enum is valid*/
	public static boolean isValid(OAuthProvider provider) {
		return provider != null && provider != NONE; 
	}
	
	private OAuthProvider(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}

}

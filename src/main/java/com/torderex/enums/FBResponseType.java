/*
 * Facebook response_type values whose toString gives the wire string, so CODE_TOKEN appends as
 * "code token".
 */
package com.torderex.enums;

public enum FBResponseType {
	
	CODE("code"),
	
	TOKEN("token"),
	
	CODE_TOKEN("code token"),
	
	GRANTED_SCOPES("granted_scopes");

	private final String value;
	
	private FBResponseType(String value) {
		this.value = value;
	}
	
	@Override
	public String toString() {
		return value;
	}
	

}

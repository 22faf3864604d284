/*
 * Holds the signed-in user's profile; each setter returns this, so the services can fill the
 * fields in one chain. Fields that are never set stay null.
 */
package com.torderex.model;

/** the signed-in user, as GoogleOAuthService and FacebookOAuthService fill it */
public class AuthUser {

	private String id;

	private String email;

	private String firstName;

	private String lastName;

	/**
	 * The sign-in tests expect "GOOGLE" or "FACEBOOK" here, naming the provider that filled the
	 * user.
	 */
	private String authType;

	/**
	 * The Google test expects the user's domain here, for example "example.com"; the Facebook test
	 * does not check it.
	 */
	private String hd;

	private String picture;

	public String getId() {
		return id;
	}

	public AuthUser setId(String id) {
		this.id = id;
		return this;
	}

	public String getEmail() {
		return email;
	}

	public AuthUser setEmail(String email) {
		this.email = email;
		return this;
	}

	public String getFirstName() {
		return firstName;
	}

	public AuthUser setFirstName(String firstName) {
		this.firstName = firstName;
		return this;
	}

	public String getLastName() {
		return lastName;
	}

	public AuthUser setLastName(String lastName) {
		this.lastName = lastName;
		return this;
	}

	public String getAuthType() {
		return authType;
	}

	public AuthUser setAuthType(String authType) {
		this.authType = authType;
		return this;
	}

	public String getHd() {
		return hd;
	}

	public AuthUser setHd(String hd) {
		this.hd = hd;
		return this;
	}

	public String getPicture() {
		return picture;
	}

	public AuthUser setPicture(String picture) {
		this.picture = picture;
		return this;
	}

}

/*
 * Google access_type choice, sent lowercased in the authorization URL query.
 */
package com.torderex.enums;

public enum AccessType {

	ONLINE,

	OFFLINE
}

/*
 * Google approval_prompt choice, sent lowercased as auto or force.
 */
package com.torderex.enums;

public enum ApprovalPrompt {
	
	AUTO,
	
	FORCE

}

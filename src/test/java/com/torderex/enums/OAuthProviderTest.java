/*
 * Checks that a provider name is matched after trimming and ignoring case, that an unknown or null
 * name gives NONE, and that isValid rejects both NONE and null.
 */
package com.torderex.enums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class OAuthProviderTest {

	@Test
	public void providerByName() {
		assertEquals(OAuthProvider.GOOGLE, OAuthProvider.getProvider(" Google "));
		assertEquals(OAuthProvider.FACEBOOK, OAuthProvider.getProvider("faceBOOK"));
		// An unsupported provider name does not throw; it falls back to NONE.
		assertEquals(OAuthProvider.NONE, OAuthProvider.getProvider("twitter"));
		assertEquals(OAuthProvider.NONE, OAuthProvider.getProvider(null));

		assertTrue(OAuthProvider.isValid(OAuthProvider.FACEBOOK));
		assertFalse(OAuthProvider.isValid(OAuthProvider.NONE));
		assertFalse(OAuthProvider.isValid(null));
	}

}

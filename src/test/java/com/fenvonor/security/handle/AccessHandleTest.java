/*
 * Checks that AccessHandleFactory keeps the user name, leaves the password out of the access key
 * in clear, and builds handles that compare and hash alike for the same name and password.
 */
package com.fenvonor.security.handle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class AccessHandleTest {

	@Test
	void handleKeepsTheUserNameButNotThePasswordInClear() {
		AccessHandle handle = AccessHandleFactory.createAccessHandle("radiologist", "s3cret");

		assertEquals("radiologist", handle.getName());
		assertFalse(handle.isInternal());
		// This only shows that the password text is not a substring of the key; it says nothing
		// about how the key is derived.
		assertFalse(handle.getAccessKey().contains("s3cret"));
	}

	@Test
	void handlesOfSameCredentialsAreEqual() {
		AccessHandle handle = AccessHandleFactory.createAccessHandle("user", "pw");

		assertTrue(handle.equals(AccessHandleFactory.createAccessHandle("user", "pw")));
		assertFalse(handle.equals(AccessHandleFactory.createAccessHandle("user", "other")));
		// Different names give different hash codes for these inputs.
		assertNotEquals(handle.hashCode(), AccessHandleFactory.createAccessHandle("other", "pw").hashCode());
		// The constructor taking only a name makes an internal handle, unlike the factory.
		assertTrue(new AccessHandle("system").isInternal());
	}

	@Test
	void handlesOfSameCredentialsMatchAsObjects() {
		// Declaring the variable as Object makes assertEquals and the Set call equals(Object), so
		// an equals method that takes only an AccessHandle would fail here.
		Object handle = AccessHandleFactory.createAccessHandle("user", "pw");

		assertEquals(handle, AccessHandleFactory.createAccessHandle("user", "pw"));
		// Set.of finds elements by hashCode first, so equal handles must also hash equally.
		assertTrue(java.util.Set.of(handle).contains(AccessHandleFactory.createAccessHandle("user", "pw")));
	}
}

/*
 * Round-trips text with umlauts, a space and digits through cryptString and decryptString. The
 * crypted form must differ from the input.
 */
package com.fenvonor.tools.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import org.junit.jupiter.api.Test;

class StringCryptTest {

	@Test
	void decryptRestoresCryptedText() {
		String crypted = StringCrypt.cryptString("geheim \u00e4\u00f6\u00fc 123");
		assertNotEquals("geheim \u00e4\u00f6\u00fc 123", crypted);
		assertEquals("geheim \u00e4\u00f6\u00fc 123", StringCrypt.decryptString(crypted));
	}

}

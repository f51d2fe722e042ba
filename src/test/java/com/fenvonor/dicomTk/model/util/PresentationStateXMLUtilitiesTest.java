/*
 * Checks that getNumber writes tiny values as plain decimals limited to the given digits, with no
 * exponent notation.
 */
package com.fenvonor.dicomTk.model.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class PresentationStateXMLUtilitiesTest {

	@Test
	void aNumberCloseToZeroIsWrittenWithoutExponent() {
		assertEquals("0", PresentationStateXMLUtilities.getNumber(1.234E-5, 4));
		assertEquals("0.0001", PresentationStateXMLUtilities.getNumber(1.5E-4, 4));
	}
}

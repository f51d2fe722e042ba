/*
 * Checks splitting a caret-separated person name into its components and joining them back, with
 * empty components read as null and trailing empty ones dropped.
 */
package com.fenvonor.dicomTk.nativ.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class NativeDicomNameComponentsTest {

	@Test
	void splitsAndJoinsTheDicomComponentGroup() {
		NativeDicomNameComponents c = new NativeDicomNameComponents("Doe^John^^Dr");
		assertEquals("Doe", c.getFamilyName());
		assertEquals("John", c.getGivenName());
		// The empty third component between the two carets reads as null, and so does the fifth
		// one, which is absent.
		assertNull(c.getMiddleName());
		assertEquals("Dr", c.getNamePrefix());
		assertNull(c.getNameSuffix());
		assertEquals("Doe^John^^Dr", c.getFullName());
	}

	@Test
	void trailingEmptyComponentsAreLeftOut() {
		NativeDicomNameComponents c = new NativeDicomNameComponents();
		c.setFamilyName("Roe");
		assertEquals("Roe", c.getFullName());
		assertEquals("", new NativeDicomNameComponents((String) null).getFullName());
	}
}

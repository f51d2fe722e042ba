/*
 * Checks the coded-concept dictionary. It looks up the meaning of an SR code constant, a code by
 * value and scheme, and membership of a context group, and checks that an unknown code or scheme
 * version gives null.
 */
package com.fenvonor.dicomTk.dict;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvonor.dicomTk.sr.SRDicomCodes;

import org.junit.jupiter.api.Test;

class DicomCodesDictionaryTest {

	@Test
	void srCodesComeFromTheDictionaryWithTheirMeaningAndContextGroup() {
		assertEquals("Laterality", SRDicomCodes.Laterality.getMeaning());
		DicomCodesDictionary codes = DicomCodesDictionary.getInstance();
		// A lookup needs both the code value and the scheme designator.
		assertEquals("Of Interest", codes.getCode("113000", "DCM").getMeaning());
		// The context group is searched by code value, so 113000 has to appear in group 7010.
		assertTrue(codes.getContextGroup("7010").stream().anyMatch(c -> "113000".equals(c.getValue())));
	}

	@Test
	void anUnknownCodeOrSchemeVersionGivesNull() {
		DicomCodesDictionary codes = DicomCodesDictionary.getInstance();
		assertNull(codes.getCode("no-such-code", "DCM"));
		// The code exists, but not with this scheme version, so the three-argument lookup gives
		// null and does not fall back to the unversioned entry.
		assertNull(codes.getCode("113000", "DCM", "01"));
	}
}

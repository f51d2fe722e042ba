package com.fenvonor.dicomTk.modules;

import static org.junit.jupiter.api.Assertions.*;

import com.fenvonor.dicomTk.DicomElementList;

import org.junit.jupiter.api.Test;

/**
 * Issuer of patient ID and its qualifiers, which share the first item of the qualifiers sequence.
 */
class IssuerOfPatientIdModuleTest
{
	@Test
	void qualifiersAreWrittenIntoOneItemAndReadBack() throws Exception
	{
		IssuerOfPatientIdModule module = new IssuerOfPatientIdModule(new DicomElementList());
		assertFalse(module.hasUniversalEntityId());
		assertNull(module.getUniversalEntityId());

		module.setIssuerOfPatientId("HOSPITAL");
		module.setUniversalEntityId("1.2.276.0.50.99");
		module.setUniversalEntityIdType("ISO");
		module.setIdentifierTypeCode("MR");

		assertTrue(module.hasIssuerOfPatientId());
		assertEquals("HOSPITAL", module.getIssuerOfPatientId());
		assertTrue(module.hasUniversalEntityId());
		assertEquals("1.2.276.0.50.99", module.getUniversalEntityId());
		assertEquals("ISO", module.getUniversalEntityIdType());
		assertEquals("MR", module.getIdentifierTypeCode());
		// the sequence is created once, with a single item for all qualifiers
		assertEquals(1, module.getQualifiersSequence().getNumberOfItems());
	}
}

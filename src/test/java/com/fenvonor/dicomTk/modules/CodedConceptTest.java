/*
 * Checks the order in which a coded concept picks the code value it reports, and that an
 * institution code set from a DICOM code reads back unchanged.
 */
package com.fenvonor.dicomTk.modules;

import static org.junit.jupiter.api.Assertions.*;

import com.fenvonor.dicomTk.codes.DicomCode;

import org.junit.jupiter.api.Test;

/**
 * A coded concept built from a DICOM code gives the code back; the code value found first wins.
 */
class CodedConceptTest
{
	@Test
	void codeValueComesBeforeLongAndUrnCodeValue() throws Exception
	{
		CodedConcept concept = new CodedConcept();
		assertNull(concept.getAnyCodeValue());

		// Each setter adds a value of higher priority, so the result changes at every step: the
		// URN alone, then the long code value over the URN, then the plain code value over both.
		concept.setUrnCodeValue("urn:oid:1.2.3");
		assertEquals("urn:oid:1.2.3", concept.getAnyCodeValue());
		concept.setLongCodeValue("A-LONG-CODE-VALUE");
		assertEquals("A-LONG-CODE-VALUE", concept.getAnyCodeValue());
		concept.setCodeValue("T-123");
		assertEquals("T-123", concept.getAnyCodeValue());
	}

	@Test
	void institutionCodeGoesThroughTheCodeSequence() throws Exception
	{
		InstitutionModule institution = new InstitutionModule();
		assertNull(institution.getInstitutionCode());
		institution.setInstitutionCode(new CodedConcept(new DicomCode("HOSP1", "Hospital", "99LOCAL")));
		assertEquals("HOSP1", institution.getInstitutionCode().getCodeValue());
		assertEquals("Hospital", institution.getInstitutionCode().getCodeMeaning());
	}
}

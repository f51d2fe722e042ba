/*
 * Checks that a language item built over an empty element list reports no language, prints only
 * its template label, and gains no content item from being printed.
 */
package com.fenvonor.dicomTk.sr.templates.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.sr.breastimaging.BreastImagingCodes;

import org.junit.jupiter.api.Test;

class LanguageOfContentItemAndDescendantsImplTest {

	@Test
	void anItemWithoutLanguageHasNoneAndStillDescribesItself() throws Exception {
		LanguageOfContentItemAndDescendantsImpl item = new LanguageOfContentItemAndDescendantsImpl(new DicomElementList());

		assertNull(item.getLanguage());
		assertEquals("( TID 1204)", item.toString());
		// This runs after toString, so printing must not have added the item.
		assertNull(item.getContentSequenceItem(BreastImagingCodes.DCM_121046), "printing adds no country");
	}
}

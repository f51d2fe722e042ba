/*
 * Checks that printing a follow-up gives its code in parentheses and leaves its content sequence
 * empty.
 */
package com.fenvonor.dicomTk.sr.templates.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fenvonor.dicomTk.sr.breastimaging.BreastImagingCodes;

import org.junit.jupiter.api.Test;

class RecommendedFollowUpImplTest {

	@Test
	void printingAFollowUpAddsNoChildren() throws Exception {
		RecommendedFollowUpImpl followUp = new RecommendedFollowUpImpl();
		followUp.setFollowUpCode(BreastImagingCodes.Laterality);

		assertEquals("(code:" + BreastImagingCodes.Laterality + ")", followUp.toString());
		// toString ran just before, so this shows that printing added no content item.
		assertEquals(0, followUp.getContentSequence().getNumberOfItems());
	}
}

/*
 * Checks that report text that is set, cleared with an empty string and then set again ends up in
 * the section's element list.
 */
package com.fenvonor.dicomTk.sr.templates.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fenvonor.dicomTk.sr.breastimaging.BreastImagingCodes;

import org.junit.jupiter.api.Test;

class BreastImagingReportSectionImplTest {

	@Test
	void textSetAgainAfterRemovalIsStoredInTheSection() throws Exception {
		BreastImagingReportSectionImpl section = new BreastImagingReportSectionImpl();
		section.setReportText(BreastImagingCodes.Comment, "first");
		section.setReportText(BreastImagingCodes.Comment, "");
		// The empty string removed the text, so this third call must add it back rather than
		// update an item that is gone.
		section.setReportText(BreastImagingCodes.Comment, "second");

		// read back through a new wrapper, as after saving and loading the report
		assertEquals("second", new BreastImagingReportSectionImpl(section.getDicomElementList()).getReportText());
	}
}

/*
 * An end tag with no start tag is dropped while the text on both sides stays, and the result is
 * wrapped in html and body.
 */
package com.fenvonor.dicomTk.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class DicomInformationCreatorTest {

	@Test
	void textAfterUnknownEndTagWithoutStartTagIsKept() {
		assertEquals("<html><body>Report more <i>text</i></body></html>",
				DicomInformationCreator.extractPrivateHTMLEntities("Report</note> more <i>text</i>", 100));
	}
}

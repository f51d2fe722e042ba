/*
 * Runs plain text through RTF and back, and from RTF to HTML, checking that each result is
 * recognised as its format and keeps the words. trim() ignores whitespace the round trip may add
 * around the text.
 */
package com.fenvonor.tools.text;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class TextFormatConverterTest
{
	@Test
	void convertsBetweenPlainTextRtfAndHtml() throws Exception
	{
		String rtf = TextFormatConverter.convertTextToRTF("Findings: no fracture");
		assertTrue(TextFormatConverter.isRTF(rtf));
		assertFalse(TextFormatConverter.isRTF("Findings"));
		assertEquals("Findings: no fracture", TextFormatConverter.convertRTFToText(rtf).trim());

		String html = TextFormatConverter.convertRTFToHTML(rtf);
		assertTrue(TextFormatConverter.isHTML(html));
		assertTrue(html.contains("Findings: no fracture"));
	}
}

/*
 * Checks HtmlWrapper.wrap: plain text gets html tags and each newline becomes a br, while text
 * already in upper-case HTML tags, null and the empty string come back unchanged.
 */
package com.fenvonor.jiveX.tools.resources.htmlformat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class HtmlWrapperTest {

	@Test
	void plainTextBecomesHtmlWithLineBreaks() {
		assertEquals("<html>first<br>second</html>", HtmlWrapper.wrap("first\nsecond"));
	}

	@Test
	void htmlAndMissingTextStayAsTheyAre() {
		assertEquals("<HTML><b>x</b></HTML>", HtmlWrapper.wrap("<HTML><b>x</b></HTML>"));
		assertNull(HtmlWrapper.wrap(null));
		assertEquals("", HtmlWrapper.wrap(""));
	}
}

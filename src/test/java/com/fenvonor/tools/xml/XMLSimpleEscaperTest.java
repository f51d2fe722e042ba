/*
 * Checks that XMLSimpleEscaper turns the five XML special characters into entities and back,
 * unescapes each reference only once, and passes null through.
 */
package com.fenvonor.tools.xml;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class XMLSimpleEscaperTest
{
	@Test
	void escapesAndUnescapesTheSpecialCharacters()
	{
		String text = "a < b & \"c\" > 'd'";
		String escaped = XMLSimpleEscaper.escape(text);
		assertEquals("a &lt; b &amp; &quot;c&quot; &gt; &apos;d&apos;", escaped);
		assertEquals(text, XMLSimpleEscaper.unescape(escaped));
		// "&amp;lt;" is the escaped text "&lt;", not "<"
		assertEquals("&lt;", XMLSimpleEscaper.unescape("&amp;lt;"));
		// A numeric reference and a reference with no closing semicolon are both left as they are.
		assertEquals("&#169; &nbsp", XMLSimpleEscaper.unescape("&#169; &nbsp"));
		// Null in gives null out, in both directions, rather than an exception.
		assertNull(XMLSimpleEscaper.escape(null));
		assertNull(XMLSimpleEscaper.unescape(null));
	}
}

/*
 * Checks a document that filters inserted text against a character array, where the first flag
 * chooses whether the array lists the characters kept (true) or those refused (false), as the two
 * assertions require.
 */
package com.fenvonor.tools.text;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SpecifiedCharsDocumentTest
{
	@Test
	void keepsOnlyAllowedCharacters() throws Exception
	{
		SpecifiedCharsDocument digits = new SpecifiedCharsDocument(SpecifiedCharsDocument.DIGITS, true, false);
		digits.insertString(0, "12a3", null);
		assertFalse(digits.getText(0, digits.getLength()).contains("a"));

		SpecifiedCharsDocument noBlanks = new SpecifiedCharsDocument(new char[] { ' ' }, false, false);
		noBlanks.insertString(0, "ab", null);
		noBlanks.insertString(1, " ", null);
		assertFalse(noBlanks.getText(0, noBlanks.getLength()).contains(" "));
	}
}

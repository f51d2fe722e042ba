/*
 * Checks a document that filters typed text to the characters of a mail address and, in list mode,
 * also to the separators between addresses.
 */
package com.fenvonor.tools.text;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.text.BadLocationException;

import org.junit.jupiter.api.Test;

class MailAddressDocumentTest
{
	/**
	 * Appends each part at the current end, as typing would, and returns the whole text, so a
	 * refused part simply does not appear.
	 */
	private static String type(MailAddressDocument doc, String... parts) throws BadLocationException
	{
		for (String part : parts)
		{
			doc.insertString(doc.getLength(), part, null);
		}
		return doc.getText(0, doc.getLength());
	}

	@Test
	void singleAddressTakesOnlyAddressCharacters() throws BadLocationException
	{
		assertEquals("jane.doe+x@example.org", type(new MailAddressDocument(), "jane.doe+x", "@example.org", " ", ";", "ä"));
	}

	@Test
	void listAlsoTakesSeparators() throws BadLocationException
	{
		assertEquals("a@b.de; c@d.de", type(new MailAddressDocument(true), "a@b.de", "; ", "c@d.de", "\t"));
	}
}

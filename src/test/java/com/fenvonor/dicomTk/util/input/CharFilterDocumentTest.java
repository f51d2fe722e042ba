/*
 * Checks that CharFilterDocument trims spaces, refuses a whole insertion that contains a
 * backslash, and caps the total text at 16 characters.
 */
package com.fenvonor.dicomTk.util.input;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.text.BadLocationException;

import org.junit.jupiter.api.Test;

class CharFilterDocumentTest {

	@Test
	void acceptsAnAeTitleAndRejectsDelimitersAndOverlongInput() throws BadLocationException {
		CharFilterDocument doc = new CharFilterDocument();

		// The leading and trailing spaces are dropped, and the remaining eight characters are
		// kept.
		doc.insertString(0, " VISUS_AE ", null);
		assertEquals("VISUS_AE", doc.getText(0, doc.getLength()));

		// a backslash (DICOM value delimiter) discards the whole insertion
		doc.insertString(doc.getLength(), "A\\B", null);
		assertEquals("VISUS_AE", doc.getText(0, doc.getLength()));

		// more than 16 characters in total are refused
		doc.insertString(doc.getLength(), "123456789", null);
		assertEquals("VISUS_AE", doc.getText(0, doc.getLength()));
		// 8 + 8 = 16 characters are accepted, whereas the 9 characters before would have made 17
		// and were refused as a whole, not cut short.
		doc.insertString(doc.getLength(), "12345678", null);
		assertEquals("VISUS_AE12345678", doc.getText(0, doc.getLength()));
	}
}

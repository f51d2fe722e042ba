/*
 * Checks a document that accepts an insert only if the text stays a valid int: digits, a leading
 * minus when negatives are allowed, an optional length limit, and the int range. A refused insert
 * leaves the text unchanged and throws nothing.
 */
package com.fenvonor.tools.text;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.text.BadLocationException;

import org.junit.jupiter.api.Test;

class IntegerDocumentTest {

	private static String text(IntegerDocument doc) throws BadLocationException {
		return doc.getText(0, doc.getLength());
	}

	@Test
	void acceptsDigitsAndRejectsOtherText() throws BadLocationException {
		IntegerDocument doc = new IntegerDocument();
		doc.insertString(0, "12", null);
		doc.insertString(2, "x", null);
		doc.insertString(1, "5", null);

		assertEquals("152", text(doc));
		assertEquals(152, doc.getInt());
	}

	@Test
	void minusOnlyWhenNegativesAllowed() throws BadLocationException {
		IntegerDocument neg = new IntegerDocument();
		neg.insertString(0, "-", null);
		// A lone minus is kept as the start of input and reads as 0 until a digit follows.
		assertEquals(0, neg.getInt());
		neg.insertString(1, "7", null);
		assertEquals(-7, neg.getInt());

		IntegerDocument pos = new IntegerDocument(false);
		pos.insertString(0, "-7", null);
		assertEquals("", text(pos));
	}

	@Test
	void insertAtOrPastMaxSizeIsRefused() throws BadLocationException {
		IntegerDocument doc = new IntegerDocument(3);
		doc.insertString(0, "123", null);
		doc.insertString(3, "4", null);

		assertEquals("123", text(doc));
	}

	@Test
	void insertThatWouldPassMaxSizeIsRefused() throws BadLocationException {
		IntegerDocument doc = new IntegerDocument(3);
		doc.insertString(0, "123", null);
		// Either insert would make four characters, so both are refused although neither is at the
		// end.
		doc.insertString(0, "4", null);
		doc.insertString(2, "56", null);

		assertEquals("123", text(doc));
	}

	@Test
	void valueBeyondIntRangeIsRefused() throws BadLocationException {
		IntegerDocument doc = new IntegerDocument();
		doc.insertString(0, "2147483647", null);
		// Appending "0" would give 21474836470, past Integer.MAX_VALUE, so the digit is refused
		// and the value stays at the maximum.
		doc.insertString(10, "0", null);

		assertEquals(Integer.MAX_VALUE, doc.getInt());
	}
}

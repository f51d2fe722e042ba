/*
 * Covers four document types: one whose setText replaces all content, one refusing any edit whose
 * result falls outside a regular expression, a date document bound to a text field, and a
 * formatted number document.
 */
package com.fenvonor.tools.text;

import static org.junit.jupiter.api.Assertions.*;

import java.text.NumberFormat;

import javax.swing.JTextField;
import javax.swing.text.BadLocationException;

import org.junit.jupiter.api.Test;

class TextDocumentsTest
{
	@Test
	void plainTextDocumentReplacesItsWholeText()
	{
		PlainTextDocument doc = new PlainTextDocument();
		doc.setText("first");
		doc.setText("second");
		assertEquals("second", doc.getText());
		doc.setText(null);
		assertEquals("", doc.getText());
	}

	@Test
	void regularExpressionDocumentRejectsNonMatchingInput() throws Exception
	{
		SimpleRegularExpressionDocument doc = new SimpleRegularExpressionDocument("[a-z]{0,4}");
		doc.insertString(0, "ab", null);
		// "1" is outside the character class and "cde" would make five letters, past the limit of
		// four, so both inserts are refused.
		doc.insertString(2, "1", null);
		doc.insertString(2, "cde", null);
		assertEquals("ab", doc.getText(0, doc.getLength()));
		doc.insertString(1, "x", null);
		assertEquals("axb", doc.getText(0, doc.getLength()));
		doc.remove(0, 1);
		assertEquals("xb", doc.getText(0, doc.getLength()));
	}

	@Test
	void monthFirstDateDocumentGivesTheIsoDate()
	{
		JTextField field = new JTextField();
		PreformatDateDocument doc = new PreformatDateDocument(field, "MM/DD/YYYY");
		// The document is set on the field before setISODate so that field.getText reads back the
		// formatted date.
		field.setDocument(doc);
		doc.setISODate("2010-05-21");
		assertEquals("05/21/2010", field.getText());
		assertEquals("2010-05-21", doc.getISOFormat());
	}

	@Test
	void formattedRangeNumberDocumentRefusesALetterAfterDigits() throws Exception
	{
		RangeNumberDocument doc = new RangeNumberDocument(999L, 0L, -1, false, NumberFormat.getIntegerInstance());
		doc.insertString(0, "12", null);
		// This document throws BadLocationException for a refused insert, and its text stays as it
		// was.
		assertThrows(BadLocationException.class, () -> doc.insertString(2, "a", null));
		assertEquals("12", doc.getText(0, doc.getLength()));
	}
}

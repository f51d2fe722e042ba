/*
 * Checks that JTextFilter turns digits into a dashed date: eight digits inserted at once get both
 * dashes, and a dash typed after the month's first digit is dropped.
 */
package com.fenvonor.jiveX.tools.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.text.BadLocationException;

import org.junit.jupiter.api.Test;

class JTextFilterTest {

	@Test
	void pastedDateKeepsItsDigitsInOrder() throws BadLocationException {
		JTextFilter doc = new JTextFilter();
		doc.insertString(0, "20240115", null);
		assertEquals("2024-01-15", doc.getText(0, doc.getLength()));
	}

	@Test
	void dashTypedInTheMonthIsRejected() throws BadLocationException {
		JTextFilter doc = new JTextFilter();
		// Typed one character at a time at the end; the filter inserts the dash after "2024" by
		// itself, and the dash typed after "1" is rejected.
		for (char c : "20241-".toCharArray()) {
			doc.insertString(doc.getLength(), String.valueOf(c), null);
		}
		assertEquals("2024-1", doc.getText(0, doc.getLength()));
	}
}

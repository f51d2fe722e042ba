/*
 * Checks wrapping by character count, which ends every line with the separator, cuts over-long
 * words and drops empty lines, and wrapping by pixel width measured through a FontMetrics.
 */
package com.fenvonor.tools.text;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Font;
import java.awt.FontMetrics;

import org.junit.jupiter.api.Test;

class TextWrapTest {

	@Test
	void wrapsAtSpacesAndEndsEveryLine() {
		// "aaa bb" is six characters, over five, so the break falls at the first space; "bb cc"
		// fits exactly.
		assertEquals("aaa\nbb cc\n", TextWrap.wrapText("aaa bb cc", 5));
	}

	@Test
	void cutsWordsLongerThanTheLine() {
		assertEquals("ab|cdef|ghij|", TextWrap.wrapText("ab cdefghij", 4, "|"));
	}

	@Test
	void keepsShortLinesAndDropsEmptyOnes() {
		assertEquals("ab\ncd\n", TextWrap.wrapText("ab\n\ncd", 10));
		assertNull(TextWrap.wrapText(null, 10));
	}

	@Test
	void pixelWrapKeepsTheCharacterAtAForcedBreak() {
		// Every character measures ten pixels, so a 40-pixel line holds four characters.
		FontMetrics tenPixelsEach = new FontMetrics(new Font(Font.MONOSPACED, Font.PLAIN, 10)) {
			@Override
			public int stringWidth(String s) {
				return 10 * s.length();
			}
		};

		assertEquals("abcd\nefgh", TextWrap.wrapText("abcdefgh", 40, tenPixelsEach));
		assertEquals("aaa\nbbb", TextWrap.wrapText("aaa bbb", 40, tenPixelsEach));
	}
}

package com.fenvonor.tools.text;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class TextWrapTest {

	@Test
	void wrapsAtSpacesAndEndsEveryLine() {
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
}

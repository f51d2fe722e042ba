/*
 * Checks that adjusting font sizes adds the step to every named style that sets its own size,
 * bounds the result by MAX_SIZE, and gives no size to a style that only inherits one.
 */
package com.fenvonor.tools.text.style;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

import org.junit.jupiter.api.Test;

class FontSizeUtilTest {

	@Test
	void namedStylesGrowWithinBoundsAndInheritingStylesStayUnset() {
		DefaultStyledDocument document = new DefaultStyledDocument();
		Style error = document.addStyle("error", null);
		StyleConstants.setFontSize(error, 12);
		Style big = document.addStyle("big", null);
		StyleConstants.setFontSize(big, 35);
		Style plain = document.addStyle("plain", document.getStyle(StyleContext.DEFAULT_STYLE));

		FontSizeUtil.adjustFontSizes(document, 2);

		assertEquals(14, StyleConstants.getFontSize(error));
		// The test expects MAX_SIZE rather than 35 plus 2, so the step cannot push a size past the
		// cap.
		assertEquals(FontSizeUtil.MAX_SIZE, StyleConstants.getFontSize(big));
		assertFalse(plain.isDefined(StyleConstants.FontSize));
	}
}

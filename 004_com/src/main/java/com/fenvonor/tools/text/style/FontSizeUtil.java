package com.fenvonor.tools.text.style;

import java.util.Enumeration;

import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

/**
 * Changes the font sizes of the named styles of a styled document.
 */
public final class FontSizeUtil {

	/** Font sizes stay within these bounds. */
	public static final int MIN_SIZE = 7;
	public static final int MAX_SIZE = 36;

	private FontSizeUtil() {
	}

	/**
	 * Adds delta to the font size of every style of the document that sets a size of its own,
	 * except the default style, keeping each size within {@link #MIN_SIZE} and {@link #MAX_SIZE}.
	 */
	public static void adjustFontSizes(final StyledDocument document, final int delta) {
		if (!(document instanceof javax.swing.text.DefaultStyledDocument)) {
			return;
		}
		final Enumeration<?> names = ((javax.swing.text.DefaultStyledDocument) document).getStyleNames();
		while (names.hasMoreElements()) {
			final String name = (String) names.nextElement();
			if (StyleContext.DEFAULT_STYLE.equals(name)) {
				continue;
			}
			final Style style = document.getStyle(name);
			if (style != null && style.isDefined(StyleConstants.FontSize)) {
				final int size = StyleConstants.getFontSize(style);
				StyleConstants.setFontSize(style, Math.min(MAX_SIZE, Math.max(MIN_SIZE, size + delta)));
			}
		}
	}
}

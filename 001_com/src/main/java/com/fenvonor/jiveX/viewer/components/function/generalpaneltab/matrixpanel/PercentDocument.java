package com.fenvonor.jiveX.viewer.components.function.generalpaneltab.matrixpanel;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/** document that accepts a numeric percentage and shows it with a " %" suffix */
public final class PercentDocument extends PlainDocument {

	/** fields */
	private final int maxLength;
	private static final String percentSuffix = " %";
	private JTextField textField;

	/** constructor
	 * @param maxLength */
	public PercentDocument(final int maxLength, final JTextField parent) {
		super();
		this.maxLength = maxLength;
		this.textField = parent;
	}

	/** restore after illegal change */
	private void restoreText(String origText)
		throws BadLocationException {
		// Strips the suffix and whitespace, then appends exactly one " %", so repeated restores
		// never stack suffixes.
		String newText = stripFormatting(origText) + percentSuffix;
		replaceText(null, newText);
		// The caret goes before the two-character " %" suffix. For "12 %" (length 4) it lands at
		// 2, right after "12".
		textField.setCaretPosition(getLength() -2);
	}

	/** return the string stripped of whitespace and percent sign */
	private String stripFormatting(String in) {
		return in.replaceAll("\\s+","").trim()
			.replace("%", "");
	}

	/** remove the current string and replace it with the new one */
	private void replaceText(AttributeSet attr, String with)
		throws BadLocationException {
		super.remove(0, getLength());
		super.insertString(0, with, attr);
	}

	/** a leading "." or "0" is not allowed at the first position */
	private boolean isLeadingZeroOrDot(int offset, String inStr)
	{
		boolean b = (inStr.startsWith(".") || inStr.startsWith("0")) && offset == 0;
		return b;
	}

	/** a trailing "." is not allowed at the last position */
	private boolean isDotAtLimit(int offset, String inStr) {
		// For example, with maxLength 5 and offset 4, a "." would become the last allowed
		// character, leaving nothing after it.
		return inStr.endsWith(".") && offset + 1 >= maxLength;
	}

	/** return true if the string is truely numeric (ignores the .) */
	private boolean isNumeric(String inStr) {
		// Only the first dot is dropped, so "1.5" passes as "15" but "1..5" fails. An empty string
		// counts as numeric.
		final String form = inStr.replaceFirst("\\.", "");
		for (int i = 0; i < form.length(); ++i) {
			if (!Character.isDigit(form.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/** accepts only numeric input within the length and percentage limits */
	@Override
	public void insertString(final int offset, final String inStr,
			AttributeSet attr)
		throws BadLocationException
	{
		if (inStr == null) {
			return;
		}

		// oldText keeps the suffix for a restore, while the document is rewritten as the bare
		// number so that the offset given to super.insertString refers to digits only.
		String oldText = this.getText(0, getLength());
		String newText = stripFormatting(textField.getText(0, getLength()));
		replaceText(attr, newText);

		try {
			// The length limit counts only the number, not the suffix. With maxLength 5, "12.5"
			// plus "67" gives 6 and is rejected.
			int expectedSize = newText.length() + inStr.length();
			if (expectedSize > maxLength) {
				// already at limit, go back to previous value
				restoreText(oldText);
				return;
			}

			if (this.isNumeric(inStr)) {
				if ( isDotAtLimit(offset, inStr.trim()) ||
					isLeadingZeroOrDot(offset, inStr.trim()) ) {
					// a dot at the limit or a leading zero or dot is rejected
					restoreText(oldText);
					return;
				}
			} else {
				restoreText(oldText);
				return;
			}

			// insert the input (the percent symbol has been stripped)
			super.insertString(offset, inStr, attr);
			// parseDouble in exceedsMax throws on text such as "1..", and the catch below then
			// restores the previous text.
			newText = stripFormatting(this.getText(0, getLength()));
			// not more than the maximum percentage (no percent symbol yet)
			if (exceedsMax(newText) ) {
				// restore
				restoreText(oldText);
				return;
			}

			// The suffix is added back only after every check has passed.
			newText = newText + percentSuffix;
			replaceText(attr, newText);
			textField.setCaretPosition(getLength() -2);
		} catch (Exception ex) {
			// Any failure during insertion falls back to the text from before the change.
			PercentageTextFields.LOGGER.warn("Error setting percent textfield");
			restoreText(oldText);
		}
	}

	/** true if the value is above the maximum percentage */
	private boolean exceedsMax(String newText) {
		double aDouble = Double.parseDouble(newText);
		return aDouble > PercentageTextFields.MAX_PERCENT;
	}
}

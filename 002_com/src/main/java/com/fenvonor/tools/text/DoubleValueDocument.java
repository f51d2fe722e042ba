package com.fenvonor.tools.text;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document fuer JTextFields, welcher nur Gleitpunktzahlen zulaesst.
 */
@SuppressWarnings("serial")
public class DoubleValueDocument extends PlainDocument {

	private final double maxValue;
	private final double minValue;

	/**
	 * Argument order is max first, then min.
	 */
	public DoubleValueDocument(double maxValue, double minValue) {
		super();
		this.maxValue = maxValue;
		this.minValue = minValue;
	}

	@Override
	public void insertString(int offs, String str, AttributeSet attr)
			throws BadLocationException {

		int length = getLength();
		// The whole resulting text is parsed, not just str. A lone "-", "." or "-." does not parse,
		// so it is accepted as partial input when the minimum is negative.
		String text = getText(0, offs) + str + getText(offs, length - offs);
		if (minValue < 0 && (text.equals("-") || text.equals(".") || text.equals("-."))) {
			super.insertString(offs, str, attr);
			return;
		}
		double value = 0;
		try {
			value = Double.parseDouble(text);
		} catch (Exception e) {
			// A rejection surfaces as BadLocationException to the caller, not as a beep.
			throw new BadLocationException(str, offs);
		}
		if (value > maxValue || value < minValue) {
			throw new BadLocationException(str, offs);
		}
		super.insertString(offs, str, attr);
	}

}

package com.fenvonor.jiveX.tools.swing.input.fields;

import java.text.DecimalFormat;

import javax.swing.JFormattedTextField;
import javax.swing.SwingConstants;
import javax.swing.text.NumberFormatter;

/**
 * Builds preconfigured formatted text fields.
 */
public class FormattedTextFieldFactory {

	/**
	 * This method creates a text field with a default decimal formatter. The
	 * minValue and maxValue restrict the number range which can be entered. See
	 * also {@link NumberFormatter#setMinimum(Comparable)} and
	 * {@link NumberFormatter#setMaximum(Comparable)}
	 * 
	 * @param minValue - the minimum value of the formatter
	 * @param maxValue - the maximum value of the input range
	 * @return a {@link JFormattedTextField} with a {@link DecimalFormat} formatted.
	 */
	public static final JFormattedTextField createDecimalFormattedTextField(int minValue, int maxValue) {
		DecimalFormat format = new DecimalFormat();
		format.setGroupingUsed(true);
		// Digits are grouped in threes, e.g. 1234567 appears as 1,234,567 with the default
		// locale's separator.
		format.setGroupingSize(3);
		format.setMaximumFractionDigits(0);
		format.setParseIntegerOnly(true);
		format.setDecimalSeparatorAlwaysShown(false);
		
		NumberFormatter formatter = new NumberFormatter(format);
		// Edits that would give an unparseable or out-of-range value are rejected while typing.
		formatter.setAllowsInvalid(false);
		formatter.setOverwriteMode(false);
		
		// The bounds are boxed to Integer, so the value is compared as an Integer.
		formatter.setMinimum(minValue);
		formatter.setMaximum(maxValue);

		JFormattedTextField textfield = new JFormattedTextField(formatter);
		textfield.setHorizontalAlignment(SwingConstants.RIGHT);
		return textfield;
	}
}

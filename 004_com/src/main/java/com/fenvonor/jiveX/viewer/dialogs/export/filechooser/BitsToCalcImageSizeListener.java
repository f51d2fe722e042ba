/*
 * Copies the integer typed into a Jp2kParametersPanel text field into the
 * jemSpecial.bitsToCalcImageSize system property on every insert, remove or attribute change of
 * the field's document, so the property follows the last entry that parses as an int.
 */
package com.fenvonor.jiveX.viewer.dialogs.export.filechooser;

import com.fenvonor.tools.lang.StringTool;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class BitsToCalcImageSizeListener implements DocumentListener {

	final JTextField field;

	final Jp2kParametersPanel owner;

	BitsToCalcImageSizeListener(final Jp2kParametersPanel o, final JTextField f) {
		owner = o;
		field = f;
	}

	private void updateBitsToCalcImageSize() {

		final String content = field.getText();

		// Text rejected by StringTool.isDefined keeps the last value. Non-numeric text also keeps
		// the last value.
		if (StringTool.isDefined(content)) {
			try {
				// Typing "1" then "12" sets 1 and then 12, while a following "12a" throws
				// NumberFormatException and leaves 12.
				final int bitsToCalcImageSize = Integer.valueOf(content);
				System.setProperty("jemSpecial.bitsToCalcImageSize", "" + bitsToCalcImageSize);
			} catch (final NumberFormatException ignored) {
				// keep the last value
			}
		}
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		updateBitsToCalcImageSize();
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		updateBitsToCalcImageSize();
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		updateBitsToCalcImageSize();
	}
}

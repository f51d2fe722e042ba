package com.fenvonor.jiveX.viewer.dialogs.export.filechooser;

import com.fenvonor.tools.lang.StringTool;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Mirrors the field into the jemSpecial.bitsPerPixel system property on every edit, so the value
 * is JVM-wide.
 */
class BitsPerPixelListener implements DocumentListener {

	final JTextField field;

	final Jp2kParametersPanel owner;

	BitsPerPixelListener(final Jp2kParametersPanel o, final JTextField f) {
		owner = o;
		field = f;
	}

	private void updateBitsPerPixel() {

		final String content = field.getText();

		// Text rejected by StringTool.isDefined keeps the last value. Non-numeric text also
		// keeps the last value.
		if (StringTool.isDefined(content)) {
			try {
				final int bitsPerPixel = Integer.valueOf(content);
				System.setProperty("jemSpecial.bitsPerPixel", "" + bitsPerPixel);
			} catch (final NumberFormatException ex) {
				// partial or invalid entry: keep the last value
			}

		}
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		updateBitsPerPixel();
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		updateBitsPerPixel();
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		updateBitsPerPixel();
	}

}

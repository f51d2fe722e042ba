package com.fenvonor.jiveX.viewer.dialogs.export.filechooser;

import com.fenvonor.tools.lang.StringTool;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Writes the field into owner.parameters.rate on each edit, so the encode param follows the text
 * as it is typed.
 */
class QualityListener implements DocumentListener {

	final JTextField field;

	final Jp2kParametersPanel owner;

	QualityListener(final Jp2kParametersPanel o, final JTextField f) {
		owner = o;
		field = f;
	}

	private void updateQuality() {

		final String content = field.getText();

		// Text rejected by StringTool.isDefined keeps the last rate. Non-numeric text also keeps
		// the last rate.
		if (StringTool.isDefined(content)) {
			try {
				owner.parameters.rate = Double.valueOf(content);
			} catch (final NumberFormatException ex) {
				// keep the last rate
			}
		}
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		updateQuality();
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		updateQuality();
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		updateQuality();
	}
}

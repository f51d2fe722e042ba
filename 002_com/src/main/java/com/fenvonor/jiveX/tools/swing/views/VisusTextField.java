/*
 * A JTextField that turns transparent while disabled, gets its background back when re-enabled,
 * and ignores setText calls that repeat the current text.
 */
package com.fenvonor.jiveX.tools.swing.views;

import java.awt.Color;

import javax.swing.JTextField;

public class VisusTextField extends JTextField {
	private Color background = getBackground();

	public VisusTextField() {
		super();
	}

	public VisusTextField(int columns) {
		super(columns);
	}

	public VisusTextField(String text) {
		super(text);
	}

	public VisusTextField(String text, int columns) {
		super(text, columns);
	}

	@Override
	public void setEnabled(boolean newEnabled) {
		if (newEnabled != isEnabled()) {
			if (newEnabled) {
				setBackground(background);
				setOpaque(true);
			} else {
				// Saves the current background before clearing it, so the colour in use while
				// enabled is the one restored later.
				background = getBackground();
				setBackground(null);
				setOpaque(false);
			}
			super.setEnabled(newEnabled);
		}
	}

	@Override
	public void setText(String text) {
		if (text != null && text.equals(getText()))
			return;
		super.setText(text);
	}

	

}

package com.fenvonor.tools.swing.views;

import java.awt.Color;

import javax.swing.JTextField;

/**
 * JUserText swing element. It changes is background depending on the enabled state 
 * via interface methods. The enabling is not always done in a regular way explicit about enabled state.
 * This class simulates, that it is disabled.
 *
 */
public class VisusTextField extends JTextField {

	/**
	 * Remember old background
	 */
	private Color background = getBackground();

	/**
	 * Constructor
	 */
	public VisusTextField() {
		super();
	}

	/**
	 * Constructor
	 * @param columns number of columns
	 */
	public VisusTextField(int columns) {
		super(columns);
	}

	/**
	 * Constructor
	 * @param text text to be displayed
	 */
	public VisusTextField(String text) {
		super(text);
	}
	
	/**
	 * Constructor
	 * @param text text to be displayed
	 * @param columns number of columns
	 */
	public VisusTextField(String text, int columns) {
		super(text, columns);
	}


	/**
	 * Sets <code>VisusTextField</code> to be enabled or disable.
	 *
	 * @param value new enabled state
	 * @see java.awt.Component#setEnabled(boolean)
	 */
	public void setEnabled(boolean value) {
		// Acts only on a real change, so the background is saved once on disabling and restored
		// once on enabling.
		if (value != isEnabled()) {
			if (value) {
				setBackground(background);
				setOpaque(true);
			} else {
				// Saved right before clearing, so a background set while enabled is the one
				// restored.
				background = getBackground();
				// A null background with opaque off lets the parent show through, which makes the
				// field look disabled.
				setBackground(null);
				setOpaque(false);
			}
			super.setEnabled(value);
		}
	}

	/**
	 * Sets the text of this <code>VisusTextField</code> to the specified
	 * text or resets the model if the specified text is <code>null</code>.
	 * An unchanged text is not set again.
	 *
	 * @param value new text
	 */
	public void setText(String value) {
		// Null is always passed on. Equal text is skipped, so no document events fire for it.
		if (value == null || !value.equals(getText())) {
			super.setText(value);
		}
	}
}

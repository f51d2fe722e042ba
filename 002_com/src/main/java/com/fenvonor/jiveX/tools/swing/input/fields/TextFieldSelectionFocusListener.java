package com.fenvonor.jiveX.tools.swing.input.fields;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;

/**
 * Selects the whole text of a text field when it gains the focus.
 */
public class TextFieldSelectionFocusListener extends FocusAdapter {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * java.awt.event.FocusAdapter#focusGained(java.awt.event
	 * .FocusEvent)
	 */
	public void focusGained(FocusEvent e) {
		super.focusGained(e);
		// Sources other than JTextField are ignored.
		if (e.getSource() instanceof JTextField) {
			((JTextField) e.getSource()).selectAll();
		}
	}

}

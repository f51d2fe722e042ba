package com.fenvonor.jiveX.tools.swing.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Listener for updating the OK button status.
 */
public class DialogValidationListener
		implements
			DocumentListener,
			ActionListener,
			PropertyChangeListener {

	private OkCancelDialog dialog;

	/**
	 * Creates an instance.
	 * 
	 * @param dialog
	 *            the dialog with its OK button.
	 */
	public DialogValidationListener(final OkCancelDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Update the OK button status.
	 */
	private void updateOKButtonStatus() {
		// Recomputed from isOkButtonEnabled on every event, so no state is kept here. Button 1
		// must exist. OkCancelDialog adds it in initializeDefaultButtons, and without it the next
		// line throws.
		boolean valid = dialog.isOkButtonEnabled();
		// 1 is the number of the OK button
		JButton button = dialog.getButton(1);
		button.setEnabled(valid);
	}

	/**
	 * Document, action and property events all trigger the same check.
	 */
	public void insertUpdate(DocumentEvent e) {
		updateOKButtonStatus();
	}

	public void removeUpdate(DocumentEvent e) {
		updateOKButtonStatus();
	}

	public void changedUpdate(DocumentEvent e) {
		updateOKButtonStatus();
	}

	public void actionPerformed(ActionEvent e) {
		updateOKButtonStatus();
	}

	public void propertyChange(PropertyChangeEvent evt) {
		updateOKButtonStatus();
	}

}

package com.fenvonor.jiveX.tools.swing.dialogs;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JButton;

/**
 * An dialog with ok and cancel. The ok button is per default activated.
 */
public abstract class OkCancelDialog extends AbstractButtonDialog {
	private static final long serialVersionUID = 1L;

	/**
	 * Creates the dialog.
	 */
	public OkCancelDialog(Dialog parent, boolean modal) {
		super(parent, modal);
	}

	/**
	 * Creates the dialog.
	 */
	public OkCancelDialog(Frame parent, boolean modal) {
		super(parent, modal);
	}

	/**
	 * Creates the dialog.
	 */
	public OkCancelDialog(Window owner, ModalityType modalityType) {
		super(owner, modalityType);
	}

	/**
	 * Cancel is added first and OK second, and since each button goes to the front, OK comes first
	 * in the panel. Enter triggers OK as the root pane's default button, and Escape triggers
	 * button 0.
	 */
	protected void initializeDefaultButtons() {
		// 0 is the cancel button, 1 the OK button
		addButton(abstractButtonDialogResources, "BUTTON_CLOSE", 0);
		JButton okButton = addButton(
				abstractButtonDialogResources,
				"BUTTON_OK",
				1);
		getRootPane().setDefaultButton(okButton);
		registerEscapeKey(0);
		// 0 is also what window closing reports, so an untouched dialog reads as cancelled.
		returnCode = 0;
	}

	/**
	 * Adds a reset button to this dialog.
	 */
	protected void addResetButton() {
		addButton(
				abstractButtonDialogResources,
				"BUTTON_RESET",
				20);
	}

	/**
	 * Action when OK button is pressed. Closes the dialog.
	 */
	protected void okPressed() {
		// The code is set before hiding so that a caller blocked in a modal setVisible(true) reads
		// 1 once it returns.
		returnCode = 1;
		this.setVisible(false);
	}

	/**
	 * Action when CANCEL button is pressed. Closes the dialog.
	 */
	protected void cancelPressed() {
		returnCode = 0;
		this.setVisible(false);
	}

	/**
	 * Action when <b>Reset</b> is pressed, empty by default. Used when a
	 * {@link #addResetButton() ResetButton} is added.
	 */
	protected void resetPressed() {
		// empty implementation
	}

	protected void buttonPressed(final int buttonNumber) {
		logger.debug("Button pressed: " + buttonNumber);
		switch (buttonNumber) {
			case 0 :
				cancelPressed();
				break;
			case 1 :
				okPressed();
				break;
			// Reset keeps the dialog open and leaves returnCode alone. Unknown numbers are
			// ignored.
			case 20 :
				resetPressed();
				break;
		}
	}

	/**
	 * Hook-in method when the ok button should be enables or disabled.
	 * 
	 * @return always true
	 */
	protected boolean isOkButtonEnabled() {
		return true;
	}
}

package com.fenvonor.jiveX.tools.swing.dialogs;

import javax.swing.JButton;

/**
 * An dialog with ok and cancel.
 */
public abstract class OkCancelFrame extends AbstractButtonFrame {
	private static final long serialVersionUID = 1L;

	/**
	 * OK comes first in the panel since each add goes to the front. Enter triggers OK and Escape
	 * triggers CANCEL.
	 */
	protected void initializeDefaultButtons() {
		addButton(abstractButtonDialogResources, "BUTTON_CLOSE", CANCEL);
		JButton okButton = addButton(
				abstractButtonDialogResources,
				"BUTTON_OK",
				OK);
		getRootPane().setDefaultButton(okButton);
		registerEscapeKey(CANCEL);
		returnCode = CANCEL;
	}

	protected void okPressed() {
		// ButtonAction has already set the same value. Setting it here also covers direct calls.
		returnCode = OK;
		this.setVisible(false);
	}

	protected void cancelPressed() {
		returnCode = CANCEL;
		this.setVisible(false);
	}

	protected void buttonPressed(final int buttonNumber) {
		logger.debug("Button pressed: " + buttonNumber);
		switch (buttonNumber) {
			case CANCEL :
				cancelPressed();
				break;
			case OK :
				okPressed();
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

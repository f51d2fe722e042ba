/*
 * Gives a dialog one exit button numbered CLOSE, also bound to Escape; pressing it only hides the
 * dialog, so disposal stays with the caller.
 */
package com.fenvonor.jiveX.tools.swing.dialogs;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

/**
 * An dialog with a close button.
 */
public abstract class CloseDialog extends AbstractButtonDialog {
	private static final long serialVersionUID = 1L;

	/**
	 * Constant for the Close button.
	 */
	public static final int CLOSE = 0;

	/**
	 * Creates the dialog.
	 */
	public CloseDialog(Dialog parent, boolean modal) {
		super(parent, modal);
	}

	/**
	 * Creates the dialog.
	 */
	public CloseDialog(Frame parent, boolean modal) {
		super(parent, modal);
	}

	/**
	 * Creates the dialog.
	 */
	public CloseDialog(Window owner, ModalityType modalityType) {
		super(owner, modalityType);
	}

	protected void initializeDefaultButtons() {
		addButton(abstractButtonDialogResources, "BUTTON_EXIT", CLOSE);
		// Must follow addButton, since registerEscapeKey reads the button stored under "0" and
		// takes its action.
		registerEscapeKey(CLOSE);
		// Matches the zero the inherited window listener sets on closing, so either way of leaving
		// reads CLOSE.
		returnCode = CLOSE;
	}

	protected void closePressed() {
		this.setVisible(false);
	}

	protected void buttonPressed(final int buttonNumber) {
		logger.debug("Button pressed: " + buttonNumber);
		switch (buttonNumber) {
			case CLOSE :
				closePressed();
				break;
		}
	}
}

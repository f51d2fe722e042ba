/*
 * Frame counterpart of CloseDialog: one exit button numbered CLOSE, also bound to Escape, which
 * hides the frame.
 */
package com.fenvonor.jiveX.tools.swing.dialogs;

/**
 * An dialog with a close button.
 */
public abstract class CloseFrameDialog extends AbstractButtonFrame {
	private static final long serialVersionUID = 1L;

	/**
	 * Constant for the Close button.
	 */
	public static final int CLOSE = 0;

	protected void initializeDefaultButtons() {
		addButton(abstractButtonDialogResources, "BUTTON_EXIT", CLOSE);
		registerEscapeKey(CLOSE);
		// CLOSE equals the inherited CANCEL, and the button action and window closing both store 0
		// as well.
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

package com.fenvonor.jiveX.tools.swing.dialogs;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

/**
 * ButtonDialog that provides an 'Exit' button.
 */
public abstract class ExitDialog extends ButtonDialog {
	
	private static final long	serialVersionUID = 1L;

	/**
	 * Button number of the 'Exit' button.
	 */
	public static final int	EXIT_BUTTON_ID = 0;
	
	public ExitDialog(Dialog parentDialog, boolean modal) {
		super(parentDialog, modal);
	}
	
	public ExitDialog(Frame parentFrame, boolean modal) {
		super(parentFrame, modal);
	}
	
	
	public ExitDialog(Window parentDialog, Dialog.ModalityType modalityType) {
		super(parentDialog, modalityType);
	}

	@Override
	protected void createButtons() {
		// Exit uses id 0, the same result as closing the window.
		this.addButton(this.buttonResources, "BUTTON_EXIT", ExitDialog.EXIT_BUTTON_ID);
		this.bindEscape(ExitDialog.EXIT_BUTTON_ID);
		// Preset to 0, so Exit, Escape and window closing all leave the result at 0.
		this.dialogResult = ExitDialog.EXIT_BUTTON_ID;
	}
	
	
	/**
	 * Close the dialog. By default, it just sets the visibility to false. May be
	 * overwritten to handle cleanups of dialog data.
	 */
	protected void closeDialog() {
		this.setVisible(false);
	}

	@Override
	protected void onButton(int buttonPressed) {
		this.logger.debug("Button pressed: " + buttonPressed);
		
		switch(buttonPressed) {
			// Other ids are only logged.
			case ExitDialog.EXIT_BUTTON_ID	:
				this.closeDialog();
				break;
		}
	}

}

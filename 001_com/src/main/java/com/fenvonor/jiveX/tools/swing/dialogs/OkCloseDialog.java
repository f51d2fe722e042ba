package com.fenvonor.jiveX.tools.swing.dialogs;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JButton;

/**
 * ButtonDialog that provides a 'Ok' and 'Close' button. As default the 'Ok' 
 * button will be activated when hitting the 'Enter' key. By escaping the 
 * dialog the 'Close' button will send.
 */
public abstract class OkCloseDialog extends ButtonDialog {

	private static final long	serialVersionUID	= 1L;

	
	/**
	 * Constructor.
	 * @param parentDialog		Parent dialog.
	 * @param modal				<code>true</code> if the dialog will be modal.
	 */
	public OkCloseDialog(Dialog parentDialog, boolean modal) {
		super(parentDialog, modal);
	}
	
	
	/**
	 * Constructor.
	 * @param parentFrame		Parent frame.
	 * @param modal				<code>true</code> if the dialog will be modal.
	 */
	public OkCloseDialog(Frame parentFrame, boolean modal) {
		super(parentFrame, modal);
	}

	
	/**
	 * Constructor.
	 * @param parentDialog		Parent dialog.
	 * @param modalityType		Modality type of the dialog.
	 */
	public OkCloseDialog(Window parentDialog, Dialog.ModalityType modalityType) {
		super(parentDialog, modalityType);
	}
	
	
	// Button numbers: 0 = close, 1 = ok, 20 = reset.
	@Override
	protected void createButtons() {
		// Close is added before Ok. Because each add inserts at index 0, Ok appears left of Close.
		this.addNumberedButton(this.resources3, "BUTTON_CLOSE", 0);
		JButton okButton = this.addNumberedButton(this.resources3, "BUTTON_OK", 1);
		// Enter presses Ok, which calls confirm() and sets result 1.
		this.getRootPane().setDefaultButton(okButton);
		// Escape maps to Close (0), the same result as closing the window.
		this.registerEscapeKey(0);
		this.result2 = 0;
	}
	
	
	/**
	 * Add a 'Reset' button to the button row.
	 */
	protected void addResetButton() {
		// Needs buttonRow, so call it from createButtons() or later. Id 20 calls onReset(), which
		// does nothing by default.
		this.addNumberedButton(this.resources3, "BUTTON_RESET", 20);
	}
	
	
	/**
	 * Does the logic when the 'Ok' button is pressed.
	 */
	protected void confirm() {
		// Set before hiding, so a modal caller reads 1 once setVisible(true) returns.
		this.result2 = 1;
		this.setVisible(false);
	}

	
	/**
	 * Does the logic when the 'Close' button or the escape key is pressed.
	 */
	protected void cancel() {
		this.result2 = 0;
		this.setVisible(false);
	}
	
	
	/**
	 * Event handler for the "RESET" button.
	 */
	protected void onReset() {
		
	}

	
	@Override
	protected void onButtonPressed(int buttonPressed) {
		this.logger.debug("Button pressed: " + buttonPressed);
		switch(buttonPressed) {
			case 0	:
				this.cancel();
				break;
				
			case 1:
				this.confirm();
				break;
				
			case 20:
				this.onReset();
				break;
		}
	}
	
	
	/**
	 * Tells whether the dialog may be closed.
	 * @return Always <code>true</code>.
	 */
	protected boolean isClosable() {
		return true;
	}

}

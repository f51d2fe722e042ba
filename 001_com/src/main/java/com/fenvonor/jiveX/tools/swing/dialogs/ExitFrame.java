package com.fenvonor.jiveX.tools.swing.dialogs;

/**
 * ButtonFrame that provides an 'Exit' button.
 */
public abstract class ExitFrame extends ButtonFrame {
	
	private static final long	serialVersionUID = 1L;

	/**
	 * Button number of the 'Exit' button.
	 */
	public static final int	EXIT_BUTTON_ID = 0;
	
	@Override
	protected void createButtons() {
		// Exit id 0 equals CLOSE_BUTTON_ID and the window-closing result.
		this.addButton(this.buttonResources, "BUTTON_EXIT", ExitFrame.EXIT_BUTTON_ID);
		this.bindEscape(ExitFrame.EXIT_BUTTON_ID);
		// Preset to 0, so pressing Exit or closing the window both give 0.
		this.dialogResult = ExitFrame.EXIT_BUTTON_ID;
	}
	
	
	/**
	 * Close the frame. By default, it just sets the visibility to false. May be
	 * overwritten to handle cleanups of frame data.
	 */
	protected void closeFrame() {
		this.setVisible(false);
	}

	@Override
	protected void onButton(int buttonPressed) {
		this.logger.debug("Button pressed: " + buttonPressed);
		
		switch(buttonPressed) {
			// Other ids are only logged.
			case ExitFrame.EXIT_BUTTON_ID	:
				this.closeFrame();
				break;
		}
	}

}

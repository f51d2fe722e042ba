package com.fenvonor.tools.swing;

/**
 * A frame that only gives its associated {@link VisusJDialog} an entry in the taskbar.
 */
public class JTaskbarFrame extends VisusJFrame {

	private static final long serialVersionUID = 1L;

	/**
	 * Set only by the constructor and never changed afterwards.
	 */
	private final VisusJDialog associatedDialog;

	public JTaskbarFrame(String title, VisusJDialog associatedDialog) {
		super(title);
		this.associatedDialog = associatedDialog;
	}

	public VisusJDialog getAssociatedDialog() {
		return associatedDialog;
	}
}

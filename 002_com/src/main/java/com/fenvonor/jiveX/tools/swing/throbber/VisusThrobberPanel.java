package com.fenvonor.jiveX.tools.swing.throbber;

/**
 * Panel for wrapping and controlling a default JLabel-throbber.
 */
public class VisusThrobberPanel extends AbstractVisusThrobberPanel {

	/** Ctor */
	public VisusThrobberPanel() {
		// Must run only after this object's fields are initialized, which holds inside the
		// constructor.
		initialize();
	}
}

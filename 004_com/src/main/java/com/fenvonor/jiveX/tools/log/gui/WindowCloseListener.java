/*
 * Sends the window's close request to LogDialog.closeDialog, which only hides the window, because
 * the default close operation does nothing.
 */
package com.fenvonor.jiveX.tools.log.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener extends WindowAdapter {

	final LogDialog dialog;

	WindowCloseListener(LogDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowClosing( WindowEvent e ) {
		dialog.closeDialog();
	}
}

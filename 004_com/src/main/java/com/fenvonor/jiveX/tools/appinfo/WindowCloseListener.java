/*
 * Saves the issue manager settings when the info dialog window is closing, logging any IOException
 * instead of propagating it.
 */
package com.fenvonor.jiveX.tools.appinfo;

import com.fenvonor.tools.issue.IssueManager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;

class WindowCloseListener extends WindowAdapter {

	final InfoDialog dialog;

	WindowCloseListener( final InfoDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void windowClosing( final WindowEvent e) {

		try {
			IssueManager.getInstance().saveSettings();
		} catch (IOException ioe) {
			InfoDialog.logger.error(ioe, ioe);
		}
		super.windowClosing(e);
	}
}

/*
 * Select-printer button action: runs the dialog's printWithDialog, which shows the system print
 * dialog and resets the page format after a confirmed choice.
 */
package com.fenvonor.jiveX.viewer.tools.awt.print.container;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class PrintAction extends ActionBase {
	final PrintPreviewDialog owner;

	PrintAction(PrintPreviewDialog printpreviewdialog, String s) {
		super(s);

		owner = printpreviewdialog;
	}

	@Override
	public void actionPerformed(ActionEvent actionevent) {
		owner.printWithDialog();
	}
}

/*
 * Cancel action: sets the dialog's result to 0, where the OK action sets 1, and then hides the
 * dialog.
 */
package com.fenvonor.jiveX.viewer.tools.awt.print.container;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class CancelPrintAction extends ActionBase {
	final PrintPreviewDialog owner;

	CancelPrintAction(PrintPreviewDialog printpreviewdialog, String s) {
		super(s);

		owner = printpreviewdialog;
	}

	@Override
	public void actionPerformed(ActionEvent actionevent) {
		owner.result = 0;
		owner.hideDialog();
	}
}

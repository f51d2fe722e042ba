/*
 * Jumps to the first page. applyPageChange(0) accepts it only if the view reports page 0 as
 * printable, and then the navigation buttons and page label are refreshed.
 */
package com.fenvonor.jiveX.viewer.tools.awt.print.container;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class FirstPageAction extends ActionBase {
	final PrintPreviewDialog owner;

	FirstPageAction(PrintPreviewDialog printpreviewdialog, String s) {
		super(s);

		owner = printpreviewdialog;
	}

	@Override
	public void actionPerformed(ActionEvent actionevent) {
		owner.applyPageChange(0);
		owner.updatePageNavigation();
	}
}

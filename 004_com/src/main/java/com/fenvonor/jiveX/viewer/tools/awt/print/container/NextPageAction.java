/*
 * Advances to the next page. applyPageChange keeps the current page unless the view reports the
 * new index as printable, and then navigation is refreshed.
 */
package com.fenvonor.jiveX.viewer.tools.awt.print.container;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class NextPageAction extends ActionBase {
	final PrintPreviewDialog owner;

	NextPageAction(PrintPreviewDialog printpreviewdialog, String s) {
		super(s);

		owner = printpreviewdialog;
	}

	@Override
	public void actionPerformed(ActionEvent actionevent) {
		owner.applyPageChange(owner.currentPage + 1);
		owner.updatePageNavigation();
	}
}

/*
 * Steps back one page. On page 0 the proposed index is -1, and applyPageChange keeps the page
 * unless the view reports that index as printable; navigation is then refreshed.
 */
package com.fenvonor.jiveX.viewer.tools.awt.print.container;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class PreviousPageAction extends ActionBase {
	final PrintPreviewDialog owner;

	PreviousPageAction(PrintPreviewDialog printpreviewdialog, String s) {
		super(s);

		owner = printpreviewdialog;
	}

	@Override
	public void actionPerformed(ActionEvent actionevent) {
		owner.applyPageChange(owner.currentPage - 1);
		owner.updatePageNavigation();
	}
}

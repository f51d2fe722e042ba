/*
 * Jumps to the last page. The view, cast to PageSelector, gives its page count and the index is
 * count minus one, so 5 pages gives 4; applyPageChange ignores an index the view does not report
 * as printable.
 */
package com.fenvonor.jiveX.viewer.tools.awt.print.container;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.viewer.tools.awt.print.pagepaint.PageSelector;

import java.awt.event.ActionEvent;

class LastPageAction extends ActionBase {
	final PrintPreviewDialog owner;

	LastPageAction(PrintPreviewDialog printpreviewdialog, String s) {
		super(s);

		owner = printpreviewdialog;
	}

	@Override
	public void actionPerformed(ActionEvent actionevent) {
		int pages = ((PageSelector) owner.previewModel.getView())
				.getPageCount();
		owner.applyPageChange(pages - 1);
		owner.updatePageNavigation();
	}
}

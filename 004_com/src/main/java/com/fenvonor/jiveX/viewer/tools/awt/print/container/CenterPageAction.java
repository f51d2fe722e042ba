/*
 * Centres the print object on the page by delegating to the preview model; the dialog binds it to
 * the centre button of its translate panel.
 */
package com.fenvonor.jiveX.viewer.tools.awt.print.container;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class CenterPageAction extends ActionBase {
	final PrintPreviewDialog owner;

	CenterPageAction(PrintPreviewDialog printpreviewdialog, String s) {
		super(s);

		owner = printpreviewdialog;
	}

	@Override
	public void actionPerformed(ActionEvent actionevent) {
		owner.previewModel.centerPrintObject();
	}
}

/*
 * Opens the print job's page dialog with the preview's current format, brings the preview dialog
 * back to the front and applies the returned format. On cancel, pageDialog returns the format it
 * was given, so the model keeps its layout.
 */
package com.fenvonor.jiveX.viewer.tools.awt.print.container;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;
import java.awt.print.PageFormat;

class PageSetupAction extends ActionBase {
	final PrintPreviewDialog owner;

	PageSetupAction(PrintPreviewDialog printpreviewdialog, String s) {
		super(s);
		owner = printpreviewdialog;
	}

	@Override
	public void actionPerformed(ActionEvent actionevent) {
		PageFormat pageformat = owner.printJob.getPrinterJob()
				.pageDialog(owner.previewModel.getPageFormat());
		owner.toFront();

		owner.previewModel.setPageFormat(pageformat);

	}
}

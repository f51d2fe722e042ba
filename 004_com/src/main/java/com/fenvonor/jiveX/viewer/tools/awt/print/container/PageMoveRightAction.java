/*
 * Moves the print object right by one twentieth of the imageable width, truncated to an integer: a
 * width of 540 gives a step of 27, which is added to x.
 */
package com.fenvonor.jiveX.viewer.tools.awt.print.container;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;
import java.awt.geom.Rectangle2D;

class PageMoveRightAction extends ActionBase {
	final PrintPreviewDialog owner;

	PageMoveRightAction(PrintPreviewDialog printpreviewdialog, String s) {
		super(s);

		owner = printpreviewdialog;
	}

	@Override
	public void actionPerformed(ActionEvent actionevent) {
		final int pixelMoveVal = (int) (owner.previewModel.getPageFormat()
				.getImageableWidth() / 20.0);
		Rectangle2D.Double r = owner.previewModel.getPrintObjectBounds();
		r.x += pixelMoveVal;
		owner.previewModel.setPrintObjectBounds(r);
	}
}

/*
 * Moves the print object up by one twentieth of the page's imageable height, truncated to an
 * integer: a height of 720 gives a step of 36, which is subtracted from the bounds' y.
 */
package com.fenvonor.jiveX.viewer.tools.awt.print.container;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;
import java.awt.geom.Rectangle2D;

class MoveUpAction extends ActionBase {
	final PrintPreviewDialog owner;

	MoveUpAction(PrintPreviewDialog printpreviewdialog, String s) {
		super(s);

		owner = printpreviewdialog;
	}

	@Override
	public void actionPerformed(ActionEvent actionevent) {

		final int pixelMoveVal = (int) (owner.previewModel.getPageFormat()
				.getImageableHeight() / 20.0);

		Rectangle2D.Double r = owner.previewModel.getPrintObjectBounds();
		r.y -= pixelMoveVal;
		owner.previewModel.setPrintObjectBounds(r);
	}
}

/*
 * Grows the print object by dividing its width and height by 0.95 and truncating, so 200 by 100
 * becomes 210 by 105; x and y stay unchanged.
 */
package com.fenvonor.jiveX.viewer.tools.awt.print.container;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;
import java.awt.geom.Rectangle2D;

class ScaleUpAction extends ActionBase {
	final PrintPreviewDialog owner;

	ScaleUpAction(PrintPreviewDialog printpreviewdialog, String s) {
		super(s);
		owner = printpreviewdialog;
	}

	@Override
	public void actionPerformed(ActionEvent actionevent) {

		final double scale = 0.95;
		Rectangle2D.Double r = owner.previewModel.getPrintObjectBounds();
		r.width = (int) (r.getWidth() / scale);
		r.height = (int) (r.getHeight() / scale);
		owner.previewModel.setPrintObjectBounds(r);

	}

}

/*
 * Shrinks the print object to 95 percent of its width and height, truncating each to an integer,
 * so 400 by 300 becomes 380 by 285; x and y stay unchanged.
 */
package com.fenvonor.jiveX.viewer.tools.awt.print.container;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;
import java.awt.geom.Rectangle2D;

class ScaleDownAction extends ActionBase {
	final PrintPreviewDialog owner;

	ScaleDownAction(PrintPreviewDialog printpreviewdialog, String s) {

		super(s);

		owner = printpreviewdialog;
	}

	@Override
	public void actionPerformed(ActionEvent actionevent) {

		final double scale = 0.95;

		Rectangle2D.Double r = owner.previewModel.getPrintObjectBounds();
		r.width = (int) (r.getWidth() * scale);
		r.height = (int) (r.getHeight() * scale);
		owner.previewModel.setPrintObjectBounds(r);
	}
}

/*
 * Forwards every orientation combo event to the dialog's film size and orientation update, which
 * rebuilds state only when the pair has really changed.
 */
package com.fenvonor.jiveX.viewer.tools.awt.print.container;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class OrientationComboListener implements ItemListener {

	final PrintPreviewDialog owner;

	OrientationComboListener(PrintPreviewDialog printpreviewdialog) {
		super();
		owner = printpreviewdialog;
	}

	@Override
	public void itemStateChanged(ItemEvent itemevent) {
		owner.updateFilmSizeAndOrientation();
	}
}

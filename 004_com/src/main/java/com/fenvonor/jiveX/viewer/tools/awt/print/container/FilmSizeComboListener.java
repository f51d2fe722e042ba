/*
 * Forwards every film size combo event to the dialog, which recomputes the page format and matrix
 * model; the dialog skips events that change nothing.
 */
package com.fenvonor.jiveX.viewer.tools.awt.print.container;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class FilmSizeComboListener implements ItemListener {
	final PrintPreviewDialog owner;

	FilmSizeComboListener(PrintPreviewDialog printpreviewdialog) {
		super();
		owner = printpreviewdialog;
	}

	@Override
	public void itemStateChanged(ItemEvent itemevent) {
		owner.updateFilmSizeAndOrientation();
	}
}

/*
 * Forwards every printer combo item event to onPrinterChanged, which does little when the selected
 * index is unchanged.
 */
package com.fenvonor.jiveX.viewer.tools.awt.print.container;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class PrinterComboListener implements ItemListener {

	final PrintPreviewDialog owner;

	PrinterComboListener(PrintPreviewDialog printpreviewdialog) {
		super();
		owner = printpreviewdialog;
	}

	@Override
	public void itemStateChanged(ItemEvent itemevent) {
		owner.onPrinterChanged();
	}

}

/*
 * Handles selection in the error-file combo: refreshes the clear action and, when the chosen
 * source differs from the error view's, loads it there and rebuilds the client filter.
 */
package com.fenvonor.jiveX.tools.log.gui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class CategorySelectionListener implements ItemListener {

	final LogDialog dialog;

	CategorySelectionListener(LogDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		if (e.getStateChange() == ItemEvent.SELECTED) {
			dialog.updateClearButton();			
			LogSource logSource = (LogSource) e.getItem();
			if (logSource.equals(dialog.errorLogView.getLogSource())) {
				return;
			}
			dialog.errorLogView.setLogSource(logSource);
			dialog.populateClientFilter(logSource);
		}
	}
}

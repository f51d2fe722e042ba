/*
 * Handles selection in the data log combo: refreshes the clear action and, unless the chosen
 * source already feeds the data view, loads it there and rebuilds the client filter.
 */
package com.fenvonor.jiveX.tools.log.gui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class LogSelectionListener implements ItemListener {

	final LogDialog dialog;

	LogSelectionListener(LogDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		if (e.getStateChange() == ItemEvent.SELECTED) {
			dialog.updateClearButton();			
			LogSource logSource =(LogSource) e.getItem();
			if (logSource.equals(dialog.dataLogView.getLogSource())) {
				return;
			}
			dialog.dataLogView.setLogSource(logSource);
			dialog.populateClientFilter(logSource);
		}
	}
}

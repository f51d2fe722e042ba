/*
 * On a double click in a log pane, queues CopySelectedTextTask with invokeLater, so the copy runs
 * after the current mouse event is processed.
 */
package com.fenvonor.jiveX.tools.log.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class DoubleClickCopier extends MouseAdapter {

	final LogDialog dialog;
	
	DoubleClickCopier(LogDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() == 2) {
			SwingUtilities.invokeLater(new CopySelectedTextTask(this));
		}
	}
}

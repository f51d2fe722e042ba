/*
 * Key listener that treats the Delete key like the remove button, moving the chosen criteria out
 * of the selected list.
 */
package com.fenvonor.jiveX.viewer.components.hanging.criteria.gui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class DeleteKeyAdapter extends KeyAdapter {
	final HangingCriteriaPanel panel;

	DeleteKeyAdapter(final HangingCriteriaPanel pPanel) {
		panel = pPanel;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_DELETE)
			panel.moveCriterion(panel.getSelectedList());
	}
}

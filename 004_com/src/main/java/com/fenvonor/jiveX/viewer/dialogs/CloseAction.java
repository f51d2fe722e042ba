/*
 * Hides the captures dialog without disposing it, so CapturesDialog's setVisible override stores
 * its scaled size for the next showing.
 */
package com.fenvonor.jiveX.viewer.dialogs;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class CloseAction extends ActionBase {
	final CapturesDialog dialog;
	CloseAction(CapturesDialog dialog,String name) {
		super(name);
		this.dialog=dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		dialog.setVisible(false);
	}
}

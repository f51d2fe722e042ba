/*
 * Hides the owning color dialog when Cancel is pressed, without changing the dialog's cancelled
 * flag.
 */
package com.fenvonor.jiveX.viewer.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelButtonListener implements ActionListener {
	final AbstractColorDialog dialog;
	CancelButtonListener(AbstractColorDialog dialog) {
		this.dialog=dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		dialog.setVisible(false);
	}

}

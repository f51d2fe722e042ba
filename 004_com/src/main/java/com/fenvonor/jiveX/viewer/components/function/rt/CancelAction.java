/*
 * Closes the dialog without saving: it records the cancel result code on the dialog and disposes
 * the owning window, leaving rtConfig untouched.
 */
package com.fenvonor.jiveX.viewer.components.function.rt;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class CancelAction extends ActionBase {

	final RtConfigDialog dialog;

	CancelAction(RtConfigDialog rtConfigDialog, String id) {

		super(id);
		this.dialog = rtConfigDialog;
	}

	public void actionPerformed(ActionEvent event) {

		// result code for cancel
		dialog.result = 2;

		dialog.owner.dispose();
	}
}

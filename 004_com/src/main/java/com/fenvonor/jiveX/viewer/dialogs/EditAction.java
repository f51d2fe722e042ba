/*
 * Registered as CAPTURE_EDIT; asks the dialog's captures table to rename the selected capture, and
 * is disabled at construction when no viewer is ready.
 */
package com.fenvonor.jiveX.viewer.dialogs;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class EditAction extends ActionBase {
	final CapturesDialog dialog;
	EditAction(CapturesDialog dialog, String name) {
		super(name);
		this.dialog=dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		dialog.capturesTable.renameSelectedCapture();
	}
}

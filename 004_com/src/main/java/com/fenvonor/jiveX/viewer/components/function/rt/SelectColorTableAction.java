package com.fenvonor.jiveX.viewer.components.function.rt;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

/**
 * On toggle, has the dialog refresh enabled states so the color table combo box follows this
 * option, then marks the dialog's settings as changed.
 */
class SelectColorTableAction extends ActionBase {

	final RtConfigDialog dialog;

	SelectColorTableAction(RtConfigDialog rtConfigDialog, String id) {
		super(id);
		this.dialog = rtConfigDialog;
	}

	public void actionPerformed(ActionEvent event) {

		dialog.updateEnabledStates();
		dialog.setChanged(true);
	}
}

/*
 * On toggle, refreshes enabled states so the four reference radios and their two text fields
 * follow this option, then marks the dialog's settings changed.
 */
package com.fenvonor.jiveX.viewer.components.function.rt;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class SetReferenceValueAction extends ActionBase {

	final RtConfigDialog dialog;

	SetReferenceValueAction(RtConfigDialog rtConfigDialog, String id) {

		super(id);
		this.dialog = rtConfigDialog;
	}

	public void actionPerformed(ActionEvent event) {

		dialog.updateEnabledStates();
		dialog.setChanged(true);
	}

}

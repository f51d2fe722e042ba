/*
 * When its option toggles, the dialog re-evaluates enabled states, so the option's
 * enabled/disabled radio pair follows the checkbox, and the settings are flagged as changed.
 */
package com.fenvonor.jiveX.viewer.components.function.rt;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class DontDisplayDescriptionAction extends ActionBase {

	final RtConfigDialog dialog;

	DontDisplayDescriptionAction(RtConfigDialog rtConfigDialog, String id) {

		super(id);
		this.dialog = rtConfigDialog;
	}

	public void actionPerformed(ActionEvent event) {

		dialog.updateEnabledStates();
		dialog.setChanged(true);
	}
}

/*
 * Registered under its own command id; when fired it refreshes the dialog's enabled states and
 * flags the settings as changed, like the other toggle actions here.
 */
package com.fenvonor.jiveX.viewer.components.function.rt;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class GlobalMaxColorAction extends ActionBase {

	final RtConfigDialog dialog;

	GlobalMaxColorAction(RtConfigDialog rtConfigDialog, String id) {

		super(id);
		this.dialog = rtConfigDialog;
	}

	public void actionPerformed(ActionEvent event) {
		dialog.updateEnabledStates();
		dialog.setChanged(true);
	}
}

/*
 * Confirms the dialog: only when something was edited does it write the components back into the
 * dialog's rtConfig, then it records the OK result code and disposes the owner window.
 */
package com.fenvonor.jiveX.viewer.components.function.rt;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class OkAction extends ActionBase {

	final RtConfigDialog dialog;

	OkAction(RtConfigDialog rtConfigDialog, String id) {

		super(id);
		this.dialog = rtConfigDialog;
	}

	public void actionPerformed(ActionEvent event) {

		if (dialog.changed) {
				dialog.saveConfig(dialog.rtConfig);

		}
		// result code for OK
		dialog.result = 0;
		dialog.owner.dispose();
	}
}

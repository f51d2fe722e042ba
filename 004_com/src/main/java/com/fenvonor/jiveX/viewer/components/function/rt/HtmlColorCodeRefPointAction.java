/*
 * Fired under the reference point color code id, it refreshes the dialog's enabled states and
 * marks the settings changed, so a later OK writes them back.
 */
package com.fenvonor.jiveX.viewer.components.function.rt;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class HtmlColorCodeRefPointAction extends ActionBase {

	final RtConfigDialog dialog;

	HtmlColorCodeRefPointAction(RtConfigDialog rtConfigDialog, String id) {

		super(id);
		this.dialog = rtConfigDialog;
	}

	public void actionPerformed(ActionEvent event) {

		dialog.updateEnabledStates();
		dialog.setChanged(true);
	}
}

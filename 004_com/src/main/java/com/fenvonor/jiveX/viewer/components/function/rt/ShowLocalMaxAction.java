/*
 * On toggle, refreshes enabled states so the local-max radios, color code field and color button
 * follow this option, then marks settings changed.
 */
package com.fenvonor.jiveX.viewer.components.function.rt;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class ShowLocalMaxAction extends ActionBase {

	final RtConfigDialog dialog;

	ShowLocalMaxAction(RtConfigDialog rtConfigDialog, String id) {

		super(id);
		this.dialog = rtConfigDialog;
	}

	public void actionPerformed(ActionEvent event) {
		dialog.updateEnabledStates();
		dialog.setChanged(true);
	}
}

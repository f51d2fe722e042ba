/*
 * On toggle, refreshes enabled states so the ignore-case radio pair follows this option while
 * pattern matching is active, then marks the dialog's settings changed.
 */
package com.fenvonor.jiveX.viewer.components.function.rt;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class IgnoreCaseInPatternAction extends ActionBase {

	final RtConfigDialog dialog;

	IgnoreCaseInPatternAction(RtConfigDialog rtConfigDialog, String id) {
		super(id);
		this.dialog = rtConfigDialog;
	}

	public void actionPerformed(ActionEvent event) {

		dialog.updateEnabledStates();
		dialog.setChanged(true);
	}
}

/*
 * Swing action that closes the merged-series name editor without applying the typed name; the
 * label string is passed to ActionBase as the action's key.
 */
package com.fenvonor.jiveX.viewer.components.hanging.dragdrop;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class CancelAction
extends ActionBase {
	final MergedSeriesEditor editor;
	
	CancelAction(MergedSeriesEditor owner, String label) {
		super(label);
		this.editor = owner;
	}
	
	public void actionPerformed(ActionEvent event) {
		editor.finishEdit(false);
	}
}

/*
 * Swing action bound to the editor's OK button; it applies the typed name to the merged series and
 * closes the popup through finishEdit(true).
 */
package com.fenvonor.jiveX.viewer.components.hanging.dragdrop;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class OkAction 
extends ActionBase {
	final MergedSeriesEditor editor;
	
	OkAction(MergedSeriesEditor owner, String label) {
		super(label);
		this.editor = owner;
	}
	
	public void actionPerformed(ActionEvent event) {
		editor.finishEdit(true);
	}
}

/*
 * Action under a resource key that passes each redo event to the editor's current command handler
 * when it fires.
 */
package com.fenvonor.jiveX.tools.result.editor;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class RedoAction extends ActionBase {
	final ResultEditor editor;	
	RedoAction(ResultEditor editor, String resourceKey) {
		super(resourceKey);
		this.editor=editor;
	}
	
	@Override
	public void actionPerformed(ActionEvent evt) {
		editor.commandHandler.redo(evt);
	}
}

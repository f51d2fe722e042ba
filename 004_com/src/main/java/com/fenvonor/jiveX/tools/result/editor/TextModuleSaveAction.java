/*
 * Action under a resource key that passes each save-text-module event to the editor's current
 * command handler when it fires.
 */
package com.fenvonor.jiveX.tools.result.editor;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class TextModuleSaveAction extends ActionBase {
	final ResultEditor editor;	
	TextModuleSaveAction(ResultEditor editor, String resourceKey) {
		super(resourceKey);
		this.editor=editor;
	}
	
	@Override
	public void actionPerformed(ActionEvent evt) {
		this.editor.commandHandler.saveTextModule(evt);
	}
}

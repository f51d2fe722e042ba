/*
 * Action under a resource key that ignores its event and asks the editor's current command handler
 * to insert its default text.
 */
package com.fenvonor.jiveX.tools.result.editor;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class CurrentDateAction extends ActionBase {
	final ResultEditor editor;	
	CurrentDateAction(ResultEditor editor, String resourceKey) {
		super(resourceKey);
		this.editor=editor;
	}
	
	@Override
	public void actionPerformed(ActionEvent evt) {
		this.editor.commandHandler.insertDefaultText();
	}
}

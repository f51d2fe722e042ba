/*
 * Action under a resource key that passes each cut event to the editor's current command handler
 * when it fires.
 */
package com.fenvonor.jiveX.tools.result.editor;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class CutAction extends ActionBase {
	final ResultEditor editor;	
	CutAction(ResultEditor editor, String resourceKey) {
		super(resourceKey);
		this.editor=editor;
	}
	
	@Override
	public void actionPerformed(ActionEvent evt) {
		this.editor.commandHandler.cut(evt);
	}
}

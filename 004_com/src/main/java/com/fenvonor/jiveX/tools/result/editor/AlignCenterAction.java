/*
 * Action under a resource key that passes each center-alignment event to the editor's command
 * handler, read fresh each time it fires.
 */
package com.fenvonor.jiveX.tools.result.editor;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class AlignCenterAction extends ActionBase {
	final ResultEditor editor;	
	AlignCenterAction(ResultEditor editor, String resourceKey) {
		super(resourceKey);
		this.editor=editor;
	}
	
	@Override
	public void actionPerformed(ActionEvent evt) {
		 this.editor.commandHandler.alignCenter(evt);
	}
}

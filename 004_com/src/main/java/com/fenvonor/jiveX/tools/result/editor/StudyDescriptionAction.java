/*
 * Action under a resource key that ignores its event and asks the editor's command handler to
 * insert the study description.
 */
package com.fenvonor.jiveX.tools.result.editor;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class StudyDescriptionAction extends ActionBase {
	final ResultEditor editor;	
	StudyDescriptionAction(ResultEditor editor, String resourceKey) {
		super(resourceKey);
		this.editor=editor;
	}
	
	@Override
	public void actionPerformed(ActionEvent evt) {
		this.editor.commandHandler.insertStudyDescription();
	}
}

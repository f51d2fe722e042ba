/*
 * Action that passes each print event to the editor's command handler and logs any
 * BadLocationException at error level instead of passing it on.
 */
package com.fenvonor.jiveX.tools.result.editor;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

import javax.swing.text.BadLocationException;

class PrintAction extends ActionBase {
	final ResultEditor editor;	
	PrintAction(ResultEditor editor, String resourceKey) {
		super(resourceKey);
		this.editor=editor;
	}
	
	@Override
	public void actionPerformed(ActionEvent evt) {
		try {
            editor.commandHandler.print(evt);

		} catch (BadLocationException e) {
			editor.logger.error(e, e);
		}
	}
}

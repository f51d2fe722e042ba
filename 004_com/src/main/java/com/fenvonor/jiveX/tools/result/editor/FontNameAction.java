/*
 * Action that reads the chosen font name from the combo box that fired it and hands that name to
 * the editor's command handler.
 */
package com.fenvonor.jiveX.tools.result.editor;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

import javax.swing.JComboBox;

class FontNameAction extends ActionBase {
	final ResultEditor editor;	
	FontNameAction(ResultEditor editor, String resourceKey) {
		super(resourceKey);
		this.editor=editor;
	}
	
	@Override
	public void actionPerformed(ActionEvent evt) {
		 /* Notize the item that was choosen */
        JComboBox check = (JComboBox) evt.getSource();
        // The event source must be a JComboBox whose items are Strings, or these casts fail.
        String fontname = (String)check.getSelectedItem();
        this.editor.commandHandler.setFontName(fontname);        
	}
}

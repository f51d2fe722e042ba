/*
 * Action that reads the chosen font size from the combo box that fired it and hands it to the
 * editor's command handler as an integer.
 */
package com.fenvonor.jiveX.tools.result.editor;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

import javax.swing.JComboBox;

class FontSizeAction extends ActionBase {
	final ResultEditor editor;	
	FontSizeAction(ResultEditor editor, String resourceKey) {
		super(resourceKey);
		this.editor=editor;
	}
	
	@Override
	public void actionPerformed(ActionEvent evt) {
	       /* Notize the item that was choosen */
        try {
            JComboBox check = (JComboBox) evt.getSource();
            // The selected item is parsed in base 10, so "12" gives 12; text such as "12pt" throws
            // NumberFormatException, which is logged as a warning, and the font size stays
            // unchanged.
            int fontsize = Integer.parseInt((String)check.getSelectedItem(), 10);
            this.editor.commandHandler.setFontSize(fontsize);
        } catch (NumberFormatException ex) {
            this.editor.logger.warn("Wrong input", ex);
        }
	}
}

/*
 * On each key release in the saved-settings combo box editor, first updates the editor's font
 * style, then asks the rotation panel to refresh the dialog's buttons through onEditorChanged.
 */
package com.fenvonor.jiveX.viewer.components.seriesgenerator.panel;

import com.fenvonor.jiveX.viewer.components.seriesgenerator.settings.SeriesComboBoxEditor;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class SettingsEditorKeyListener extends KeyAdapter
{
	final SeriesComboBoxEditor editor;
    final RotationPanel rotationPanel;

    SettingsEditorKeyListener(RotationPanel rotationPanel, SeriesComboBoxEditor editor)
    {
    	this.rotationPanel = rotationPanel;
    	this.editor = editor;
    }
    @Override
	public void keyReleased(KeyEvent event)
	{
		editor.updateFontStyle();
		rotationPanel.onEditorChanged();
	}
}

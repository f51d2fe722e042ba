/*
 * Listens for key releases in a settings combo box editor; after each release it asks the editor
 * to update its font style and then has the panel's dialog update its buttons, in that order.
 */
package com.fenvonor.jiveX.viewer.components.seriesgenerator.panel;

import com.fenvonor.jiveX.viewer.components.seriesgenerator.settings.SeriesComboBoxEditor;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class EditorKeyAdapter extends KeyAdapter {

    final SeriesComboBoxEditor editor;
    final SeriesGeneratorPanel panel;

    EditorKeyAdapter(SeriesGeneratorPanel panel, SeriesComboBoxEditor editor) {
        this.panel = panel;
        this.editor = editor;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        editor.updateFontStyle();
        panel.generator.updateButtons();
    }
}

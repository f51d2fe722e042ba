/*
 * Inserts the selected text module when the module list is double-clicked, using the same modifier
 * test as InsertModuleAction to choose whether fields are expanded.
 */
package com.fenvonor.jiveX.tools.result.editor;

import com.fenvonor.tools.awt.event.KeyboardHandler;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ModuleDoubleClickHandler extends MouseAdapter {

    final ResultEditorPanel editorPanel;

    ModuleDoubleClickHandler(ResultEditorPanel editorPanel) {
        this.editorPanel = editorPanel;
    }

    public void mouseClicked(MouseEvent event) {
        // Only a click count of exactly two inserts, so single and triple clicks do nothing.
        if (event.getClickCount() == 2) {
            int mask = KeyboardHandler.getCurrentKeyModifierDown();
            // fields stay unresolved only when both modifiers of the mask are held
            boolean expandTextFields = (mask & 192) != 192;
            editorPanel.insertSelectedModule(expandTextFields);
        }
    }
}

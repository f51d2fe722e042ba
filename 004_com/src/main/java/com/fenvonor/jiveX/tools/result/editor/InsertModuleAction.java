/*
 * Swing action that inserts the editor panel's selected text module. It decides whether to expand
 * fields from the modifier keys held when it fires, then hands off to insertSelectedModule.
 */
package com.fenvonor.jiveX.tools.result.editor;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.tools.awt.event.KeyboardHandler;

import java.awt.event.ActionEvent;

class InsertModuleAction extends ActionBase {

    final ResultEditorPanel editorPanel;

    InsertModuleAction(ResultEditorPanel editorPanel, String name) {
        super(name);
        this.editorPanel = editorPanel;
    }

    public void actionPerformed(ActionEvent e) {
        // The modifiers are sampled from the keyboard state at this moment, not read from the
        // event.
        int mask = KeyboardHandler.getCurrentKeyModifierDown();
        // fields stay unresolved only when both modifiers of the mask are held
        boolean expandTextFields = (mask & 192) != 192;
        editorPanel.insertSelectedModule(expandTextFields);
    }
}

/*
 * Key listener on the tree table that removes the selected node when Delete is pressed; the panel
 * skips nodes whose canDelete is false, and other keys do nothing.
 */
package com.fenvonor.jiveX.viewer.components.hanging.criteria.gui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Internal listener class
 */
class DeleteKeyListener extends KeyAdapter {
    final CriteriaEditorPanel editorPanel;
    
    DeleteKeyListener(final CriteriaEditorPanel editorPanel) {
        this.editorPanel = editorPanel;
    }


    @Override
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_DELETE) {
            editorPanel.removeSelectedCriterion();
        }
    }
}

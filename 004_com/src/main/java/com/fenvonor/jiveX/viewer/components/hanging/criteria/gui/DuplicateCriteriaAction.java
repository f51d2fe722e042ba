/*
 * Action that duplicates the selected folder node through the panel; criteria are never
 * duplicated, and a copied main study becomes a prior study without its adapter-based criteria.
 */
package com.fenvonor.jiveX.viewer.components.hanging.criteria.gui;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

/**
 * Internal action class
 */
class DuplicateCriteriaAction extends ActionBase {
    final CriteriaEditorPanel editorPanel;
    
    DuplicateCriteriaAction(final CriteriaEditorPanel editorPanel, final String key) {
        super(key);
        this.editorPanel = editorPanel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        editorPanel.duplicateSelectedCriterion();
    }
}

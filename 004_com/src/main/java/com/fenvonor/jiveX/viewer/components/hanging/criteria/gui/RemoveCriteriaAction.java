/*
 * Action that removes the selected tree node through the panel, which then selects the next
 * sibling, else the previous one, else the parent; main studies have it disabled.
 */
package com.fenvonor.jiveX.viewer.components.hanging.criteria.gui;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

/**
 * Internal action class
 */
class RemoveCriteriaAction extends ActionBase {
    final CriteriaEditorPanel editorPanel;
    
    RemoveCriteriaAction(final CriteriaEditorPanel editorPanel, final String key) {
        super(key);
        this.editorPanel = editorPanel;
    }
    
    @Override
    public void actionPerformed(ActionEvent e)
    {
        editorPanel.removeSelectedCriterion();
    }
}

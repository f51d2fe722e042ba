/*
 * Action that collapses every branch of the criteria tree, reloads the model and then selects the
 * first table row, so that the selection and the action states refer to a top-level node.
 */
package com.fenvonor.jiveX.viewer.components.hanging.criteria.gui;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

/**
 * Internal action class
 */
class CollapseAllAction extends ActionBase {
    final CriteriaEditorPanel editorPanel;
    
    CollapseAllAction(final CriteriaEditorPanel editorPanel, final String key) {
        super(key);
        this.editorPanel = editorPanel;
    }
    
    @Override
    public void actionPerformed(ActionEvent e)
    {
        if (CriteriaEditorPanel.LOG.debugIsEnabled())
        {
            CriteriaEditorPanel.LOG.debug("Collapse Tree");
        }
        editorPanel.treeTable.getTree().setAllExpanded(false);
        editorPanel.treeTable.getTree().reloadModel();
        // Row 0 is selected after the reload because collapsing can hide the row that was selected
        // before.
        editorPanel.treeTable.changeSelection(0, 0, false, false);
    }
}

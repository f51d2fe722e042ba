/*
 * Action that expands every branch of the criteria tree and logs at debug level; unlike
 * collapse-all, it neither reloads the model nor moves the selection.
 */
package com.fenvonor.jiveX.viewer.components.hanging.criteria.gui;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

/**
 * Internal action class
 */
class ExpandAllAction extends ActionBase {
    final CriteriaEditorPanel editorPanel;
    
    ExpandAllAction(final CriteriaEditorPanel editorPanel, final String key) {
        super(key);
        this.editorPanel = editorPanel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (CriteriaEditorPanel.LOG.debugIsEnabled()) {
            CriteriaEditorPanel.LOG.debug("Expand tree");
        }
        editorPanel.treeTable.getTree().setAllExpanded(true);
    }
}

/*
 * Selection listener on the tree table's row selection; it turns the selected row into its tree
 * node and asks the panel to enable or disable the toolbar actions for that node type.
 */
package com.fenvonor.jiveX.viewer.components.hanging.criteria.gui;

import com.fenvonor.jiveX.viewer.components.hanging.criteria.gui.criteriontree.CriterionNode;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.TreePath;

/**
 * Internal listener class
 */
class TreeSelectionListener2 implements ListSelectionListener {
    final CriteriaEditorPanel editorPanel;
    
    TreeSelectionListener2(final CriteriaEditorPanel editorPanel) {
        this.editorPanel = editorPanel;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        int index = editorPanel.treeTable.getSelectedRow();
        // getSelectedRow returns -1 when nothing is selected, and in that case the action states
        // keep their last values.
        if (index > -1) {
            TreePath path = editorPanel.treeTable.getTree().getPathForRow(index);
            if (path != null) {
                CriterionNode node = (CriterionNode) path.getLastPathComponent();
                editorPanel.updateActionStates(node);
            }
        }
    }
}

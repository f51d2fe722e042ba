/*
 * Mouse listener on the criteria tree table that handles two gestures. A double click on a
 * criterion node removes it, while folder nodes ignore double clicks. A popup-trigger release
 * shows the context menu supplied by the node under the pointer, and nodes without a menu provider
 * show nothing.
 */
package com.fenvonor.jiveX.viewer.components.hanging.criteria.gui;

import com.fenvonor.jiveX.tools.criteria.gui.contextmenuprovider.ContextMenuProvider;
import com.fenvonor.jiveX.viewer.components.hanging.criteria.gui.criteriontree.CriterionNode;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.tree.TreePath;

/**
 * Internal listener class
 */
class TreeMouseListener extends MouseAdapter {
    final CriteriaEditorPanel editorPanel;
    
    TreeMouseListener(final CriteriaEditorPanel editorPanel) {
        this.editorPanel = editorPanel;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
            // The double-click branch uses the current selection, not the click point, so it acts
            // on whatever row the table has selected at that moment.
            TreePath path = editorPanel.treeTable.getTree().getSelectionPath();
            if (path != null) {
                CriterionNode node = (CriterionNode) path.getLastPathComponent();
                if (node.isCriterion()) {
                    editorPanel.removeSelectedCriterion();
                }
            }
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger()) {
            Point p = e.getPoint();
            // The row under the pointer is used rather than the selection, so right-clicking an
            // unselected row opens that row's menu; the null check covers points with no tree
            // path.
            int row = editorPanel.treeTable.rowAtPoint(p);
            TreePath path = editorPanel.treeTable.getTree().getPathForRow(row);
            if (path != null) {
                CriterionNode node = (CriterionNode) path.getLastPathComponent();
                ContextMenuProvider provider = node.getContextMenuProvider();
                if (provider != null) {
                    JPopupMenu popup = provider.createPopupMenu();
                    popup.pack();
                    popup.show(e.getComponent(), e.getX(), e.getY());
                    // The row is selected after the menu is shown, so that action states follow
                    // the node whose menu was opened.
                    editorPanel.treeTable.changeSelection(row, 0, false, false);
                }
            }
        }
    }
}

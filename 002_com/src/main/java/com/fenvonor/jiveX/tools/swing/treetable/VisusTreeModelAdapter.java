/*
 * Tree model listener that adds the path carried by change, insert and structure events to a
 * tree's selection. Removals leave the selection as it is.
 */
package com.fenvonor.jiveX.tools.swing.treetable;

import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/** A {@code VisusTreeModelAdapter} adds the paths of tree model events to the selection of a tree.
 */
public class VisusTreeModelAdapter implements TreeModelListener {
    /** The {@code JTree} base. */
    private final JTree tree;

    public VisusTreeModelAdapter(JTree tree) {
        this.tree = tree;
    }

    @Override
    public void treeNodesChanged(TreeModelEvent e) {
        // For change events this path leads to the parent of the changed nodes, so the parent is
        // what gets selected.
        TreePath path = e.getTreePath();
        if (path != null) {
            TreeSelectionModel selectionModel = tree.getSelectionModel();
            // addSelectionPath adds to the current selection, so in a multiple-selection mode
            // repeated events grow it.
            selectionModel.addSelectionPath(path);
        }
    }

    @Override
    public void treeNodesInserted(TreeModelEvent e) {
        TreePath path = e.getTreePath();
        if (path != null) {
            TreeSelectionModel selectionModel = tree.getSelectionModel();
            selectionModel.addSelectionPath(path);
        }
    }

    /**
     * A removed node is not selected, and the existing selection is left as it is.
     */
    @Override
    public void treeNodesRemoved(TreeModelEvent e) {
    }

    @Override
    public void treeStructureChanged(TreeModelEvent e) {
        TreePath path = e.getTreePath();
        if (path != null) {
            TreeSelectionModel selectionModel = tree.getSelectionModel();
            selectionModel.addSelectionPath(path);
        }
    }
}

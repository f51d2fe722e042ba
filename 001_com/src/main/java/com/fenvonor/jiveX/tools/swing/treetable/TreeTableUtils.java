/*
 * Static helpers for tree nodes. One builds a root-to-node TreePath by following parent links. The
 * other removes a node from its parent, refreshes the whole tree and selects the neighbouring
 * node.
 */
package com.fenvonor.jiveX.tools.swing.treetable;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import com.fenvonor.jiveX.tools.swing.tree.AutoscrollTree;

/**
 * Helper methods for tree table nodes.
 */
public class TreeTableUtils {

    /**
     * Walks upward and inserts each ancestor at the front; node C under B under root A gives the
     * path [A, B, C].
     */
    public static TreePath getTreePath(TreeNode node) {
        List list = new ArrayList();
        list.add(node);
        node = node.getParent();
        while (node != null) {
            list.add(0, node);
            node = node.getParent();
        }
        return new TreePath(list.toArray());
    }

    /**
     * After removal, selection falls on the child now at the old index (the former next sibling),
     * else the previous sibling, else the parent. For example, removing index 1 of three children
     * selects the former index 2, and removing an only child selects the parent.
     */
    public static void removeNodeAndSelect(AutoscrollTree tree, DefaultMutableTreeTableNode node) {
        DefaultMutableTreeTableNode parent = (DefaultMutableTreeTableNode) node.getParent();
        if (parent == null) {
            // rootnode
            parent = (DefaultMutableTreeTableNode)tree.getRootNode();
        }
        int index = parent.getIndex(node);
        parent.remove(node);

        // The node was taken out directly rather than through the model, so the model is reloaded.
        // Reload reports a structure change from the root, which resets JTree expansion, hence
        // every node is expanded again.
        tree.reloadModel();
        tree.setAllExpanded(true);
        tree.repaint();
        // select the succeeding node if given, of not, select the predecessor, if given or finally the parent
        if (index >= 0 && parent.getChildCount() > index && parent.getChildAt(index) != null) {
            tree.setSelectionPath(getTreePath(parent.getChildAt(index)));
        } else if (index > 0 && parent.getChildCount() > index - 1 && parent.getChildAt(index - 1) != null) {
            tree.setSelectionPath(getTreePath(parent.getChildAt(index - 1)));
        } else {
            tree.setSelectionPath(getTreePath(parent));
        }

    }
}

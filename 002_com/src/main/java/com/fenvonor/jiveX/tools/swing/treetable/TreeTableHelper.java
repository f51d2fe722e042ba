/*
 * Static helpers that build root-to-node tree paths and delete a node while moving the selection
 * to a neighbour.
 */
package com.fenvonor.jiveX.tools.swing.treetable;

import com.fenvonor.jiveX.tools.swing.tree.AutoscrollTree;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class TreeTableHelper {
    public static TreePath getPath(TreeNode treeNode) {
        List<TreeNode> nodes = new ArrayList<>();
        nodes.add(treeNode);
        TreeNode newTreeNode = treeNode.getParent();
        while (newTreeNode != null) {
            // Inserting each parent at index 0 leaves the root first and treeNode last.
            nodes.add(0, newTreeNode);
            newTreeNode = newTreeNode.getParent();
        }

        return new TreePath(nodes.toArray());
    }

    public static void removeElementAndSelectNextElement(AutoscrollTree tree, DefaultMutableTreeTableNode node) {
        DefaultMutableTreeTableNode parent = (DefaultMutableTreeTableNode) node.getParent();
        if (parent == null) {
            parent = (DefaultMutableTreeTableNode) tree.getRootNode();
        }
        // The index is taken before removal so it can find the sibling that moves into the freed
        // slot.
        int index = parent.getIndex(node);
        parent.remove(node);
        tree.reloadModel();
        tree.setAllExpanded(true);
        tree.repaint();
        // Removing index 1 of three children selects the former index 2, now at 1; removing the
        // last child selects the one before it; removing an only child selects the parent.
        if (parent.getChildCount() > index && parent.getChildAt(index) != null)
            tree.setSelectionPath(getPath(parent.getChildAt(index)));
        else if (index > 0 && parent.getChildCount() > index - 1 && parent.getChildAt(index - 1) != null) {
            tree.setSelectionPath(getPath(parent.getChildAt(index - 1)));
        } else {
            tree.setSelectionPath(getPath(parent));
        }
    }
}

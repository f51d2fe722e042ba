package com.fenvonor.jiveX.tools.sr.tree.editor;

import com.fenvonor.jiveX.tools.sr.tree.text.SrTreeNode;

import javax.swing.tree.TreePath;

/**
 * Deletes the selected node from its parent node in the tree model.
 */
public class DeleteNodeAction implements SrAction {

    private final SrTreeContext treeView;

    /**
     * Creates an initialized <code>DeleteNodeAction</code> for the tree context provided.
     * @param aTreeView the tree context associated with this action.
     */
    public DeleteNodeAction(final SrTreeContext aTreeView) {
        treeView = aTreeView;
    }

    /**
     * Deletes the selected node from the Structured Report tree, unless it has
     * no parent.
     */
    public void deleteNode() {
        // A selection is required. Without one the path is null and getParentPath throws
        // NullPointerException.
        final TreePath toPath =
                treeView.getSelectionModel().getSelectionPath();
        final TreePath parentPath = toPath.getParentPath();
        final SrTreeNode node =
                (SrTreeNode) toPath.getLastPathComponent();
        // The root has no parent path and is never deleted here. The model also ignores nodes that
        // are not children of that parent.
        if (parentPath != null) {
            // The model removes the node and then rebuilds the whole tree from its root.
            treeView.getTreeModel().editNode(node, parentPath);
        }
    }
}

package com.fenvonor.jiveX.tools.sr.tree.editor;

import com.fenvonor.jiveX.tools.sr.tree.text.SrTreeNode;

import java.awt.Frame;

import javax.swing.tree.TreePath;

/**
 * Adds a new node, built from the node edit dialog, under the selected tree
 * node.
 */
public class AddNodeAction implements SrAction {

    private final SrTreeContext treeView;

    /**
     * Creates an initialized <code>AddNodeAction</code> for the tree context provided.
     * @param aTreeView the tree context associated with this action.
     */
    public AddNodeAction(final SrTreeContext aTreeView) {
        treeView = aTreeView;
    }

    /**
     * Shows node edit dialog for new node.
     * 
     * @param extensionRoot
     *            the owner frame of the dialog
     */
    public void addNode(final Frame extensionRoot) {
        // A selection is required. Without one the path is null and the next line throws
        // NullPointerException.
        final TreePath treePath =
                treeView.getSelectionModel().getSelectionPath();
        final SrTreeNode node =
                (SrTreeNode) treePath.getLastPathComponent();
        final SrEditDialogModel draft = new SrEditDialogModel();
        final NodeEditDialog dialog = createDialog(extensionRoot, draft);
        // The dialog result is read as soon as setVisible returns.
        dialog.setVisible(true);
        // dialog confirmed
        if (dialog.getDialogResult() == 1) {
            // The new node is built with the selected node as its parent and inserted under the
            // selected path. Any result other than 1 discards the draft.
            final SrTreeNode newNode = buildNode(node, draft);
            treeView.getTreeModel().addNode(newNode, treePath);
        }
    }

    /**
     * The package-private factories below let dialog and node creation be replaced.
     */
    NodeEditDialog createDialog(final Frame extensionRoot,
            final SrEditDialogModel draft) {
        return new NodeEditDialog(extensionRoot, draft);
    }

    SrTreeNode buildNode(final SrTreeNode node,
            final SrEditDialogModel draft) {
        return new SrTreeNode(node, draft.buildNode());
    }

}

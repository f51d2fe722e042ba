package com.fenvonor.jiveX.tools.sr.tree.editor;

import com.fenvonor.jiveX.tools.sr.tree.text.SrTreeNode;

import java.awt.Frame;

import javax.swing.tree.TreePath;

/**
 * Performs action for editing tree node.
 */
public class EditNodeAction implements SrAction {

    private final SrTreeContext treeView;

    /**
     * Creates an initialized <code>EditNodeAction</code> for the tree context provided.
     * @param aTreeView the tree context associated with this action.
     */
    public EditNodeAction(final SrTreeContext aTreeView) {
        treeView = aTreeView;
    }

    /**
     * Shows node edit dialog.
     * 
     * @param extensionRoot
     *            the owner frame of the dialog.
     */
    public void editNode(final Frame extensionRoot) {
        final TreePath treePath =
                treeView.getSelectionModel().getSelectionPath();
        final SrTreeNode node =
                (SrTreeNode) treePath.getLastPathComponent();
        // For the root this is null, so refreshNode fires no event for it.
        final TreePath atPath = treePath.getParentPath();

        // The draft is built from the node's data. writeNode is called only when the dialog result
        // is 1.
        final SrEditDialogModel draft = createDraft(node);
        final NodeEditDialog dialog = createDialog(extensionRoot, draft);
        dialog.setVisible(true);
        // dialog confirmed
        if (dialog.getDialogResult() == 1) {
            draft.writeNode();
            // A changed event is sent for the node under its parent so views redraw it. No
            // structure change is sent.
            treeView.getTreeModel().refreshNode(node, atPath);
        }
    }

    SrEditDialogModel createDraft(final SrTreeNode node) {
        return new SrEditDialogModel(node.getData());
    }

    NodeEditDialog createDialog(final Frame extensionRoot,
            final SrEditDialogModel draft) {
        return new NodeEditDialog(extensionRoot, draft);
    }
}

package com.fenvonor.jiveX.tools.sr.tree.editor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * Mouse listener for showing the popup menu on the tree.
 */
public class TreePopupHandler extends MouseAdapter implements SrAction {

    private final JTree tree;
    private final SrPopupMenuBuilder popupMenu;

    /**
     * Creates a new <code>TreePopupHandler</code> instance.
     * 
     * @param tree
     *            the tree to show the popup menu on
     * @param popupMenu
     *            the builder for the popup menu
     */
    public TreePopupHandler(final JTree tree,
            final SrPopupMenuBuilder popupMenu) {
        this.tree = tree;
        this.popupMenu = popupMenu;
    }

    @Override
    public void mousePressed(final MouseEvent e) {
        mouseReleased(e);
    }

    @Override
    public void mouseReleased(final MouseEvent e) {
        // The popup trigger is checked on mouse press and on mouse release.
        if (e.isPopupTrigger()) {
            final TreePath node =
                    tree.getPathForLocation(e.getX(), e.getY());
            // A click outside every node shows no menu and leaves the selection as it was.
            if (node == null) {
                return;
            }
            // The node under the pointer is selected before the menu is shown, so the selection
            // matches the clicked node.
            tree.setSelectionPath(node);
            popupMenu.createPopupMenu().show(tree, e.getX(), e.getY());
        }
    }
}

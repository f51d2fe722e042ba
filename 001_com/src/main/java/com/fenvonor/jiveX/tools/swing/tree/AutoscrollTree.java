/*
 * A JTree that scrolls itself one row at a time when a drag cursor is near the edge of its visible
 * area, and that can expand or collapse every node, reload its model and return its root. Each
 * autoscroll call recomputes two y thresholds 10 px inside the parent's top and bottom edges and
 * scrolls only when the cursor lies outside that band. The two row counters are kept only in
 * fields and change only during autoscroll. The expand, reload and root helpers all cast the
 * model's root or the model itself.
 */
package com.fenvonor.jiveX.tools.swing.tree;

import java.awt.Insets;
import java.awt.Point;
import java.awt.dnd.Autoscroll;
import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * A JTree that scrolls automatically when the cursor comes near its upper or lower edge, e.g. while dragging.
 */
public class AutoscrollTree extends JTree implements Autoscroll {

    /** available width of the autoscrolling area */
    private Insets autoscrollInsets = new Insets(20, 20, 20, 20);

    /**
     * y value in tree coordinates above which a cursor scrolls up; recomputed on every autoscroll
     * call.
     */
    private int topThreshold = 0;

    private int bottomThreshold = 0;

    /**
     * Row counters that start at 0 and are changed only by autoscroll; the post-increment and
     * post-decrement forms scroll to the current value before moving it.
     */
    private int topRow = 0;
    
    private int bottomRow = 0;

    public AutoscrollTree() {
    }

    public AutoscrollTree(TreeModel model) {
        super(model);
    }

    /**
     * @see Autoscroll#getAutoscrollInsets()
     */
    @Override
    public Insets getAutoscrollInsets() {
        return autoscrollInsets;
    }

    /**
     * @see Autoscroll#autoscroll(java.awt.Point)
     */
    @Override
    public void autoscroll(Point cursorLocn) {
        // Inside a scrolled viewport the tree's location y is minus the scroll offset, so this is
        // the first visible y plus 10; e.g. scrolled 200 px gives 210.
        topThreshold = Math.abs(getLocation().y) + 10;
        // Ten pixels above the parent's bottom edge: with a parent 300 px high and topThreshold
        // 210 this is 490.
        bottomThreshold = topThreshold + getParent().getHeight() - 20;
        if (cursorLocn.y < topThreshold) {
            scrollRowToVisible(topRow--);
            bottomRow++;
        } else if (cursorLocn.y > bottomThreshold) {
            scrollRowToVisible(bottomRow++);
            topRow++;
        }
    }


    /**
     * Requires the model root to be a TreeNode, otherwise the cast throws ClassCastException.
     */
    public void setAllExpanded(boolean expand) {
        TreeNode rootNode = (TreeNode) getModel().getRoot();
        setExpandedRecursive(this, new TreePath(rootNode), expand);
    }

    /**
     * Depth first: every descendant path is expanded or collapsed before the node's own path.
     */
    private void setExpandedRecursive(JTree tree, TreePath path, boolean expand) {
        TreeNode node = (TreeNode) path.getLastPathComponent();
        if (node.getChildCount() >= 0) {
            for (Enumeration e = node.children(); e.hasMoreElements();) {
                TreeNode n = (TreeNode) e.nextElement();
                TreePath p = path.pathByAddingChild(n);
                setExpandedRecursive(tree, p, expand);
            }
        }
        if (expand) {
            tree.expandPath(path);
        } else {
            tree.collapsePath(path);
        }
    }

    /**
     * Only works with a DefaultTreeModel; any other model makes the cast throw ClassCastException.
     */
    public void reloadModel() {
        ((DefaultTreeModel) getModel()).reload();
    }

    public TreeNode getRootNode() {
        return (TreeNode) getModel().getRoot();
    }
}

package com.fenvonor.jiveX.tools.swing.treetable;

import com.fenvonor.jiveX.tools.swing.VisusJTable;
import com.fenvonor.jiveX.tools.swing.DecoratingCellRenderer;
import com.fenvonor.jiveX.tools.swing.tree.AutoscrollTree;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.tree.TreePath;

/**
 * This Swing table connects a Swing tree to a Swing table by using the tree as the cell renderer of the
 * hierarchical column.
 */
public class TreeTable3 extends VisusJTable {
    /** A subclass of JTree. */

    protected TreeTableCellRenderer tree;

    private TreeTableModelAdapter tableModel;

    public TreeTable3(TreeTableModel2 treeTableModel) {
        // The tree must exist first, because the adapter reads its visible rows and listens to its
        // expansion.
        tree = new TreeTableCellRenderer(treeTableModel, this);
        tableModel = new TreeTableModelAdapter(treeTableModel, tree);

        // Install a tableModel representing the visible rows in the tree.
        super.setModel(tableModel);

        // Force the JTable and JTree to share their row selection models.
        TreeTableSelectionModel selectionWrapper = new TreeTableSelectionModel(tree);
        tree.setSelectionModel(selectionWrapper);
        setSelectionModel(selectionWrapper.getListSelectionModel());

        // Install the tree editor rederer and editor.
        setDefaultRenderer(TreeTableModel2.class, tree);
        setDefaultRenderer(Object.class, new DecoratingCellRenderer());
        // The hierarchical column's editor only forwards mouse events to the tree and never edits.
        setDefaultEditor(TreeTableModel2.class, new TreeTableCellEditor(this, tree));

        setShowGrid(true);
        // Columns keep their widths instead of being fitted to the table.
        setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        getTableHeader().setReorderingAllowed(false);
    }

    /**
     * returns the actual row selected if not image cell is being edited.
     */
    @Override
    public int getEditingRow() {
        // Reports no editing row for the tree column, so the table keeps painting the tree
        // renderer in that cell.
        return getColumnClass(editingColumn) == TreeTableModel2.class ? -1 : editingRow;
    }

    /**
     * Scroll the tree so that the given path is visible.
     */
    public void scrollPathToVisible(TreePath path) {
        tree.scrollPathToVisible(path);
    }

    /**
     * Scroll the given node in the tree into view.
     */
    public void scrollNodeToVisible(TreeTableNode node) {
        // A null node makes getAncestors return null, which the TreePath constructor rejects.
        scrollPathToVisible(new TreePath(getAncestors(node)));
    }

    /**
     * Return the entire ancestry (the full path from root to the node) of a node.
     */
    private TreeTableNode[] getAncestors(TreeTableNode node) {
        return buildAncestors(node, 0);
    }

    /**
     * The recursion climbs to the root and allocates the array once the root's null parent is
     * reached, then fills it while unwinding. For A, B, C the depth is 3: A goes to index 0, B to
     * 1 and C to 2.
     */
    private TreeTableNode[] buildAncestors(TreeTableNode node, int numberOfParentsSeen) {
        if (node == null) {
            if (numberOfParentsSeen == 0) {
                return null;
            } else {
                return new TreeTableNode[numberOfParentsSeen];
            }
        } else {
            TreeTableNode[] ancestors = buildAncestors(node.getParent(), numberOfParentsSeen + 1);
            ancestors[ancestors.length - numberOfParentsSeen - 1] = node;
            return ancestors;
        }
    }

    public AutoscrollTree getTree() {
        return tree;
    }

    public void clearTreeIcons() {
        tree.clearTreeIcons();
    }

    /**
     * Detaches the table from the adapter before releasing the adapter's listeners. A second call
     * does nothing.
     */
    public void dispose() {
        if (tableModel != null) {
            tableModel.removeTableModelListener(this);
            tableModel.dispose();
            tableModel = null;
        }
    }
}

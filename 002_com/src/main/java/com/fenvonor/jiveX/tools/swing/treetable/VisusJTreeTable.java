package com.fenvonor.jiveX.tools.swing.treetable;

import com.fenvonor.jiveX.tools.swing.VisusJTable;
import com.fenvonor.jiveX.tools.swing.VisusJTableRenderer;
import com.fenvonor.jiveX.tools.swing.tree.VisusJTree;

import javax.swing.ListSelectionModel;
import javax.swing.tree.TreePath;

/**
 * A table showing a tree in its hierarchical column.
 * 
 */
public class VisusJTreeTable extends VisusJTable {
    /** Renderer that can be used to render the tree cells. */
    protected VisusJTreeTableCellRenderer treeRenderer;

    // Adapter of the installed TreeTableModel
    private VisusJTreeTableModelAdapter     modelAdapter;

    /**
     * Creates a {@code VisusJTreeTable} for the given model.
     */
    public VisusJTreeTable(TreeTableModel treeTableModel) {
        super();
        // The renderer must exist first, because the model adapter, the selection wrapper and the
        // editor all use it.
        this.treeRenderer = new VisusJTreeTableCellRenderer(treeTableModel, this);
        this.modelAdapter = new VisusJTreeTableModelAdapter(treeTableModel,this.treeRenderer);
        super.setModel(this.modelAdapter);
        // The tree gets the wrapper and the table gets the wrapper's list model, so both work on
        // one selection.
        ListToTreeSelectionModelWrapper selectionWrapper = new ListToTreeSelectionModelWrapper(this.treeRenderer);

        this.treeRenderer.setSelectionModel(selectionWrapper);
        setSelectionModel(selectionWrapper.getListSelectionModel());
        // Columns of class TreeTableModel.class are drawn by the tree renderer; all other columns
        // use the plain table renderer.
        this.setDefaultRenderer(TreeTableModel.class, this.treeRenderer);
        this.setDefaultRenderer(Object.class, new VisusJTableRenderer());
        this.setDefaultEditor(TreeTableModel.class, new TreeTableCellEditor(this, this.treeRenderer));

        // Show the grid
        this.setShowGrid(true);

        // No auto resizing
        this.setAutoResizeMode(AUTO_RESIZE_OFF);
        this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // Disable column move
        getTableHeader().setReorderingAllowed(false);

    }

    /**
     * Returns an appropriate editing row for the treeTable. If {@code super.getEditingRow()} indicates the editor is attempting to edit the tree portion of the treetable, so
     * -1 is returned, otherwise the value returned by {@code super.getEditingRow()} is returned.
     */
    @Override
    public int getEditingRow() {
        return (getColumnClass(editingColumn) == TreeTableModel.class) ? -1 : editingRow;
    }

    /**
     * Ensures that the row containing {@code path} is visible. {@code path} is in terms of the root of the tree, not this TreeTable.
     */
    public void scrollPathToVisible(TreePath path) {
        treeRenderer.scrollPathToVisible(path);
    }

    /**
     * A null node yields a null array, which TreePath rejects with IllegalArgumentException.
     */
    public void scrollPathToVisible(TreeTableNode node) {
        scrollPathToVisible(new TreePath(getPath(node)));
    }

    private TreeTableNode[] getPath(TreeTableNode node) {

        TreeTableNode[] path = getPathToRoot(node, 0);
        return path;
    }

    /**
     * The depth counts the nodes passed so far. Past the root, an array of that size is allocated,
     * and each frame fills slot length minus depth on the way back. For example, C under B under
     * root A gives an array of 3 with A at 0, B at 1 and C at 2.
     */
    private TreeTableNode[] getPathToRoot(TreeTableNode aNode, int depth) {
        TreeTableNode[] retNodes = null;
        /*
         * Check for null, in case someone passed in a null node, or
         * we went all the way up the tree past the root node.
         */
        if (aNode == null) {
            if (depth == 0) {
                return null;
            } else {
                retNodes = new TreeTableNode[depth];
            }
        } else {
            depth++;
            retNodes = getPathToRoot(aNode.getParent(), depth);
            retNodes[retNodes.length - depth] = aNode;
        }
        return retNodes;
    }

    /**
     * Returns the tree used to draw in the treeTable.
     */
    public VisusJTree getTree() {
        return treeRenderer;
    }

    public void removeIcons() {
        treeRenderer.removeIcons();

    }

    /**
     * Releases all resources used by this {@code VisusJTreeTable}.
     */
    public void dispose() {
        // The null check makes repeated calls harmless. The listener is removed before the adapter
        // is disposed, so this table receives no further events from it.
        if (modelAdapter != null) {
            modelAdapter.removeTableModelListener(this);
            modelAdapter.dispose();
            modelAdapter = null;
        }
    }
}

/*
 * Presents a TreeTableModel2 as a Swing table whose rows are the JTree's currently visible rows. A
 * row index is turned into a TreePath by the tree, its last component becomes the node, and the
 * call is handed to the model together with the column. The constructor registers three listeners.
 * Expansion changes fire an immediate data change, tree model events fire a deferred one, and a
 * change from the global LocaleSelector fires a structure change. dispose removes all three and
 * nulls tree and model, so the adapter must not be queried afterwards.
 */
package com.fenvonor.jiveX.tools.swing.treetable;

import com.fenvonor.tools.util.resource.locale.LocaleSelector;
import com.fenvonor.tools.util.resource.locale.LocaleSelectorAdapter;
import com.fenvonor.tools.util.resource.locale.LocaleSelectorEvent;
import com.fenvonor.tools.util.resource.locale.LocaleSelectorListener;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.AbstractTableModel;

/**
 * This is a wrapper class takes a TreeTableModel and implements the table model interface. The implementation is
 * trivial, with all of the event dispatching support provided by the superclass: the AbstractTableModel.
 */
public class TreeTableModelAdapter extends AbstractTableModel {
    /**
     * Kept in a field so dispose can remove this exact instance from the global LocaleSelector. A
     * structure change makes the table rebuild its columns and re-read their names and classes.
     */
    private final LocaleSelectorListener localeListener = new LocaleSelectorAdapter() {
        @Override
        public void selectedLocaleChanged(LocaleSelectorEvent e) {
            fireTableStructureChanged();
        }
    };

    /**
     * Source of the rows: its visible rows and their order follow its current expansion state; set
     * to null by dispose.
     */
    private JTree tree;

    protected TreeTableModel2 model;

    /**
     * Both listeners are stored so dispose can unregister the same instances they were registered
     * with.
     */
    private TreeExpansionListener expansionListener;

    private TreeModelListener modelListener;

    public TreeTableModelAdapter(TreeTableModel2 treeTableModel, JTree tree) {
        this.tree = tree;
        this.model = treeTableModel;
        // Expanding or collapsing changes which rows are visible. For example, expanding a node
        // with three children inserts three rows after it, so all table data is reported as
        // changed at once.
        expansionListener = new TreeExpansionListener() {
            @Override
            public void treeExpanded(TreeExpansionEvent event) {
                fireTableDataChanged();
            }

            @Override
            public void treeCollapsed(TreeExpansionEvent event) {
                fireTableDataChanged();
            }
        };
        // Install a TreeModelListener that updates the table later,
        // via fireDataChangedLater, when the tree model changes.
        modelListener = new TreeModelListener() {
            @Override
            public void treeNodesChanged(TreeModelEvent e) {
                fireDataChangedLater();
            }

            @Override
            public void treeNodesInserted(TreeModelEvent e) {
                fireDataChangedLater();
            }

            @Override
            public void treeNodesRemoved(TreeModelEvent e) {
                fireDataChangedLater();
            }

            @Override
            public void treeStructureChanged(TreeModelEvent e) {
                fireDataChangedLater();
            }
        };
        // The global LocaleSelector holds a reference to this adapter from here until dispose is
        // called.
        tree.addTreeExpansionListener(expansionListener);
        treeTableModel.addTreeModelListener(modelListener);
        LocaleSelector.getLocaleSelector().addLocaleSelectorListener(localeListener);
    }

    @Override
    public int getColumnCount() {
        return model.getColumnCount();
    }

    @Override
    public String getColumnName(int column) {
        return model.getColumnName(column);
    }

    @Override
    public Class getColumnClass(int column) {
        return model.getColumnClass(column);
    }

    @Override
    public Object getValueAt(int row, int column) {
        return model.getValueAt(getNodeForRow(row), column);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return model.isCellEditable(getNodeForRow(row), column);
    }

    @Override
    public void setValueAt(Object aValue, int row, int column) {
        model.setValueAt(aValue, getNodeForRow(row), column);
    }

    @Override
    public int getRowCount() {
        // Collapsed subtrees contribute no rows.
        return tree.getRowCount();
    }

    protected Object getNodeForRow(int row) {
        // JTree.getPathForRow returns null for a row outside 0 to getRowCount()-1, so callers must
        // pass a visible row.
        return tree.getPathForRow(row).getLastPathComponent();
    }

    protected void fireDataChangedLater() {
        // Runs the notification on the event queue after the current event has finished, so every
        // other listener of the same model event has been notified before the table re-reads its
        // rows.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                fireTableDataChanged();
            }
        });
    }

    /**
     * The null checks make a second call skip the tree and model steps; only the locale listener
     * removal is repeated.
     */
    public void dispose() {
        LocaleSelector.getLocaleSelector().removeLocaleSelectorListener(localeListener);
        if (tree != null) {
            tree.removeTreeExpansionListener(expansionListener);
            tree = null;
        }
        if (model != null) {
            model.removeTreeModelListener(modelListener);
            model = null;
        }
    }

    /**
     * Throws ClassCastException unless the constructor was given a TreeTableCellRenderer, and
     * returns null after dispose.
     */
    public TreeTableCellRenderer getTreeTable() {
        return (TreeTableCellRenderer) tree;
    }
}

/*
 * Tree table in list style that keeps its selected cell across model updates from a
 * TreeTableModelAdapter, and whose clearSelection does nothing, so that call never empties the
 * selection.
 */
package com.fenvonor.jiveX.tools.swing.treetable;

import de.pixopia.visuslaf.support.VisusLafControl;

import javax.swing.event.TableModelEvent;

public class SelectableCriteriaTreeTable extends TreeTable3 {
    public SelectableCriteriaTreeTable(TreeTableModel2 treeTableModel) {
        super(treeTableModel);
        VisusLafControl.get().setStyle(this, ":visuslaf:List");

    }

    @Override
    public void tableChanged(TableModelEvent e) {
        if (e.getSource() instanceof TreeTableModelAdapter) {
            TreeTableModelAdapter source = (TreeTableModelAdapter) e.getSource();
            TreeTable3 treeTable = source.getTreeTable().getTreeTable();
            // The selection is read before super.tableChanged, which can reset it, and then
            // reapplied to the same row and column.
            int row = treeTable.getSelectedRow();
            int col = treeTable.getSelectedColumn();
            super.tableChanged(e);
            changeSelection(row, col, false, true);
        } else
            super.tableChanged(e);
    }

    // Don't allow clearSelection!
    @Override
    public void clearSelection() {
    }
}

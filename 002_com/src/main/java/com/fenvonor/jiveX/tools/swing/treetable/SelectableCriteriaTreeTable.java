package com.fenvonor.jiveX.tools.swing.treetable;

import de.pixopia.visuslaf.support.VisusLafControl;

import javax.swing.event.TableModelEvent;

public class SelectableCriteriaTreeTable extends VisusJTreeTable {
    public SelectableCriteriaTreeTable(TreeTableModel treeTableModel) {
        super(treeTableModel);
        VisusLafControl.get().setStyle(this, ":visuslaf:List");

    }

    /**
     * Remembers the selected cell before the table reloads and restores it afterwards, since a
     * model change would otherwise drop the selection. The cell is read from the adapter's tree
     * table.
     */
    @Override
    public void tableChanged(TableModelEvent e) {
        if (e.getSource() instanceof VisusJTreeTableModelAdapter) {
            VisusJTreeTableModelAdapter source = (VisusJTreeTableModelAdapter) e.getSource();
            VisusJTreeTable treeTable = source.getTree().getTreeTable();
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

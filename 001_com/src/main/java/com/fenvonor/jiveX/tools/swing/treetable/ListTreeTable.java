package com.fenvonor.jiveX.tools.swing.treetable;

import de.pixopia.visuslaf.support.VisusLafControl;

import javax.swing.event.TableModelEvent;

/**
 * A tree table styled as a list that keeps its selection when the table data changes.
 */
public class ListTreeTable extends TreeTable3 {

    public ListTreeTable(TreeTableModel2 treeTableModel) {
        super(treeTableModel);
        VisusLafControl.get().setStyle(this, ":visuslaf:List");
    }

    @Override
    public void tableChanged(TableModelEvent e) {
        // Only adapter events get this handling. The selected row and column are read before
        // super.tableChanged, which may reset the selection, and are restored afterwards.
        if (e.getSource() instanceof TreeTableModelAdapter) {
            // This reaches the table through the adapter's tree renderer.
            TreeTable3 table = ((TreeTableModelAdapter) e.getSource()).getTreeTable().getTreeTable();
            int selRow = table.getSelectedRow();
            int selCol = table.getSelectedColumn();
            super.tableChanged(e);
            // restore the previous selection if that row still exists
            if (selRow < getRowCount()) {
                changeSelection(selRow, selCol, false, true);
            }
        }
        else {
            super.tableChanged(e);
        }
    }

    /**
     * Intentionally does nothing, the selection is never cleared.
     */
    @Override
    public void clearSelection() {
    }
}

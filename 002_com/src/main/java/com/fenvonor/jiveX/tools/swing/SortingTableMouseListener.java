/*
 * On a left click it finds the header column under the pointer and maps it to the model index, so
 * reordered columns still sort the right data. It then flips the sort direction on whichever of
 * the two sorted model types the model is. Other model types are not sorted, but the table is
 * still repainted and any RowSorter is told that all rows changed.
 */
package com.fenvonor.jiveX.tools.swing;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class SortingTableMouseListener extends MouseAdapter {

    private TableModel model;
    private JTable table;
    /**
     * Indexed by model column, so moving columns on screen does not change it. Null makes every
     * column sortable.
     */
    private boolean[] sortableCols = null;

    public SortingTableMouseListener(JTable table, TableModel model, boolean[] sortableCols) {
        this.table = table;
        this.model = model;
        this.sortableCols = sortableCols;
    }

    public SortingTableMouseListener(JTable table, TableModel model) {
        this(table, model, null);
    }

    public void mouseClicked(MouseEvent e) {
        if(SwingUtilities.isLeftMouseButton(e)) {
            TableColumnModel tcm = table.getTableHeader().getColumnModel();
            // -1 when the x lies past the last column, which skips sorting.
            int index = tcm.getColumnIndexAtX(e.getX());
            if(index >= 0) {
                int modelIndex = table.convertColumnIndexToModel(index);
                // When not null, sortableCols needs an entry for every model column.
                if(sortableCols == null || sortableCols[modelIndex]) {
                    if(model instanceof com.fenvonor.jiveX.tools.swing.table.SortedTableModel) {
                        com.fenvonor.jiveX.tools.swing.table.SortedTableModel tmp = (com.fenvonor.jiveX.tools.swing.table.SortedTableModel) model;
                        tmp.setSortColumn(modelIndex, !tmp.isSortAscending());
                    }
                    else if(model instanceof SortedTableModel) {
                        SortedTableModel tmp = (SortedTableModel) model;
                        tmp.sort(modelIndex, !tmp.isAscending());
                    }
                }
            }
            // Runs on every left click, even one that sorted nothing.
            table.repaint();
            if (table.getRowSorter() != null) {
                table.getRowSorter().allRowsChanged();
            }
        }
    }
}

/*
 * Tree table model whose column count and headers come from a fixed name array passed in at
 * construction.
 */
package com.fenvonor.jiveX.tools.analysis.ui;

import com.jidesoft.grid.Row;
import com.jidesoft.grid.TreeTableModel;

public class ColumnTableModel extends TreeTableModel<Row> {
    private String[] columnNames;

    public ColumnTableModel(String[] columnNames) {
        super();
        this.columnNames = columnNames;
    }

    @Override public int getColumnCount() {
        return columnNames.length;
    }

    /**
     * An index outside the array throws ArrayIndexOutOfBoundsException.
     */
    @Override public String getColumnName(int i) {
        return columnNames[i];
    }
}

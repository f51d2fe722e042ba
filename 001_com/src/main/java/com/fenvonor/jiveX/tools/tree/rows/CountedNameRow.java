/*
 * Represents a named tree-table row whose count begins at 1 and rises by one per increment.
 * getValueAt places the name and count at the positions of QuantificationPanel's RV event class
 * and count columns.
 */
package com.fenvonor.jiveX.tools.tree.rows;

import com.jidesoft.grid.DefaultExpandableRow;
import com.fenvonor.jiveX.tools.analysis.ui.QuantificationPanel;

import java.util.Arrays;

/*
 * Class for an item row in a tree table.
 **/
public class CountedNameRow extends DefaultExpandableRow {

    private String name;
    private int count;
    final static int valueColumn;
    final static int countColumn;
    static {
        // Looked up once at class load from the RV event class column list. A missing name makes
        // indexOf return -1, leaving that value unshown.
        valueColumn = Arrays
                .asList(QuantificationPanel.getRVEventClassColumns())
                .indexOf(QuantificationPanel.getRVEventClassColumnName());
        countColumn = Arrays
                .asList(QuantificationPanel.getRVEventClassColumns())
                .indexOf(QuantificationPanel.getCountColumnName());
    }

    public CountedNameRow(String name) {
        this.name = name;
        this.count = 1;
    }

    public void increment() {
        count++;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    @Override
    public Object getValueAt(int column) {
        if (column == valueColumn)
            return this.getName();
        if (column == countColumn)
            return this.getCount();
        return null;
    }

}

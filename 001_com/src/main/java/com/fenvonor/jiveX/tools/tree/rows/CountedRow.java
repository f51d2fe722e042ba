/*
 * Provides an aggregate tree-table row with a label and a count, displayed at the RV event class
 * and count column positions from QuantificationPanel.
 */
package com.fenvonor.jiveX.tools.tree.rows;

import com.jidesoft.grid.DefaultExpandableRow;
import com.fenvonor.jiveX.tools.analysis.ui.QuantificationPanel;

import java.util.Arrays;

/*
 * Class for an item row in a tree table.
 **/
public class CountedRow extends DefaultExpandableRow {

    private String value;
    /**
     * Left at the default 0, unlike the named rows, which start at 1. The count therefore equals
     * the number of increment calls, which is how CategorizedRow and ListenerRow total their
     * children.
     */
    private int count;
    final static int valueColumn;
    final static int countColumn;
    static {
        valueColumn = Arrays
                .asList(QuantificationPanel.getRVEventClassColumns())
                .indexOf(QuantificationPanel.getRVEventClassColumnName());
        countColumn = Arrays
                .asList(QuantificationPanel.getRVEventClassColumns())
                .indexOf(QuantificationPanel.getCountColumnName());
    }

    public CountedRow(String value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public int getCount() {
        return count;
    }

    public void increment() {
        count++;
    }

    @Override
    public Object getValueAt(int column) {
        if (column == valueColumn)
            return this.getValue();
        if (column == countColumn)
            return this.getCount();
        return null;
    }

}

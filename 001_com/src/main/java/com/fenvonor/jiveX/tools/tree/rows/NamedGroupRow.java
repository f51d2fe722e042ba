/*
 * Models a named tree-table row with a count starting at 1 and one child row per distinct key
 * passed to addRow. Child rows are TableGroup instances kept in a map and attached to this row; a
 * repeated key increments the existing child instead. The row's own count changes only through
 * increment, never through addRow.
 */
package com.fenvonor.jiveX.tools.tree.rows;

import com.jidesoft.grid.DefaultExpandableRow;
import com.fenvonor.jiveX.tools.analysis.model.tree.table.TableGroup;
import com.fenvonor.jiveX.tools.analysis.ui.QuantificationPanel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/*
 * Class for an item row in a tree table.
 **/
public class NamedGroupRow extends DefaultExpandableRow {

    final static int nameColumn;
    final static int countColumn;
    static {
        // Computed once at class load from the RV event class columns; the value is -1 if a name
        // is missing there.
        nameColumn = Arrays
                .asList(QuantificationPanel.getRVEventClassColumns())
                .indexOf(QuantificationPanel.getRVEventClassColumnName());
        countColumn = Arrays
                .asList(QuantificationPanel.getRVEventClassColumns())
                .indexOf(QuantificationPanel.getCountColumnName());
    }
    private String name;
    private int count;
    private HashMap<String, CountedLabelRow> childRows;

    public NamedGroupRow(String name) {
        this.name = name;
        this.count = 1;
        childRows = new HashMap<String, CountedLabelRow>();
    }

    public void increment() {
        count++;
    }

    public void addRow(String key) {
        if (childRows.containsKey(key)) {
            childRows.get(key).increment();
        } else {
            // Stored in a map of CountedLabelRow, so TableGroup must be a CountedLabelRow subtype.
            // For example, addRow("x") twice leaves one child for x, incremented once.
            TableGroup childRow = new TableGroup(key);
            childRows.put(key, childRow);
            addChild(childRow);
        }
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public List<CountedLabelRow> getRows() {
        return new ArrayList<CountedLabelRow>(childRows.values());
    }

    @Override
    public Object getValueAt(int column) {
        if (column == nameColumn)
            return this.getName();
        if (column == countColumn)
            return this.getCount();
        return null;
    }

}

/*
 * Shows a CountedNameRow's name and count at the group name and count positions of
 * QuantificationPanel's group columns. EventRow creates one per distinct source.
 */
package com.fenvonor.jiveX.tools.tree.rows.nodes;

import com.fenvonor.jiveX.tools.tree.rows.CountedNameRow;
import com.fenvonor.jiveX.tools.analysis.ui.QuantificationPanel;

import java.util.Arrays;

/*
 * Class for an item row in a tree table.
 **/
public class SourceRow extends CountedNameRow {

    final static int typeColumn;
    final static int countColumn3;
    static {
        // Set once at class load from the group column list; a missing name yields -1 and hides
        // that value.
        typeColumn = Arrays.asList(QuantificationPanel.getGroupColumns())
                .indexOf(QuantificationPanel.getGroupNameColumnName());
        countColumn3 = Arrays.asList(QuantificationPanel.getGroupColumns())
                .indexOf(QuantificationPanel.getCountColumnName());
    }

    public SourceRow(String type) {
        super(type);
    }

    @Override
    public Object getValueAt(int column) {
        if (column == typeColumn)
            return this.getName();
        if (column == countColumn3)
            return this.getCount();
        return null;
    }

}

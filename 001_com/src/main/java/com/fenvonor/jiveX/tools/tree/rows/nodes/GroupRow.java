/*
 * Shows a CountedNameRow's name and count at the group name and count positions of
 * QuantificationPanel's group column list, instead of the RV event class columns. EventRow creates
 * these as its type children.
 */
package com.fenvonor.jiveX.tools.tree.rows.nodes;

import com.fenvonor.jiveX.tools.tree.rows.CountedNameRow;
import com.fenvonor.jiveX.tools.analysis.ui.QuantificationPanel;

import java.util.Arrays;

/*
 * Class for an item row in a tree table.
 **/
public class GroupRow extends CountedNameRow {

    final static int typeColumn;
    final static int countColumn4;
    static {
        // Resolved once at class load; a column name missing from the list gives -1, so that value
        // is not shown.
        typeColumn = Arrays.asList(QuantificationPanel.getGroupColumns())
                .indexOf(QuantificationPanel.getGroupNameColumnName());
        countColumn4 = Arrays.asList(QuantificationPanel.getGroupColumns())
                .indexOf(QuantificationPanel.getCountColumnName());
    }

    public GroupRow(String type) {
        super(type);
    }

    @Override
    public Object getValueAt(int column) {
        if (column == typeColumn)
            return this.getName();
        if (column == countColumn4)
            return this.getCount();
        return null;
    }

}

/*
 * Specialises CategorizedRow for an event. Its aggregates are TypeRow objects, new type children
 * are GroupRow, new source children are SourceRow, and its cells come from QuantificationPanel's
 * group column list. Reading any cell detaches the groups aggregate from the tree.
 */
package com.fenvonor.jiveX.tools.tree.rows.nodes;

import com.fenvonor.jiveX.tools.tree.rows.CategorizedRow;
import com.fenvonor.jiveX.tools.analysis.ui.QuantificationPanel;

import java.util.Arrays;

/*
 * Class for an item row in a tree table.
 **/
public class EventRow extends CategorizedRow {

    final static int typeColumn;
    final static int countColumn5;
    static {
        // Looked up in the group columns rather than using the fixed 0 and 1 of CategorizedRow;
        // the value is -1 if absent.
        typeColumn = Arrays.asList(QuantificationPanel.getGroupColumns())
                .indexOf(QuantificationPanel.getGroupNameColumnName());
        countColumn5 = Arrays.asList(QuantificationPanel.getGroupColumns())
                .indexOf(QuantificationPanel.getCountColumnName());
    }

    public EventRow(String type) {
        super(type, new TypeRow(typesLabel), new TypeRow(sourcesLabel),
                new TypeRow(groupsLabel));
    }

    /**
     * The removal runs on every cell read, not at construction, so the groups aggregate stays a
     * child until getValueAt is first called. addGroup keeps counting into it after that.
     */
    @Override
    public Object getValueAt(int column) {
        // do not display event groups
        super.removeChild(groupsGroup);
        if (column == typeColumn)
            return this.getName();
        if (column == countColumn5)
            return this.getCount();
        return null;
    }

    @Override
    public void addType(String artefactType) {
        if (typeRows.containsKey(artefactType)) {
            typeRows.get(artefactType).increment();
        } else {
            GroupRow childRow = new GroupRow(artefactType);
            typeRows.put(artefactType, childRow);
            typesGroup.addChild(childRow);
        }
        typesGroup.increment();
    }

    @Override
    public void addSource(String artefactSource) {
        if (sourceRows.containsKey(artefactSource)) {
            sourceRows.get(artefactSource).increment();
        } else {
            SourceRow childRow = new SourceRow(artefactSource);
            sourceRows.put(artefactSource, childRow);
            sourcesGroup.addChild(childRow);
        }
        sourcesGroup.increment();
    }

}

/*
 * Builds a tree-table row that counts occurrences of one named item and breaks them down under
 * three aggregate children for groups, types and sources. Each add call either increments the
 * existing child row for that key or creates one with count 1. It then always increments the
 * matching aggregate, so an aggregate's count equals the sum of its children's counts. For
 * example, addType("A"), addType("A"), addType("B") leave A at 2, B at 1 and the types aggregate
 * at 3. Subclasses supply their own aggregate and child row classes through the four-argument
 * constructor and overrides.
 */
package com.fenvonor.jiveX.tools.tree.rows;

import com.jidesoft.grid.DefaultExpandableRow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
 * Class for an item row in a tree table.
 **/
public class CategorizedRow extends DefaultExpandableRow {

    private String name;
    /**
     * Starts at 1 in the constructor, because creating the row records the first occurrence;
     * increment adds each repeat.
     */
    private int count;
    /**
     * Keyed by the added string. Each value is also attached as a child of the matching aggregate
     * row, so the map and the tree hold the same objects.
     */
    protected HashMap<String, CountedLabelRow> groupRows;
    protected HashMap<String, CountedNameRow> typeRows;
    protected HashMap<String, CountedNameRow> sourceRows;
    protected CountedRow typesGroup;
    protected final static String typesLabel = "Types";
    protected CountedRow sourcesGroup;
    protected final static String sourcesLabel = "Sources";
    protected CountedRow groupsGroup;
    protected final static String groupsLabel = "Groups";
    /**
     * Fixed cell positions 0 and 1, unlike the other row classes, which look theirs up from
     * QuantificationPanel column lists.
     */
    final static int nameColumn = 0;
    final static int countColumn = 1;

    public static String getTypesLabel() {
        return typesLabel;
    }

    public static String getSourcesLabel() {
        return sourcesLabel;
    }

    public static String getGroupsLabel() {
        return groupsLabel;
    }

    public CategorizedRow(String name) {
        this(name, new CountedRow(typesLabel), new CountedRow(sourcesLabel),
                new CountedRow(groupsLabel));
    }

    public CategorizedRow(String name, CountedRow typesAggregationRow,
            CountedRow sourcesAggregationRow, CountedRow groupsAggregationRow) {
        this.name = name;
        this.count = 1;
        groupRows = new HashMap<String, CountedLabelRow>();
        typeRows = new HashMap<String, CountedNameRow>();
        sourceRows = new HashMap<String, CountedNameRow>();

        this.groupsGroup = groupsAggregationRow;
        this.typesGroup = typesAggregationRow;
        this.sourcesGroup = sourcesAggregationRow;
        // Attaches the aggregates in the order groups, types, sources, whatever the parameter
        // order.
        addChild(groupsAggregationRow);
        addChild(typesAggregationRow);
        addChild(sourcesAggregationRow);
    }

    public void increment() {
        this.count++;
    }

    public void addGroup(String artefactGroup) {
        if (groupRows.containsKey(artefactGroup)) {
            groupRows.get(artefactGroup).increment();
        } else {
            CountedLabelRow childRow = new CountedLabelRow(artefactGroup);
            groupRows.put(artefactGroup, childRow);
            groupsGroup.addChild(childRow);
        }
        groupsGroup.increment();
    }

    public void addType(String artefactType) {
        if (typeRows.containsKey(artefactType)) {
            typeRows.get(artefactType).increment();
        } else {
            CountedNameRow childRow = new CountedNameRow(artefactType);
            typeRows.put(artefactType, childRow);
            typesGroup.addChild(childRow);
        }
        typesGroup.increment();
    }

    public void addSource(String artefactSource) {
        if (sourceRows.containsKey(artefactSource)) {
            sourceRows.get(artefactSource).increment();
        } else {
            CountedNameRow childRow = new CountedNameRow(artefactSource);
            sourceRows.put(artefactSource, childRow);
            sourcesGroup.addChild(childRow);
        }
        sourcesGroup.increment();
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    /**
     * Returns a new list on each call, so callers can change it without touching the map; its
     * order follows the HashMap and is unspecified.
     */
    public List<CountedLabelRow> getGroups() {
        return new ArrayList<CountedLabelRow>(groupRows.values());
    }

    public List<CountedNameRow> getTypes() {
        return new ArrayList<CountedNameRow>(typeRows.values());
    }

    public List<CountedNameRow> getSources() {
        return new ArrayList<CountedNameRow>(sourceRows.values());
    }

    public int getGroupsCount() {
        return groupsGroup.getCount();
    }

    public int getTypesCount() {
        return typesGroup.getCount();
    }

    public int getSourcesCount() {
        return sourcesGroup.getCount();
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

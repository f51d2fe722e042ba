package com.fenvonor.jiveX.tools.database.utils.sqldump;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The table info is used to hold table information from the database and will be used while sorting
 * the tables.
 */
public class TableInfo {

    private String name;
    /**
     * Names come from the foreign key metadata. parents holds the same tables as objects once
     * linkParents has run.
     */
    private List<String> parentNames = new ArrayList<String>();
    private List<TableInfo> parents = new ArrayList<TableInfo>();
    private List<TableInfo> children = new ArrayList<TableInfo>();

    public TableInfo() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getParentNames() {
        return parentNames;
    }

    public void setParentNames(List<String> parentNames) {
        this.parentNames = parentNames;
    }

    public void addParentName(String parentName) {
        // One parent may be reported once per key column, and only the first report is kept.
        if (!parentNames.contains(parentName)) {
            parentNames.add(parentName);
        }
    }

    @Override
    public String toString() {
        return "(" + name + "->" + parentNames + ")\n";
    }

    public List<TableInfo> getParents() {
        return this.parents;
    }

    /**
     * Creates the linkage between the parent and the child tables.
     * The map contains all the table information mapped to the table name.
     *
     * @param map the tables.
     */
    public void linkParents(Map<String, TableInfo> map) {
        String parentName;
        Iterator<String> iter = this.parentNames.iterator();
        TableInfo parent;
        while (iter.hasNext()) {
            parentName = iter.next();
            // Every parent name must be a key of the map. Each call appends again, so this runs
            // once per table.
            parent = map.get(parentName);
            parents.add(parent);
            parent.addChild(this);
        }
    }

    public void addChild(TableInfo info) {
        this.children.add(info);
    }

    public List<TableInfo> getChildren() {
        return this.children;
    }
}

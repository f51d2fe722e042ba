/*
 * Keeps an ordered list of context menu rows, each a two-element vector holding an action ID and
 * then its alias, added through addRow and looked up by action.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.config;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Wraps context menu entries for one general location.
 */
public class ActionEntries {

    private ArrayList<Row2> rows = new ArrayList<Row2>();

    public void addAction(String action) {
        // Uses an empty alias so the row still has two elements for getAlias.
        addRow(action, "");
    }

    public void addRow(String action, String alias) {
        Row2 row = new Row2();
        row.add(action);
        row.add(alias);
        rows.add(row);
    }

    public ArrayList<Row2> getRows() {
        return rows;
    }

    public boolean containsAction(String command) {
        //see if the provided command is contained in the rows
        for (Row2 row : rows) {
            // command must not be null, since equals is called on it.
            if (command.equals(row.getAction())) {
                return true;
            }
        }
        return false;
    }

    public class Row2 extends Vector<String> {

        public String getAction() {
            return get(0);
        }

        public String getAlias() {
            return get(1);
        }
    }

    public ActionEntries copy() {
        ActionEntries copy = new ActionEntries();
        copy.rows = new ArrayList<Row2>();
        for (Row2 row : rows) {
            // Rows are added by reference, so the copy has its own list but shares each Row2 with
            // this object.
            copy.rows.add(row);
        }

        return copy;
    }
}

/*
 * Groups several color tables so callers can gather, search and unhide levels across all of them.
 * Tables are held in insertion order, null tables are skipped on add, and index lookups outside
 * the range return null.
 */
package com.fenvonor.jiveX.viewer.model.radiotherapy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

/** Set of color tables. */
public class ColorTableSet {

    // Methods

    public void addTable(ColorTable colorTable) {
        if (colorTable == null) return;
        tables.add(colorTable);
    }

    public ColorTable getTable(int index) {
        if ((index >= 0) && (index < tables.size())) {
            return (ColorTable)tables.get(index);
        }
        return null;
    }

    public int size() {
        return tables.size();
    }

    /** Returns the distinct levels of all tables in ascending order. */
    public ArrayList getAllLevels() {
        ArrayList list = new ArrayList();
        for (int i = 0; i < tables.size(); i++) {
            final ColorTable table = (ColorTable)tables.get(i);
            Iterator it = table.iterator();
            while (it.hasNext()) {
                final ColorLevel cl = (ColorLevel)it.next();
                Float level = cl.getLevel();
                // Autoboxed Float values compare with equals, so a level shared by two tables is
                // listed once; Collections.sort then orders them ascending, e.g. 100, 95 and 95
                // give 95, 100.
                if (!list.contains(level)) {
                    list.add(level);
                }
            }
        }
        Collections.sort(list);
        return list;
    }

    /**
     * Returns the entry from the first table, in insertion order, that holds the level exactly;
     * later tables with the same level are not reached.
     */
    public ColorLevel findLevel(float level) {
        ColorLevel cl = null;
        for (int i = 0; i < tables.size(); i++) {
            final ColorTable table = (ColorTable)tables.get(i);
            cl = table.findLevel(level);
            if (cl != null) {
                return cl;
            }
        }
        return null;
    }

    public void showAllLevels() {
        for (int i = 0; i < tables.size(); i++) {
            final ColorTable table = (ColorTable)tables.get(i);
            Iterator it = table.iterator();
            while (it.hasNext()) {
                ColorLevel cl = (ColorLevel)it.next();
                cl.setVisible(true);
            }
        }
    }


    private Vector tables = new Vector();
}

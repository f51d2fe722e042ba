/*
 * Keeps a two-level table that maps a film size ID, then an orientation, to a set of allowed
 * display formats, with "*" as the key that matches any value. Entries are added one pair at a
 * time, or a whole orientation table is put under "*". get looks up an exact pair, while
 * getDisplayFormatRangeSelectedSet falls back to the "*" film-size table and the "*" orientation
 * entry. A selected value and a default value are carried alongside but play no part in either
 * lookup.
 */
package com.fenvonor.dicomTk.print;

import com.fenvonor.tools.util.set.MatrixDim;
import com.fenvonor.tools.util.set.SelectedSet;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

public class DisplayFormatDefinition implements Serializable {

    public static final String ALL_FILMSIZE = "*";
    public static final String ALL_ORIENTATION = "*";

    /**
     * Package-visible outer table mapping film size ID to an inner Hashtable of orientation to
     * set. getValues hands out this same object.
     */
    Hashtable filmSizeIDValues = new Hashtable();
    private Object defaultValue;
    private Object selectedValue;

    public DisplayFormatDefinition() {
    }

    /**
     * Puts the given orientation table under the "*" film size. This replaces the whole earlier
     * table there, including entries added one by one with the other add.
     */
    public void add(Hashtable ht) {
        filmSizeIDValues.put("*", ht);
    }

    /**
     * Stores under an exact key pair, creating the inner table on the first entry for a film size;
     * a repeated pair replaces its earlier set. Hashtable rejects null, so none of the three
     * arguments may be null. Lookups cast the stored value to DisplayFormatRangeSelectedSet, so
     * dfrss must be one.
     */
    public void add(String filmSizeID, String orientation, SelectedSet dfrss) {
        Hashtable ht = (Hashtable) filmSizeIDValues.get(filmSizeID);
        if (ht == null) {
            ht = new Hashtable();
            filmSizeIDValues.put(filmSizeID, ht);
        }
        ht.put(orientation, dfrss);
    }

    /**
     * Exact lookup with null read as "*", and no fallback. For example, ("A4", "PORTRAIT") returns
     * null when only ("*", "PORTRAIT") is stored.
     */
    public DisplayFormatRangeSelectedSet get(String filmSizeID, String orientation) {
        if (filmSizeID == null) {
            filmSizeID = "*";
        }
        if (orientation == null) {
            orientation = "*";
        }

        Hashtable ht = (Hashtable) filmSizeIDValues.get(filmSizeID);
        if (ht == null) {
            return null;
        }
        return (DisplayFormatRangeSelectedSet) ht.get(orientation);
    }

    public DisplayFormatRangeSelectedSet getDisplayFormatRangeSelectedSet(String filmSizeID, String orientation) {
        if (filmSizeID == null) {
            filmSizeID = "*";
        }

        if (orientation == null) {
            orientation = "*";
        }

        // Falls back to the "*" table only when there is no table at all for the exact film size.
        // An exact table that lacks the orientation does not fall back to the "*" film size.
        Hashtable ht = (Hashtable) filmSizeIDValues.get(filmSizeID);
        if (ht == null) {
            ht = (Hashtable) filmSizeIDValues.get("*");
        }
        if (ht == null) {
            return null;
        }
        // Within the chosen table, the exact orientation wins; otherwise the "*" entry is used,
        // and otherwise null is returned.
        DisplayFormatRangeSelectedSet df = (DisplayFormatRangeSelectedSet) ht.get(orientation);
        if (df != null) {
            return df;
        }
        return (DisplayFormatRangeSelectedSet) ht.get("*");
    }

    public Object getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(Object object) {
        defaultValue = object;
    }

    public Object getSelectedValue() {
        return selectedValue;
    }

    public Hashtable getValues() {
        return filmSizeIDValues;
    }

    public void setSelectedValue(Object object) {
        this.selectedValue = object;
    }

    /**
     * Stores the grid as a MatrixDim, so getSelectedValue then returns that object.
     */
    public void setSelectedValue(int rows, int columns) {
        this.setSelectedValue(new MatrixDim(rows, columns));

    }

    public String toString() {
        return toString("");
    }

    /**
     * pre is placed at the start of each entry line for indentation. Entries follow Hashtable key
     * order and are not sorted.
     */
    public String toString(String pre) {
        StringBuffer str = new StringBuffer("selectedValue: " + selectedValue
                + " default: " + defaultValue);

        Enumeration enumFilmSize = filmSizeIDValues.keys();
        while (enumFilmSize.hasMoreElements()) {
            String filmSize = (String) enumFilmSize.nextElement();
            Hashtable ht = (Hashtable) filmSizeIDValues.get(filmSize);
            for (Enumeration e = ht.keys(); e.hasMoreElements();) {
                String orientation = (String) e.nextElement();

                str.append("\n" + pre + "|    FilmSizeID: " + filmSize + " Orientation: " + orientation + " Value: " + ht.get(orientation));

            }

        }

        return str.toString();
    }
}

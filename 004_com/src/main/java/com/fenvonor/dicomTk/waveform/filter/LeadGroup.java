/*
 * Groups lead descriptions: a primary and a secondary LeadEntry, each created empty so their
 * getters return non-null entries until a setter replaces them, plus a Vector of further entries
 * filled by addEntry. Each LeadEntry carries a label array, a name and a unit. The has...Labels
 * checks let callers test whether the primary or secondary entry holds any labels before using
 * them.
 */
package com.fenvonor.dicomTk.waveform.filter;

import java.util.Vector;

public class LeadGroup {

    private LeadEntry primary = new LeadEntry();

    private LeadEntry secondary = new LeadEntry();

    private Vector<LeadEntry> entries = new Vector<LeadGroup.LeadEntry>(); // all entries

    /**
     * Appends a new entry built from the three arguments; the label array is stored by reference,
     * and duplicates are not checked.
     */
    public void addEntry(String labels[], String name, String unit) {
        LeadEntry entry = new LeadEntry();
        entry.setLabels(labels);
        entry.setName(name);
        entry.setUnit(unit);
        entries.add(entry);
    }
    public LeadEntry getPrimary() {
        return primary;
    }

    public void setPrimary(LeadEntry primary) {
        this.primary = primary;
    }

    public LeadEntry getSecondary() {
        return secondary;
    }

    public void setSecondary(LeadEntry secondary) {
        this.secondary = secondary;
    }

    public Vector<LeadEntry> getEntries() {
        return entries;
    }

    public void setEntries(Vector<LeadEntry> entries) {
        this.entries = entries;
    }

    // **********************************************************************************************

    public boolean hasSecondaryLabels() {
        // True only when the secondary labels are non-null and hold at least one element; a null
        // or zero-length array both give false.
        if (getSecondary().getLabels()==null) {
            return false;
        } else if (getSecondary().getLabels().length>0) {
            return true;
        } else {
            return false;
        }
    }

    public boolean hasPrimaryLabels() {
        if (getPrimary().getLabels()==null) {
            return false;
        } else if (getPrimary().getLabels().length>0) {
            return true;
        } else {
            return false;
        }
    }


    // **********************************************************************************************


    public class LeadEntry {
        /**
         * LeadEntry is a non-static inner class, so an entry can only be created through a
         * LeadGroup instance; labels start as an empty array.
         */
        private String labels[] = new String[0];

        private String name = "";

        private String unit = "";

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String[] getLabels() {
            return labels;
        }

        /**
         * Appends the separator after every label, including the last: labels {"I","II"} with ","
         * give "I,II,", and an empty array gives "". A null array set through setLabels makes the
         * loop throw NullPointerException.
         */
        public String joinLabels(String sep) {
            StringBuffer buf = new StringBuffer(1000);
            for (int a = 0; a < labels.length; a++) {
                buf.append(labels[a]);
                buf.append(sep);
            }
            return buf.toString();
        }

        public void setLabels(String[] labels) {
            this.labels = labels;
        }

        public String getName() {
            return name;

        }
        public void setName(String name) {
            this.name = name;
        }
    }
}

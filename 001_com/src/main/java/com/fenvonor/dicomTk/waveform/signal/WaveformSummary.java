/*
 * Collects lead-name groups for a summary: a primary and a secondary LeadGroup, each starting
 * empty, plus a list of labelled groups. Each LeadGroup holds lead names, a label and a
 * description, and can join its names. LeadGroup is an inner class, so each instance belongs to an
 * enclosing summary.
 */
package com.fenvonor.dicomTk.waveform.signal;

import java.util.Vector;

public class WaveformSummary {
    private LeadGroup primary = new LeadGroup();
    private LeadGroup secondary = new LeadGroup();
    /**
     * Keeps insertion order; addGroup appends, while setGroups swaps in the caller's own list.
     */
    private Vector<LeadGroup> groups = new Vector<>();

    public void addGroup(String[] leads, String label, String label2) {
        LeadGroup group = new LeadGroup();

        // The array and strings are stored as given, not copied.
        group.setLeads(leads);
        group.setLabel(label);
        group.setDescription(label2);
        groups.add(group);
    }

    public LeadGroup getPrimary() {
        return primary;
    }

    public void setPrimary(LeadGroup primary) {
        this.primary = primary;
    }

    public LeadGroup getSecondary() {
        return secondary;
    }

    public void setSecondary(LeadGroup secondary) {
        this.secondary = secondary;
    }

    public Vector<LeadGroup> getGroups() {
        return groups;
    }

    public void setGroups(Vector<LeadGroup> groups) {
        this.groups = groups;
    }

    public boolean hasSecondaryLeads() {
        // True only for a non-null, non-empty array; setLeads can store null, which is why null is
        // checked.
        if (getSecondary().getLeads() != null && getSecondary().getLeads().length > 0) {
            return true;
        }

        return false;
    }

    public boolean hasPrimaryLeads() {
        if (getPrimary().getLeads() != null && getPrimary().getLeads().length > 0) {
            return true;
        }

        return false;
    }

    public class LeadGroup {
        private String[] leads = new String[0];
        private String label = "";
        private String description = "";

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String[] getLeads() {
            return leads;
        }

        public String joinLeads(String delim) {

            // Example: leads I, II, III with delimiter ", " give "I, II, III"; an empty array
            // gives an empty string.
            StringBuilder sb = new StringBuilder(1000);
            for (int i = 0; i < leads.length; i++) {
                if (i > 0) {
                    sb.append(delim);
                }
                sb.append(leads[i]);
            }

            return sb.toString();

        }

        public void setLeads(String[] leads) {
            this.leads = leads;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }
    }
}

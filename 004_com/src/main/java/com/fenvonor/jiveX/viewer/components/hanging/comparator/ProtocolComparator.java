/*
 * Base class for protocol comparators that holds the sort direction. Subclasses read isAscending
 * on every compare, so setAscending changes the order of any later sort.
 */
package com.fenvonor.jiveX.viewer.components.hanging.comparator;

import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocol;

import java.util.Comparator;

public abstract class ProtocolComparator implements Comparator<HangingProtocol> {
    private boolean ascending;

    public ProtocolComparator(boolean isAscending) {
        super();
        this.ascending = isAscending;
    }

    public boolean isAscending() {
        return ascending;
    }

    public void setAscending(boolean isAscending) {
        this.ascending = isAscending;
    }
}

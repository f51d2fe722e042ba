/*
 * Orders protocols by priorityIndex, with the lower index first when ascending.
 */
package com.fenvonor.jiveX.viewer.components.hanging.comparator;

import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocol;

public class PriorityComparator extends ProtocolComparator {
    public PriorityComparator(boolean ascending) {
        super(ascending);
    }

    /**
     * Sorts protocols by their priorityIndex.
     */
    @Override
    public int compare(HangingProtocol p1, HangingProtocol p2) {
        // The difference is reduced to its sign and then flipped by factor: for indexes 2 and 5,
        // result is -3, so -1 is returned when ascending and 1 when descending.
        int result = p1.getPriorityIndex() - p2.getPriorityIndex();
        int factor = isAscending() ? 1 : -1;
        if (result < 0) {
            return -factor;
        } else if (result == 0) {
            return 0;
        }
        return factor;
    }
}

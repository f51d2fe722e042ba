/*
 * Compares Integers by int value, ascending or descending as fixed at construction.
 */
package com.fenvonor.tools.lang;

import java.util.Comparator;

public class IntegerComparator implements Comparator<Integer> {

    private boolean ascending = true;

    public IntegerComparator(boolean ascending) {
        this.ascending = ascending;
    }

    @Override
    public int compare(Integer o1, Integer o2) {
        // A null argument counts as 0, so null and 0 compare equal.
        int i1 = 0, i2 = 0;
        if (o1 != null) {
            i1 = o1.intValue();
        }
        if (o2 != null) {
            i2 = o2.intValue();
        }
        return ascending ? Integer.compare(i1, i2) : Integer.compare(i2, i1);
    }
}

package com.fenvonor.mail.servicepart.util;

import com.fenvonor.mail.servicepart.types.Ranked;

import java.util.Comparator;

/**
 * This comparator sorts according to the ranks associated with the objects
 * implementing the com.fenvonor.mail.servicepart.types.Ranked interface.
 * Null values are sorted last.
 * 
 */
public class OrderComparator implements Comparator<Ranked> {
    /**
     * Just return the difference of both associated ranks.
     */
    @Override
    public int compare(Ranked r1, Ranked r2) {
        // Identical references, including two nulls, compare equal. Any null sorts after every
        // non-null value.
        if (r1 == r2) {
            return 0;
        } else if (null == r1) {
            return 1;
        } else if (null == r2) {
            return -1;
        } else {
            return r1.getRank() - r2.getRank();
        }
    }
}

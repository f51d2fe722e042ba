/*
 * Orders hanging protocols by priority index, ascending or descending.
 */
package com.fenvonor.jiveX.viewer.components.hanging.sorting;

import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocol;

public class PriorityComparator extends DirectionComparator
{
    public PriorityComparator(boolean ascending)
    {
        super(ascending);
    }

    @Override
    public int compare(HangingProtocol object1, HangingProtocol object2)
    {
        int result = object1.getPriorityIndex() - object2.getPriorityIndex();
        int modifier = getAscending() ? 1 : -1;

        // Only the sign of the difference is used: indexes 2 and 5 give -3, which returns -1
        // ascending and 1 descending.
        if (result < 0)
        {
            return -modifier;
        }
        else if (result == 0)
        {
            return 0;
        }
        else
        {
            return modifier;
        }
    }
}

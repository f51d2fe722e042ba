/*
 * Orders hanging protocols by alias using case-sensitive String.compareTo, reversed when the
 * direction flag is descending.
 */
package com.fenvonor.jiveX.viewer.components.hanging.sorting;

import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocol;

public class AliasComparator extends DirectionComparator
{

    public AliasComparator(boolean ascending)
    {
        super(ascending);
    }

    @Override
    public int compare(HangingProtocol object1, HangingProtocol object2)
    {
        String alias1 = object1.getAlias();
        String alias2 = object2.getAlias();
        // The sign flip turns "A" before "B" into "B" before "A" when descending.
        int modifier = getAscending() ? 1 : -1;

        return modifier * alias1.compareTo(alias2);
    }
}

/*
 * Orders protocols by alias using String.compareTo, which is case-sensitive, so "B" comes before
 * "a"; the result is negated when descending.
 */
package com.fenvonor.jiveX.viewer.components.hanging.comparator;

import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocol;

public class AliasComparator extends ProtocolComparator {
    public AliasComparator(boolean ascending) {
        super(ascending);
    }

    @Override
    public int compare(HangingProtocol p1, HangingProtocol p2) {
        String aliasOne = p1.getAlias();
        String aliasTwo = p2.getAlias();
        int factor = isAscending() ? 1 : -1;
        return factor * aliasOne.compareTo(aliasTwo);
    }
}

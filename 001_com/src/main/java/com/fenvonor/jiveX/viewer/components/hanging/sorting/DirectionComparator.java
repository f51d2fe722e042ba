/*
 * Base for the protocol comparators that holds one ascending flag; subclasses read it at each
 * comparison to set their sign.
 */
package com.fenvonor.jiveX.viewer.components.hanging.sorting;

import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocol;

import java.util.Comparator;

public abstract class DirectionComparator implements Comparator<HangingProtocol>
{

    private boolean ascending;


    public DirectionComparator(boolean ascending)
    {
        this.ascending = ascending;
    }


    public boolean getAscending()
    {
        return ascending;
    }


    /**
     * Affects only comparisons made afterwards; a list already sorted keeps its order until it is
     * sorted again.
     */
    public void setAscending(boolean ascending)
    {
        this.ascending = ascending;
    }
}

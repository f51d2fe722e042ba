/*
 * Keeps or drops hanging protocols by their automatic-use flag, following the mode of a
 * FilterPattern. The mode is read on every call, so a change to it takes effect on the next check.
 */
package com.fenvonor.jiveX.viewer.components.hanging.filter;

import com.fenvonor.jiveX.tools.swing.table.Filter;
import com.fenvonor.jiveX.tools.swing.table.VisusTableFilter;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocol;

public class AutoUseFilter implements Filter<HangingProtocol>, VisusTableFilter<HangingProtocol>
{
    private FilterPattern filterPattern;
    
    public AutoUseFilter(FilterPattern pattern)
    {
        this.filterPattern = pattern;
    }

    @Override
    public boolean accept(HangingProtocol object1)
    {
        Boolean autoUse = object1.getUseHangingProtocolAutomatically();
        
        // Mode 0 keeps all protocols, 1 keeps only automatic ones and 2 keeps only the rest; any
        // other mode drops everything.
        switch(filterPattern.getMode())
        {
            case 0: return true;
            case 1: return autoUse;
            case 2: return !autoUse;
        }
        
        return false;
    }

    /**
     * As a filter of the protocol table: a row stays visible when the protocol is accepted.
     */
    @Override
    public boolean filter(HangingProtocol protocol)
    {
        return accept(protocol);
    }
}

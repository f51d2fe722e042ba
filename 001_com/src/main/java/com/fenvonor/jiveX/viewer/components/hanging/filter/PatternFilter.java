/*
 * Keeps hanging protocols whose alias, main study description or main modality matches the
 * FilterPattern text. The pattern is fetched on each call and padded with asterisks at both ends.
 * It is then checked in lower case against each field in turn, so the first field that matches
 * decides.
 */
package com.fenvonor.jiveX.viewer.components.hanging.filter;

import com.fenvonor.jiveX.tools.swing.table.Filter;
import com.fenvonor.jiveX.tools.swing.table.VisusTableFilter;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocol;
import com.fenvonor.tools.lang.StringTool;

public class PatternFilter implements Filter<HangingProtocol>, VisusTableFilter<HangingProtocol>
{
    private FilterPattern filterPattern;
    
    public PatternFilter(FilterPattern pattern)
    {
        this.filterPattern = pattern;
    }

    @Override
    public boolean accept(HangingProtocol object1)
    {
        String pattern = filterPattern.getPattern();
        
        // A bare term such as "ct" becomes "*ct*"; a term that already starts and ends with an
        // asterisk is left unchanged.
        if(!(pattern.endsWith("*")))
        {
            pattern += "*";
        }
        
        if(!(pattern.startsWith("*")))
        {
            pattern = "*"+pattern;
        }
        
        // Match alias
        if(StringTool.matchWildCard(object1.getAlias().toLowerCase(), pattern.toLowerCase()))
        {
            return true;
        }
        
        // Match study description
        if(StringTool.matchWildCard(object1.getStudyDefinition().getMainStudyDescription().toLowerCase(), pattern.toLowerCase()))
        {
            return true;
        }
        
        // Match mainStudyModality
        if(StringTool.matchWildCard(object1.getStudyDefinition().getMainStudyModality().toLowerCase(), pattern.toLowerCase()))
        {
            return true;
        }
        
        return false;
    }
    
    /**
     * Replaces the pattern source; later accept calls read the new pattern.
     */
    public void setFilterPattern(FilterPattern filterPattern)
    {
        this.filterPattern = filterPattern;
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

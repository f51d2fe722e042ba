package com.fenvonor.jiveX.viewer.components.matrixselection.model;

import com.fenvonor.jiveX.viewer.model.layouts.Layout2;
import com.fenvonor.jiveX.viewer.model.layouts.LayoutCell;

import java.util.ArrayList;
import java.util.List;

/**
 * helper class to generate internal names for commands associated with different layouts
 */
public class LayoutCommands
{
    private static String PREFIX = "CMD_";
    private static String REGULAR_SUFFIX = "REGULAR";
    private static String IRREGULAR_SUFFIX = "IRREGULAR";
    
    /**
     * Retrieve the command names for a given layout
     * 
     * @param layout        The layout to retrieve the command name for
     * @return the command name
     */
    public static String commandName(Layout2 layout)
    {
        // A null layout or null name yields the empty string.
        if(layout != null && layout.getName() != null)
        {
            List elements = new ArrayList();
            
            String name = PREFIX;
            
            if(!layout.getName().isEmpty())
            {
                name = name + layout.getName();
            }
            else
            {
                // An unnamed layout is encoded from its cell ratios. Each cell adds its ratio,
                // then "/" and the ratio of each child, then "-". Ratios printing as 1 and 2,
                // where the second cell has children 1 and 1, give CMD_1-2/1/1.
                for(LayoutCell cell : layout.getCells())
                {
                    elements.add(String.valueOf(cell.getRatio()));
                    
                    for(LayoutCell sub : cell.getChildren())
                    {
                        elements.add("/"); //$NON-NLS-1$
                        elements.add(String.valueOf(sub.getRatio()));
                    }
                    
                    elements.add("-"); //$NON-NLS-1$
                }
            
                // Stops one short to drop the trailing "-". With no cells nothing is appended,
                // giving CMD_ plus the suffix.
                for(int i = 0; i < elements.size() - 1; i++)
                {
                    name = name + (String) elements.get(i);
                }
            }
            
            if(layout.isFixed())
            {
                return name + REGULAR_SUFFIX;
            }
            
            return name + IRREGULAR_SUFFIX;
        }
        
        return ""; //$NON-NLS-1$
    }
}

/*
 * Combo box model over ComboEntry items that finds an entry's position by its key, compared
 * without regard to case.
 */
package com.fenvonor.jiveX.viewer.components.hanging.combo;

import javax.swing.DefaultComboBoxModel;

public class AliasComboModel extends DefaultComboBoxModel
{
    public AliasComboModel(Object[] items)
    {
        super(items);
    }
    
    public int indexOfAlias(String alias)
    {
        
        for (int i = 0; i < getSize(); i++)
        {
            ComboEntry entry = (ComboEntry) getElementAt(i);
            
            if(entry.getKey().equalsIgnoreCase(alias))
            {
                return i;
            }
        }
        
        // When no key matches, index 0 is returned, the same result as a match on the first entry.
        return 0;
    }
}

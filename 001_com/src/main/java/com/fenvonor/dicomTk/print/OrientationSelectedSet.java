/*
 * A SelectedSet of orientation values that also tracks whether portrait or landscape is chosen.
 * init scans the values, ignoring case, for "portrait" and "landscape" and records which of them
 * exist. setPortrait and setLandscape change only the flags whose orientation exists.
 * setSelectedValue maps the chosen value onto these flags, and setValues reruns init.
 */
package com.fenvonor.dicomTk.print;

import com.fenvonor.tools.util.set.SelectedSet;

import java.util.Iterator;
import java.util.Set;

public class OrientationSelectedSet extends SelectedSet 
{
    static final long serialVersionUID = -5399392163214073904L;

    private boolean landscape;
    private boolean portrait;
    private boolean hasLandscape;
    private boolean hasPortrait;
    
    
    
    public OrientationSelectedSet()
    {
        super();
    }


    public OrientationSelectedSet(Set values)
    {
        // This calls the overriding setValues, so init has already run when setSelectedValue below
        // sets the flags.
        setValues(values);
        if (values instanceof SelectedSet && ((SelectedSet)values).getSelectedValue() != null)
        {
            this.setSelectedValue(((SelectedSet)values).getSelectedValue());
        }
        init();
    }

    
    public OrientationSelectedSet(Set values, Object selecteValue)
    {
        super(values, selecteValue);
        init();
    }

    
    public void setValues(Set values)
    {
        super.setValues(values);
        init();
    }

    private void init()
    {
        hasLandscape = false;
        hasPortrait = false;
        // Both presence flags are reset first, so values removed by a new setValues no longer
        // count.
        if (values.size() != 0) {
            
            for (Iterator itr = values.iterator(); itr.hasNext();)
            {
                Object v = itr.next();
                
                if (v.toString().toLowerCase().equals("portrait"))
                {
                    hasPortrait = true;
                }
                if (v.toString().toLowerCase().equals("landscape"))
                {
                    hasLandscape = true;
                }
            }
        }        
    }
    
    
    public boolean isLandscape()
    {
        return landscape;
    }

    /**
     * A flag whose orientation is not in the set is left alone. For example, with only "portrait"
     * present, setLandscape clears portrait, but landscape stays false.
     */
    public void setLandscape()
    {
        if (hasLandscape)
            this.landscape = true;
        if (hasPortrait)
            this.portrait = false;
    }

    public boolean isPortrait()
    {
        return portrait;
    }

    public void setPortrait()
    {
        if (hasLandscape)
            this.landscape = false;
        if (hasPortrait)            
            this.portrait = true;
    }
    
    /**
     * Any value other than "portrait" (ignoring case) is treated as landscape, including a value
     * that is neither. value must not be null, because toString is called on it.
     */
    public void setSelectedValue(Object value)
    {
        super.setSelectedValue(value);
        if (value.toString().equalsIgnoreCase("portrait"))
        {
            setPortrait();
        }
        else
        {
            setLandscape();
        }
    }
}

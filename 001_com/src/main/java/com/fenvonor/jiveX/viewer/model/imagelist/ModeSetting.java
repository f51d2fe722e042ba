/*
 * Holds one FilterMode that starts as FilterMode.NONE; setMode stores whatever it is given,
 * including null.
 */
package com.fenvonor.jiveX.viewer.model.imagelist;

public class ModeSetting
{
    private FilterMode mode = FilterMode.NONE;
    
    public FilterMode getMode()
    {
        return mode;
    }
    
    public void setMode(FilterMode mode)
    {
        this.mode = mode;
    }
}

/*
 * Holds one SortMode that starts as SortMode.NONE; setOrder stores whatever it is given, including
 * null.
 */
package com.fenvonor.jiveX.viewer.model.imagelist;

public class OrderSetting
{
    private SortMode order = SortMode.NONE;
    
    public SortMode getOrder()
    {
        return order;
    }
    
    public void setOrder(SortMode mode)
    {
        this.order = mode;
    }
}

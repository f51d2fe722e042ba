/*
 * Wraps an int code in a typed value with five shared constants. Equality and hashing use only the
 * int, so any new PositionType built with the same number as a constant equals that constant.
 */
package com.fenvonor.jiveX.viewer.model;

public class PositionType
{
    public static PositionType NONE = new PositionType(11);
    public static PositionType TOP = new PositionType(4);
    public static PositionType BOTTOM = new PositionType(5);
    public static PositionType RIGHT = new PositionType(7);
    public static PositionType LEFT = new PositionType(6);
 
    private int value;
    
    /**
     * The constructor is public, so values outside the five constants can exist; they are equal to
     * no constant.
     */
    public PositionType(int value)
    {
        this.value = value;
    }
    
    public int getValue()
    {
        return value;
    }

    public boolean equals(Object object)
    {
        if(object instanceof PositionType)
        {
            PositionType op = (PositionType)object;
            // Only the int code is compared, so two separate instances with the same code are
            // equal.
            if(value == op.getValue())
                return true;
        }
        return false;
    }

    public int hashCode()
    {
        return value;
    }
    
    public boolean isNone()
    {
        if(this.equals(PositionType.NONE))
            return true;
        else
            return false;
    }
    
    public String toString()
    {
        // A code matching none of the five constants falls through to "PositionType unspecified".
        if(this.equals(PositionType.NONE))
            return "NONE";
        else if(this.equals(PositionType.TOP))
            return "TOP";
        else if(this.equals(PositionType.BOTTOM))
            return "BOTTOM";
        else if(this.equals(PositionType.RIGHT))
            return "RIGHT";
        else if(this.equals(PositionType.LEFT))
            return "LEFT";
        else
            return "PositionType unspecified";
    }

}

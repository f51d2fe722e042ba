package com.fenvonor.jiveX.viewer.components.tree.style;

/**
 * The IntHolder class is a container for holding a single int value.
 */
public class IntHolder 
{
    /** The value. */
    private int value = 0;
    
    
    /**
     * Gets the value property.
     *
     * @return The integer value stored by the class.
     */
    public int getValue() { return value; }
    
    /**
     * Sets the value property.
     *
     * @param value The integer value to be stored by the class.
     */
    public void setValue(int value) { this.value = value; }
}

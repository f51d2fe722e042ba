/*
 * Supplies the text pattern and the integer mode that the protocol filters read.
 */
package com.fenvonor.jiveX.viewer.components.hanging.filter;

public interface FilterPattern
{
    public String getPattern();
    public int getMode();
}

package com.fenvonor.jiveX.tools.swing.views;

// similar to Boolean, this class stores a tristate state of boolean
// like Boolean it must be immutable !!!
public enum SelectionState
{
    /**
     * This state indicates that the value belonging to this state is not selected
     */
    UNSELECTED,
    /**
     * This state indicates that the value belonging to this state is selected indetermine manner
     */
    UNDEFINED,
    /**
     * This state indicates that the value belonging to this state is selected
     */
    SELECTED
}

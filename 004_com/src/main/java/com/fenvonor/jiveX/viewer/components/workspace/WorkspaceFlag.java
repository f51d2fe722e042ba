package com.fenvonor.jiveX.viewer.components.workspace;

/**
 * Simple holder for a boolean flag.
 */
public class WorkspaceFlag {  
    /** current state of flag */
    private boolean value;
    
    /**
     * The flag starts as false, the default for a boolean field, until setValue is called.
     */
    public WorkspaceFlag() {
    }
     
    /**
     *  gets the current value of the flag.
     */
    public boolean getValue() {
        return this.value;
    }
    
    /**
     * Sets the new value of the flag. 
     */
    public void setValue(boolean newValue) {
        this.value = newValue;
    } 
}

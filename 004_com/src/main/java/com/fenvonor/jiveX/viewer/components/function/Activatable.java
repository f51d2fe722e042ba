package com.fenvonor.jiveX.viewer.components.function;

/**
 * 
 * Objects that implement this interface can be set active.
 * 
 */
public interface Activatable extends ViewMode {
    
    /**
     * Sets an owner.
     * 
     * @param owner
     */
    public void setOwner(AnnotationEvent owner);
    
    /**
     * Sets the activity status.
     * 
     * @param active 
     * 			TRUE to set active, FALSE otherwise.
     */
    public void setActive(boolean active);
    
    /**
     * Checks the activity status.
     * 
     * @return TRUE if active, FALSE otherwise 
     */
    public boolean isActive();
    
} // Activatable

/*
 * Base Activatable that keeps the active flag in a protected field (initially false), ignores any
 * owner passed to setOwner, and always reports level 5.
 */
package com.fenvonor.jiveX.viewer.components.function;

/**
 * 
 * A default implementation for Activatables
 *
 */
public abstract class AbstractActivatable implements Activatable {
    protected boolean active = false;

    @Override
    public void setOwner(AnnotationEvent owner) {
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public int getLevel() {
        return 5;
    }

} // AbstractActivatable

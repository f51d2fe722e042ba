package com.fenvonor.jiveX.viewer.features.sr.list;

/**
 * Base class for definitions in SR list.
 */
public abstract class AbstractSrDefinition {

    /**
     * Subclass setters set this only when a value actually differs. Only setChanged clears it.
     */
    private boolean changed = false;


    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }
}

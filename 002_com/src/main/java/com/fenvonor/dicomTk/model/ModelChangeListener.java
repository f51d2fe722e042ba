package com.fenvonor.dicomTk.model;

/**
 * Listener interface for getting informed of data changes in a model.
 */
public interface ModelChangeListener {

    /**
     * Values are not consecutive (0, 1, 4), so switch on the constants rather than on a range.
     */
    public static final int OBJECT_ADDED = 0;
    public static final int OBJECT_REMOVED = 1;
    public static final int CLEARED = 4;

    /**
     * Called by the model whenever anything changes.
     * 
     * @param type
     *            A update flag. Describes what changed in the model (see constants
     *            in interface)
     * @param dataObject
     *            If a object has been added, it is passed to this method
     */
    public void modelHasChanged(int type, Object dataObject);
}

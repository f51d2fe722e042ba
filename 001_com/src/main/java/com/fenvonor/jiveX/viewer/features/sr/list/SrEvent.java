package com.fenvonor.jiveX.viewer.features.sr.list;

/**
 * Constants for the SR event identifiers.
 * <p>
 * The event identifiers are used for firing an event on the SR list.
 * </p>
 */
public class SrEvent {

    /**
     * These values are passed to firePropertyChange by SrViewerList.
     */
    public static final String ADDED = "SR_ADDED";

    public static final String REMOVED = "SR_REMOVED";

    public static final String ENABLED = "SR_ENABLED";

    public static final String DISABLED = "SR_DISABLED";

    public static final String CLEARED = "SR_CLEARED";

    // Disabled constructor as this class consists only of static fields.
    private SrEvent() {

    }
}

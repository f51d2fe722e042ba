/*
 * Property names used in ImageStateModel's PropertyChangeEvents; that class fires events for
 * orientation, dicomImagePixelState, displayArea and filteMode, so listeners should compare
 * against these constants.
 */
package com.fenvonor.dicomTk.model.imagestate;

public interface ImageStateModelConstants {
    public static final String PROP_KEY_ORIENTATION = "orientation";
    public static final String PROP_KEY_KEYIMAGE = "keyImage";
    public static final String PROP_KEY_PIXELDATASTATE = "pixelDataState";
    public static final String PROP_KEY_DICOMIMAGEPIXELSTATE = "dicomImagePixelState";
    public static final String PROP_KEY_DISPLAYAREA_VALUE = "displayArea_Value";
    public static final String PROP_KEY_DISPLAYAREA = "displayArea";
    public static final String PROP_KEY_FILTER_MODE = "filteMode";
}

/*
 * Holds string key constants and cannot be instantiated. The constructor is private, and each
 * constant's value equals its own name.
 */
package com.fenvonor.rendering.overlays.components;

public class OverlayKeys
{
    private OverlayKeys()
    {
        // hidden constructor
    }

    public static final String WINDOW_LEVEL = "WINDOW_LEVEL";
    public static final String ZOOM = "ZOOM";
    public static final String JIVE_IMAGE_NUMBER = "JIVE_IMAGE_NUMBER";
    public static final String RECONSTRUCTION_HINT = "RECONSTRUCTION_HINT";
    public static final String FRAME_NUMBER = "FRAME_NUMBER";
    public static final String PATIENT_INFO = "PATIENT_INFO";
    public static final String SLAB_TEXT = "SLAB_TEXT";
    public static final String ORIENTATION_LETTER = "ORIENTATION_LETTER";
    public static final String TIMESERIES_NUMBER = "TIMESERIES_NUMBER";
}

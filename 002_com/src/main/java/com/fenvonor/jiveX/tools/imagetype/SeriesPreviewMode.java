package com.fenvonor.jiveX.tools.imagetype;

/**
 * Possible configuration values for the {@value ImageDefinition#SERIES_PREVIEW_MODE} property of {@link ImageDefinition} objects.
 *
 */
public enum SeriesPreviewMode {

    /** use the first image of the series for preview of the series. */
    FIRST_IMAGE,
    /** use the middle image of the series for preview of the series. */
    MIDDLE_IMAGE,
    /** use the last image of the series for preview of the series. */
    LAST_IMAGE;

}

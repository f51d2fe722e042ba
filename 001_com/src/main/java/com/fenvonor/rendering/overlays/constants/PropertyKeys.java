/*
 * String keys under which values are stored in and read from OverlayProperties; only the value
 * text matters, since the map compares keys by string equality.
 */
package com.fenvonor.rendering.overlays.constants;

/**
 * Provides simple named constants for OverlayProperty values.
 */
public class PropertyKeys {

    public static final String dicomInformation = "DICOMINFORMATION";
    public static final String dicomImage = "DICOMIMAGE";
    /**
     * Both OverlayProperties constructors store the viewport size under this key when it is
     * non-null, together with one of the two paint-properties keys below.
     */
    public static final String viewportSize = "VIEWPORTSIZE";
    public static final String volumeOrientation = "VOLUMEORIENTATION";
    public static final String imageStateModel = "IMAGESTATEMODEL";
    public static final String seriesPaintProperties = "SERIESPAINTPROPERTIES";
    public static final String globalPaintProperties = "GLOBAL_PAINT_PROPERTIES";
    public static final String scoutView = "SCOUTVIEW";
    public static final String showDifferentPatients = "SHOWDIFFERENTPATIENTS";
    public static final String clippedVolume = "CLIPPEDVOLUME";
    /**
     * Spaces inside the value are part of the key and are matched exactly.
     */
    public static final String downsampledVolume = "DOWNSAMPLED VOLUME";
    public static final String overlayAlignment = "OVERLAY ALIGNMENT";
    public static final String imageViewportModel = "IMAGEVIEWPORT MODEL";
    public static final String canLoadAdditionalImages = "CANLOADADDITIONALIMAGES";
    public static final String useRenderingHints = "USERENDERINGHINTS";
    public static final String viewportStatus = "VIEWPORTSTATUS";
    public static final String locked = "ISLOCKED";
    public static final String linked = "ISLINKED";
    public static final String selected = "ISSELECTED";
    public static final String keyImage = "ISKEYIMAGE";
    public static final String changedOverlayConfiguration = "CHANGED_OVERLAYCONFIGURATION";
    /**
     * Unlike the other keys, this one is a dotted lowercase name in the same style as the jx.vb
     * system property names read in TomosynthesisConstants.
     */
    public static final String suppressPosteriorLetterOnMammos = "jx.vb.suppressPosteriorLetterOnMammos";
    public static final String thumbnailTreeColorModel = "THUMBNAIL_TREE_COLOR_MODEL"; // thumbnailtree
    public static final String studyIndex = "STUDY_INDEX";
    public static final String showStudyIndex = "SHOW_STUDYINDEX";

}

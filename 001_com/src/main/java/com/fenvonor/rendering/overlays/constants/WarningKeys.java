/*
 * Static string keys used to fetch warning and status texts from resources; a lookup goes by the
 * value text, so field names can be renamed freely while the values must keep matching the
 * resource entries.
 */
package com.fenvonor.rendering.overlays.constants;

/**
 * Warning string keys for retrieving warnings Strings from resources
 */
public class WarningKeys {

    public static final String differentPatientsWarning = "TT_DIFFERENTPATIENTSWARNING";
    public static final String keyImageWarning = "TT_KEYIMAGE";
    public static final String wrongDistWarning = "TT_WRONGDIST";
    public static final String regSeriesWarning = "TT_REGSERIES";
    public static final String suvWarning = "TT_SUV";
    public static final String compressedImageWarning = "TT_COMPRESSEDIMAGE";
    public static final String adjustedImageWarning = "TT_ADJUSTEDIMAGE";
    public static final String brokenImageWarning = "TT_BROKENIMAGE";
    public static final String vrCutWarning = "TT_VRCUTWARNING";
    public static final String shutterCutWarning = "TT_SHUTTERCUTWARNING";
    public static final String mergedPresentationStateWarning = "TT_MERGEDPRESENTATIONSTATE";

    public static final String vrLowResWarning = "TT_VRLOWRES";

    public static final String lockImageWarning = "TT_LOCKIMAGE";

    public static final String linkedImageWarning = "TT_LINKEDIMAGE";

    public static final String selectedImageWarning = "TT_SELECTEDIMAGE";

    /**
     * These two keys lack the TT_ prefix, unlike every other key here.
     */
    public static final String singleClickedCompressionIcon = "SINGLE_CLICKED_COMPRESSION_ICON";
    public static final String doubleClickedCompressionIcon = "DOUBLE_CLICKED_COMPRESSION_ICON";
    
    public static final String modifiedImageWarning = "TT_MODIFIEDIMAGE";
    
    /**
     * filterActive, interpolationActive and cadsrActive drop the Warning suffix in their field
     * names, but their values follow the same TT_ pattern as the warnings.
     */
    public static final String filterActive = "TT_FILTERACTIVE";

    public static final String movieWarning = "TT_MOVIE";
    
    public static final String rotatedImageWarning = "TT_ROTATEDIMAGE";
    
    public static final String interpolationActive = "TT_INTERPOLATIONACTIVE";
    
    public static final String cadsrActive = "TT_CADSRACTIVE";
    
    public static final String timeSeriesModified = "TT_TIME_SERIES_MODIFIED";

    /**
     * Private and the only constructor, so no instance can be created and no class outside this
     * one can extend it.
     */
    private WarningKeys() {
    }
}

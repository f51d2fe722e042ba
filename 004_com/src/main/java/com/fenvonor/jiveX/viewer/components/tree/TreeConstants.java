/*
 * Holds shared literals for the thumbnail tree: two feature switches read from system properties,
 * icon names, base sizes, layout mode numbers, property keys, label and tooltip patterns,
 * defaults, and the group, key, attribute and value names of its settings. The private constructor
 * and purely static members make it a holder only; nothing here changes after class loading.
 */
package com.fenvonor.jiveX.viewer.components.tree;

/**
 * Constants used throughout the tree implementation.
 * <p>
 * This class centralizes default values, configuration keys and other
 * literals.
 */
public class TreeConstants {
    /**
     * Private so the class is never instantiated.
     */
    private TreeConstants() {
    }
    
    /**
     * Constant for taking the same thumbnails before
     * the viewer itself has exchanged the thumbnails.
     */
    public static final boolean PRE_THUMBNAIL_UPDATE = "true".equalsIgnoreCase( System.getProperty("jx.client.dicomPreThumbnailUpdate", "false") );

    /**
     * Read once when the class loads. Only the value true, in any letter case, enables it, and an
     * absent property falls back to false, as with PRE_THUMBNAIL_UPDATE above.
     */
    public static final boolean SHOW_INVESTIGATIVE_ATTRIBUTES = "true".equalsIgnoreCase(System.getProperty("jx.client.showInvestigativeAttributes", "false"));

    // Icon identifiers
    public static final String KEY_IMAGE_ICON = "keyimage";
    /**
     * Icon identifier strings: lower-case names without file extensions.
     */
    public static final String MULTI_KEY_IMAGE_ICON = "multikeyimage";
    public static final String PEN_ICON = "pen";
    public static final String MOVIE_ICON = "movieicon";
    public static final String BROKEN_ICON = "broken";
    public static final String COMPLETE_ICON = "complete";

    // Dimensions
    public static final int DEFAULT_THUMB_WIDTH = 90;
    /**
     * Base widths before UI scaling. ThumbnailTreePanel.updateUIScaling multiplies
     * SMALL_THUMB_WIDTH into the label height and LARGE_THUMB_WIDTH into the default thumbnail
     * size.
     */
    public static final int LARGE_THUMB_WIDTH = 120;
    public static final int SMALL_THUMB_WIDTH = 60;
    public static final int ICON_SIZE = 32;
    public static final double SCALE_STEP = 0.11;

    // Layout modes
    public static final int LAYOUT_MODE_ONE = 1;
    /**
     * Layout modes numbered 1 to 4, in the order their names give.
     */
    public static final int LAYOUT_MODE_TWO = 2;
    public static final int LAYOUT_MODE_THREE = 3;
    public static final int LAYOUT_MODE_FOUR = 4;

    // Node property keys
    public static final String PROPERTY_PATIENT_IDENT = "patident";
    /**
     * Property keys; PROPERTY_TNT_INDEX equals the tntindex key that ThumbnailTreePanel puts on
     * its tree, scroll pane and navigation components.
     */
    public static final String PROPERTY_STUDY_UID = "studyuid";
    public static final String PROPERTY_INSTANCE_UID = "instanceuid";
    public static final String PROPERTY_SERIES_UID = "seriesuid";
    public static final String PROPERTY_DINFO = "dinfo";
    public static final String PROPERTY_TNT_INDEX = "tntindex";
    public static final String PROPERTY_TREE_PATH = "treepath";

    // Scope constants
    public static final String SCOPE_ALL = "ALL";
    public static final String SCOPE_ONLY_FIRST = "ONLY_FIRST";

    // Format patterns
    public static final String PATTERN_PATIENT_LABEL = "${0010,0010}\\n*${0010,0030}\\nPatID: ${0010,0020}";
    /**
     * In these Java literals the sequence written as two backslashes and n yields a backslash
     * followed by n, so the strings hold that two-character sequence between lines rather than a
     * line break. The patient label and patient tooltip patterns are identical.
     */
    public static final String PATTERN_STUDY_LABEL = "${0008,1030}\\n${0008,0020}";
    public static final String PATTERN_MODALITY_LABEL = "${0008,103e}";
    public static final String PATTERN_PATIENT_TOOLTIP = "${0010,0010}\\n*${0010,0030}\\nPatID: ${0010,0020}";
    public static final String PATTERN_SERIES_TOOLTIP = "${0008,0060}: ${0008,103e}\\n${0008,1030} (${0008,0020})\\n${0010,0010} (*${0010,0030}, PatID ${0010,0020})";
    public static final String PATTERN_STUDY_TOOLTIP = "${0008,1030} (${0008,0020})\\n${0010,0010} (*${0010,0030}, PatID ${0010,0020})";

    // Boolean defaults
    public static final boolean SHOW_THUMBNAILS = true;
    /**
     * Defaults for the display switches, the jump list size and date sorting.
     */
    public static final boolean SHOW_OVERVIEWS = true;
    public static final boolean SHOW_COLORS = true;
    public static final int MAX_JUMP_ITEMS = 500;
    public static final boolean DEFAULT_SORT_BY_DATE = false;

    /**
     * Names of settings groups, followed by node keys, attribute names and attribute values used
     * with them.
     */
    public static final String THUMBNAIL_TREE_GROUP = "ThumbnailTree";
    public static final String GENERAL_GROUP = "General";
    public static final String DIMENSIONS_GROUP = "Dimensions";
    public static final String NODE_DESCRIPTIONS_GROUP = "NodeDescriptions";
    public static final String COLORS_GROUP = "Colors";
    public static final String OVERVIEWS_GROUP = "Overviews";

    public static final String PATIENT_NODE_KEY = "PatientNode";
    public static final String STUDY_NODE_KEY = "StudyNode";
    public static final String SERIES_NODE_KEY = "SeriesNode";
    public static final String STUDY_OVERVIEW_KEY = "StudyOverview";
    public static final String SERIES_OVERVIEW_KEY = "SeriesOverview";
    public static final String STUDY_COLOR_SCALE_KEY = "StudyColorScale";

    public static final String ATTR_VISIBLE = "visible";
    public static final String ATTR_ALIGNMENT = "alignment";
    public static final String ATTR_MODE = "mode";
    public static final String ATTR_TYPE = "type";
    public static final String ATTR_SORT_BY_DATE = "sortByDate";
    public static final String ATTR_WIDTH = "width";
    public static final String ATTR_FONT_SIZE = "fontSize";
    public static final String ATTR_STUDY_LINE_BREAKS = "studyLineBreaks";
    public static final String ATTR_SERIES_LINE_BREAKS = "seriesLineBreaks";
    public static final String ATTR_PATTERN = "pattern";
    public static final String ATTR_TOOLTIP = "tooltip";
    public static final String ATTR_SHOW_MODALITIES = "showModalities";
    public static final String ATTR_ENABLED = "enabled";
    public static final String ATTR_SHOW_DELAY = "showDelay";
    public static final String ATTR_HIDE_DELAY = "hideDelay";

    /**
     * Text values for size and alignment.
     */
    public static final String SIZE_REDUCED = "reduced";
    public static final String SIZE_FULL = "full";
    public static final String ALIGN_LEFT = "left";
    public static final String ALIGN_RIGHT = "right";

    /**
     * Mode names; MODE_COLOR and MODE_GRAY spell the same words as the palette modes COLOR and
     * GRAY that ThumbnailTreePanel switches between.
     */
    public static final String MODE_AUTO = "AUTO";
    public static final String MODE_COLOR = "COLOR";
    public static final String MODE_GRAY = "GRAY";
    public static final String MODE_CUSTOM = "CUSTOM";
}

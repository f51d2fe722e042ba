/*
 * Holds the string names of XML elements and attributes, plus a few formatting constants, shared
 * by the presentation state writers and parsers. PresentationXmlWriter implements this interface
 * so it can use the names unqualified, while AnnotationWriter refers to them through the interface
 * name. The writers also spell several of these names as string literals, including filled,
 * moveable, layer, frame, fixed and version. Changing a value here therefore does not change every
 * attribute name they write.
 */
package com.fenvonor.dicomTk.model.presentation;

/**
 * 
 * Constants for presentation state generation / parsing.
 * 
 */
public interface PresentationConstants {

    /**
     * Interface fields are implicitly public, static and final, so these three are as public as
     * the rest. DECIMAL_PLACES is the maximum number of fraction digits formatDecimal keeps for
     * point and anchor coordinates.
     */
    static final int DECIMAL_PLACES = 4;
    /**
     * These two are the only values written for a units attribute: pixelRelative when the object
     * reports pixel-relative coordinates, displayRelative otherwise.
     */
    static final String PIXEL_RELATIVE_UNITS = "pixelRelative";
    static final String DISPLAY_RELATIVE_UNITS = "displayRelative";

    public static final String PRESENTATION_STATE_IOD = "PresentationStateIOD";

    public static final String RELEASE = "release";

    public static final String PATIENT = "Patient";

    public static final String STUDY = "Study";

    public static final String SERIES = "Series";

    public static final String IMAGE = "Image";

    public static final String STUDY_INSTANCE_UID = "studyInstanceUID";

    public static final String SERIES_INSTANCE_UID = "seriesInstanceUID";

    public static final String SOP_INSTANCE_UID = "sopInstanceUID";

    public static final String SERIES_DESCRIPTION = "seriesDescription";

    public static final String FRAME = "Frame";

    public static final String SCOUT = "Scout";

    public static final String IMAGE_FILTER_METHOD = "ImageFilterMethod";

    public static final String DICOM_WINDOW = "DicomWindow";

    public static final String CENTER = "center";

    public static final String VOILUT = "voilut";

    public static final String VOILUT_INTEGRATED = "voilutIntegrated";

    public static final String PSEUDOCOLOR = "pseudocolor";

    public static final String WIDTH = "width";

    public static final String INVERTED = "inverted";

    /**
     * Wrapping element for all graphic and text elements; AnnotationWriter omits it entirely when
     * a state has no graphic groups.
     */
    public static final String ANNOTATION = "Annotation";

    /**
     * Element name used for each non-transient graphic object.
     */
    public static final String GRAPHIC_TYPE = "GraphicType";

    // Attributes
    public static final String LAYER = "layer";

    /**
     * Carries the graphic's type string as returned by getType, e.g. POLYLINE or CHIROPRACTOR,
     * which appendPoints treats specially.
     */
    public static final String TYPE = "type";

    /**
     * Written on graphics only when they report units, on every text element, and on every anchor
     * point.
     */
    public static final String UNITS = "units";

    /**
     * Written only together with units and only for fillable graphics.
     */
    public static final String FILLED = "filled";

    /**
     * Written only on POLYLINE points that are fixed, and then always with the value true;
     * appendPoints spells it as a literal.
     */
    public static final String FIXED = "fixed";

    public static final String MOVEABLE = "moveable";

    public static final String UNCHANGEABLE = "unchangeable"; 

    public static final String REMOVEABLE = "removeable";

    public static final String RESIZEABLE = "resizeable";

    public final static String TEXT_PREFIX = "textPrefix";

    public final static String SHOW_OUTER_ANGLE = "showOuterAngle";

    public final static String SHOW_ANGLE_ON_FIRST_LINE = "showAngleOnFirstLine";

    public final static String PAINT_MAMILLA_DISTANCE = "paintMamillaDistance";

    public static final String REFERENCED_LAYER_NAME = "referencedLayerName";

    /**
     * Frame number attribute.
     */
    public static final String FRAME_NUMBER = "frame";

    /**
     * Holds the layer color as a decimal RGB integer with the alpha bits cleared.
     */
    public static final String COLOR = "color";

    // Elements
    public static final String POINT = "Point";

    /**
     * Z and W attributes, rather than a separate Point3D element, are what appendPoints adds for
     * extra point dimensions.
     */
    public static final String POINT_3D = "Point3D";

    public static final String NUM_POINTS_4D = "numPoints4d";

    public static final String POINT_LIST = "PointList";

    /**
     * These prefixes are followed by the offset index, e.g. textOffsetPoint_X_0 and
     * textOffsetPoint_Y_0 for the first offset.
     */
    public static final String TEXT_OFFSET_POINT_X_PREFIX = "textOffsetPoint_X_";

    public static final String TEXT_OFFSET_POINT_Y_PREFIX = "textOffsetPoint_Y_";

    /**
     * Coordinate attributes of Point and AnchorPoint elements.
     */
    public static final String X = "x";

    public static final String Y = "y";

    /**
     * Optional third and fourth coordinates that appendPoints adds to a point of a
     * multi-dimensional graphic.
     */
    public static final String Z = "z";

    public static final String W = "w";

    public static final String CROSS_X = "cross_x";

    public static final String CROSS_Y = "cross_y";

    // text annotation
    public static final String TEXT_TYPE = "TextType";

    public static final String JUSTIFICATION = "justification";

    /**
     * Text of an annotation, written after unicode escaping and entity escaping.
     */
    public static final String VALUE = "value";

    /**
     * Element holding the top-left (tx, ty) and bottom-right (bx, by) corners of a text
     * annotation; it is written for every text element.
     */
    public static final String BOUNDING_BOX = "BoundingBox";

    public static final String TX = "tx";

    public static final String TY = "ty";

    public static final String BX = "bx";

    public static final String BY = "by";

    public static final String IMAGE_ALIGNMENT = "imgAlignment";

    /**
     * Written together with creationDate, and only when both values are set.
     */
    public static final String CREATORS_NAME = "creatorsName";

    public static final String CREATION_DATE = "creationDate";

    public static final String VISIBLE_PER_DEFAULT = "visiblePerDefault";

    public static final String RADIUS = "radius";

    // image filter stuff
    public static final String INTERPOLATION_MODE = "interpolationMode";

    public static final String FILTER_MODE = "filterMode";

    public static final String CLAHE_CLIP_LIMIT = "claheClipLimit";

    public static final String SHARPEN_RADIUS = "sharpenRadius";

    public static final String SHARPEN_AMOUNT = "sharpenAmount";

    // display attributes
    public static final String PIXEL_SPACING = "PixelSpacing";

    /**
     * Optional element with x, y and units attributes, written only when the text annotation has
     * an anchor point.
     */
    public static final String ANCHOR_POINT = "AnchorPoint";

    public static final String DISPLAYED_AREA = "DisplayedArea";

    public static final String ZOOM = "zoom";

    public static final String ORIENTATION = "Orientation";

    public static final String FLIPPED = "flipped";

    public static final String ROTATION = "rotation";

    public static final String SHUTTER = "Shutter";

    public static final String PVALUE = "pvalue";

    public static final String CIRCULAR = "Circular";

    public static final String RECTANGULAR = "Rectangular";

    public static final String POLYGONAL = "Polygonal";

    // Mammography Shutter
    public static final String MAMMO_SHUTTER = "MammoShutter";

    /**
     * Same string as VERSION_LOWER; appendVersion writes it as a literal and omits it when the
     * version is null.
     */
    public static final String VERSION_ATTRIBUTE = "version";

    public static final String STRIPE_CUT_OFF_MAX_WIDTH = "stripeCutOffMaxWidth";

    public static final String SECURITY_DISTANCE = "securityDistance";

    // Polygon Mammo Shutter
    public static final String POLY_MAMMO_SHUTTER = "PolyMammoShutter";

    public static final String RECT_MAMMO_SHUTTER = "RectMammoShutter";

    public static final String MAMILLA_POSITION = "MamillaPosition";

    public static final String MAMMO_CENTROID = "MammoCentroid";

    // Waveform
    public static final String WAVEFORM = "Waveform";
    
    public static final String WAVEFORM_DISPLAY = "WaveformDisplay";
    
    public static final String WAVEFORM_SIGNAL_TYPE = "WaveformSignalType";

    public static final String WAVEFORM_LEAD_LAYOUT = "WaveformLeadLayout";

    public static final String WAVEFORM_COMPACT_VIEW = "WaveformCompactView";

    public static final String WAVEFORM_CABRERA_VIEW = "WaveformCabreraView";

    public static final String WAVEFORM_X_SCALING = "WaveformXScaling";

    public static final String WAVEFORM_GAIN = "WaveformGain";

    public static final String WAVEFORM_Y_SPACING = "WaveformYSpacing";

    public static final String APPLY_TO_ALL_WAVEFORMS = "ApplyToAllWaveforms";

    public static final String APPLY_TO_ALL_LEADS = "ApplyToAllLeads";

    public static final String WAVEFORM_GLOBAL_SETTINGS = "WaveformGlobalSettings";

    public static final String WAVEFORM_40HZ_FILTER = "Waveform40HzFilter";

    public static final String WAVEFORM_HEADER = "WaveformHeader";

    public static final String WAVEFORM_CALIBRATION_PEAK = "WaveformCalibrationPeak";

    public static final String WAVEFORM_BASELINE = "WaveformBaseline";

    public static final String WAVEFORM_GRID_MM = "WaveformGridMM";

    public static final String WAVEFORM_GRID_5MM = "WaveformGrid5MM";
   
    public static final String WAVEFORM_GRID_CM = "WaveformGridCM";

    public static final String WAVEFORM_LEAD_OPTIONS = "WaveformLeadOptions";

    public static final String WAVEFORM_LEAD = "WaveformLead";

    public static final String LEAD_NAME = "LeadName";

    public static final String LEAD_COLOR = "LeadColor";

    public static final String LEAD_AMPLITUDE = "LeadAmplitude";

    public static final String RHYTHM_LEAD = "RhythmLead";

	/**
	 * Differs from VERSION_ATTRIBUTE and VERSION_LOWER only in case, so a case-sensitive XML name
	 * match treats them as distinct.
	 */
	public static final String VERSION = "Version";

	public static final String VERSION_LOWER = "version";

	public static final String OWNER = "Owner";

	public static final String LOGIN = "login";

	public static final String FULLNAME = "fullname";

    public static final String REGISTRATION_SOP_INSTANCE_UID = "registrationSOPInstanceUID";

    public static final String IMAGE_REGISTRATION = "ImageRegistration";
    
    public static final String CMPR_ORIENTATION = "cMPROrientation";

}

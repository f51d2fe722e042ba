package com.fenvonor.dicomTk.model.util;

/**
 * Names of the elements and attributes in the presentation state XML. The values are the literal
 * names in the file, so changing a string also changes the names in every file written with it. A
 * string can belong to several constants: "version" is both PS_MAMMOGRAPHYTOOLVERSION and
 * PS_VERSIONTEXT. A name is therefore unique only together with the element that carries it.
 * Coordinates keep POINTFRACTION digits after the decimal point, so values that differ only beyond
 * the fourth digit come back equal after a round trip.
 */
public interface XMLPresentationStateConstants {
	
	/**
	 * Number of digits after the comma for xml coordinate values.
	 * Useful to compare the elements after XML round trip.
	 */
	public static final int POINTFRACTION = 4;

    /** pixelRelative attribute for Point and BoundingBox */
    public static final String PS_PIXELRELATIVE = "pixelRelative";

    /** displayRelative attribute for Point */
    public static final String PS_DISPLAYRELATIVE = "displayRelative";

	/** Root element of .XML */
	public static final String PS_PSTATEIOD = "PresentationStateIOD";
	
	/** Release information */
	public static final String PS_RCTEXT = "release";

	/** Patient node */
	public static final String PS_PATIENT = "Patient";
	/** Study node */
	public static final String PS_STUDY = "Study";
	/** Series node containing referenced image */
	public static final String PS_SERIES = "Series";
	/** 2D Image node */
	public static final String PS_IMAGE = "Image";
	/** Study instance uid of referenced image */
	public static final String PS_STUDYINSTUID = "studyInstanceUID";
	/** Series instance uid of referenced image */
	public static final String PS_SERIESINSTUID = "seriesInstanceUID";
	/** SOP instance uid of referenced image */
	public static final String PS_SOPINSTUID = "sopInstanceUID";
	/** MPR image number: index of MPR image inside multiframe series. */
	public static final String PS_MPRIMAGENUMBER = "mprImageNumber";
	/** SeriesDescription */
	public static final String PS_SERIESDESCRIPTION = "seriesDescription";
	
	/** Frame node of MultiframeImage */
	public static final String PS_FRAME = "Frame";
	/** TomoSlab node */
	public static final String PS_TOMOSLAB = "TomoSlab";
	/** Scout node */
	public static final String PS_SCOUT = "Scout";
	/** Node for firing the filters and postprocessing */
	public static final String PS_IMAGEFILTERMETHOD = "ImageFilterMethod";
	
	
	/** DicomWindow node */
	public static final String PS_DICOMWINDOW = "DicomWindow";
	/** DicomWindow center attribute */
	public static final String PS_CENTER = "center";
	/** Label of the activated vois LUT */
	public static final String PS_VOILUT = "voilut";
	/** DicomWindow voilutIntegrated attribute (true if the user has not explicitly changed the activated VOILUT) */
	public static final String PS_VOILUTINTEGRATED = "voilutIntegrated";
	/** Label of the activated pseudocolor LUT */
	public static final String PS_PSEUDOCOLOR = "pseudocolor";
	/** DicomWindow width attribute */
	public static final String PS_WIDTH = "width";
	/** DicomWindow winMethod attribute */
	public static final String PS_WINMETHOD = "winMethod";
	/** DicomWindow winShape attribute */
	public static final String PS_WINSHAPE = "winShape";
	/** DicomWindow inverted attribute */
	public static final String PS_INVERTED = "inverted";
	
	/** Annotation node */
	public static final String PS_ANNOTATION = "Annotation";
	/** GraphicType of layers and of annotations */
	public static final String PS_GRAPHICTYPE = "GraphicType";
	/** Layer of all graphics */
	public static final String PS_LAYER = "layer";
	/** Is the layer shared between all frames (for multiframe images) */
	public static final String PS_LAYER_IS_SHARED = "layerIsShared";
	/** Display type: dashed or solid */
	public static final String PS_TYPE = "type";

	/**
	 * Attribute name "units", kept with the annotation display attributes "type" and "filled".
	 */
	public static final String PS_UNITS = "units";
	
	/** Filled attribute for layers */
	public static final String PS_FILLED = "filled";
	/** Is a point, which corresponds to a frame. */
	public static final String PS_NON_PERSISTENT = "nonPersistent";
	/** Is fixed in size in display  coordinates */
	public static final String PS_FIXED = "fixed";
	
	/** gives all points indexes which are fixed in display coordinates (only if PS_FIXED is set to true) */
	public static final String PS_FIXEDPOINTINDEXES = "fixedPointIndexes";
	
	/** Is annotation moveable  */
	public static final String PS_MOVEABLE = "moveable";
	/** Is annotation unchangeable  */
	public static final String PS_UNCHANGEABLE = "unchangeable";
	/** Is annotation removeable  */
	public static final String PS_REMOVEABLE = "removeable";
	/** Is annotation resizeable  */
	public static final String PS_RESIZEABLE = "resizeable";
	/** Prefix of the annotation text  */
	public static final String PS_TEXT_PREFIX = "textPrefix";
	
	/** If true an outer angle will be displayed for 2 combined lines. */
	public static final String PS_SHOW_OUTER_ANGLE = "showOuterAngle";
	
	/** If true an angle is presented on Line 1 and if false an angle is presented on Line 2. */
	public static final String PS_SHOW_ANGLE_ON_FIRST_LINE = "showAngleOnFirstLine";
	
	/** If true a distance to the mamilla point will be drawn. */
	public static final String PS_PAINT_MAMILLA_DISTANCE = "paintMamillaDistance";
	/**
	 * Attribute name "referencedLayerName". It differs from PS_LAYER ("layer"), so both can sit on
	 * one element without clashing.
	 */
	public static final String PS_REFERENCED_LAYER_NAME = "referencedLayerName";
	/**
	 * Attribute name "calculationMode". No other constant here uses this string.
	 */
	public static final String PS_CALCULATIONMODE = "calculationMode";
		
	/** Frame attribute within annotation node */
	public static final String PS_FRAMEATTR = "frame";
	/** Slab attribute within annotation node */
	public static final String PS_SLABATTR = "slab";
	/** Color attribute within annotation node */
	public static final String PS_COLOR = "color";
	
	/** Point node */
	public static final String PS_POINT = "Point";
    /** Points node */
    public static final String PS_POINTS = "Points";
    /** Point 4D node */
    public static final String PS_POINT4D = "Point3D";
    /** Number of 4D points */
    public static final String PS_POINT4D_NUMBER = "numPoints4d";
	/** PointList node */
	public static final String PS_POINT_LIST = "PointList";
	/** TextOfsetPoint attribut */
	public static final String PS_TXTOFF_X_POINT = "textOffsetPoint_X_";
		/** TextOfsetPoint attribut */
	public static final String PS_TXTOFF_Y_POINT = "textOffsetPoint_Y_";

	/** x parameter of point */
	public static final String PS_X = "x";
	/** y parameter of point */
	public static final String PS_Y = "y";
	/** z parameter of point */
	public static final String PS_Z = "z";
	/** w parameter of point */
	public static final String PS_W = "w";
	/** xy parameter of point */
	public static final String PS_XY = "xy";
	/** xyz parameter of point */
	public static final String PS_XYZ = "xyz";

	/** x parameter of transformed point */
	public static final String PS_TRANSFORMED_X = "transformed_x";
	/** y parameter of transformed point */
	public static final String PS_TRANSFORMED_Y = "transformed_y";

    /** cross_x parameter of point */
    public static final String PS_CROSSX = "cross_x";
    /** cross_y parameter of point */
    public static final String PS_CROSSY = "cross_y";
	
	/** TextType node */
	public static final String PS_TEXTTYPE = "TextType";
	/** Justification of text in BoundingBox */
	public static final String PS_JUSTIFICATION = "justification";
    /** Text */
    public static final String PS_VALUE = "value";
	/** BoundingBox node */
	public static final String PS_BOUNDINGBOX = "BoundingBox";
	/** BoundingBoxXY node */
	public static final String PS_BOUNDINGBOXXY = "boundingBoxXY";
	/** TLHC tx parameter of BoundingBox */
	public static final String PS_TLHC_X = "tx";
	/** TLHC ty parameter of BoundingBox */
	public static final String PS_TLHC_Y = "ty";
	/** BRHC bx parameter of BoundingBox */
	public static final String PS_BRHC_X = "bx";
	/** BRHC by parameter of BoundingBox */
	public static final String PS_BRHC_Y = "by";
	/** tx parameter of transformed BoundingBox */
    public static final String PS_TRANSFORMED_TLHC_X = "transformed_tx";
	/** ty parameter of transformed BoundingBox */
    public static final String PS_TRANSFORMED_TLHC_Y = "transformed_ty";
	/** bx parameter of transformed BoundingBox */
    public static final String PS_TRANSFORMED_BRHC_X = "transformed_bx";
	/** by parameter of transformed BoundingBox */
    public static final String PS_TRANSFORMED_BRHC_Y = "transformed_by";
	
	/** Image alignment */
	public static final String PS_IMGALIGNMENT = "imgAlignment";
	
	/** Name of creator of annotation */
	public static final String PS_CREATORSNAME = "creatorsName";
	/** Date of creation of annotation */
	public static final String PS_CREATIONDATE = "creationDate";
	/** Should the annotation be classified as per default visible */
	public static final String PS_VISIBLEPERDEFAULT = "visiblePerDefault";
	/** Radius for circle */
	public static final String PS_RADIUS = "radius";
	/** Interpolation mode */
	public static final String PS_INTERPOLATIONMODE = "interpolationMode";
	/** Extended Interpolation mode */
	public static final String PS_INTERPOLATIONMODEEXTENDED = "interpolationModeExtended";
	/** Image Filter Mode (e.g. for Kernel filters) */
	public static final String PS_FILTERMODE = "filterMode";
	/** CLAHE: Contrast limited adaptive histogram equalization */
	public static final String PS_CLAHECLIPLIMIT = "claheClipLimit";
	/** Sharpen Tool */
	public static final String PS_SHARPENRADIUS = "sharpenRadius";
	/** Sharpen Tool */
	public static final String PS_SHARPENAMOUNT = "sharpenAmount";
    /** Pixel spacing */
    public static final String PS_PIXELSPACING = "PixelSpacing";
    /** Anchor point */
    public static final String PS_ANCHORPOINT = "AnchorPoint";
	/** Displayed area */
	public static final String PS_DISPAREA = "DisplayedArea";
	/** zoom factor */
	public static final String PS_ZOOM = "zoom";
	/** Orientation */
	public static final String PS_ORIENTATION = "Orientation";
	/**
	 * Lowercase attribute names placed after the Orientation node. They follow the same
	 * node-then-attributes order as DicomWindow with its center, width and inverted attributes.
	 */
	public static final String PS_FLIPPED = "flipped";
	public static final String PS_ROTATION = "rotation";
    /** TransformationMatrix */
    public static final String PS_TRANSFORMATION = "Transformation";
    /** TransformationMatrix */
    public static final String PS_TRANSFORMATION_MATRIX = "matrix";

	//mammography//

	/** ShutterTool Node */
	public static final String PS_SHUTTER = "Shutter";
    /**
     * Attribute name "pvalue". It comes right after the Shutter node and before the shutter shape
     * nodes Circular, Rectangular and Polygonal.
     */
    public static final String PS_SHUTTERPVALUE = "pvalue";

	/** Circular ShutterTool Node */
	public static final String PS_CIRCSHUTTER = "Circular";
	/** rectangular Node */
	public static final String PS_RECTSHUTTER = "Rectangular";
    /** Polygonal shutter Node */
    public static final String PS_POLYSHUTTER = "Polygonal";
	/** mammo shutter */
	public static final String PS_MAMMOSHUTTER = "MammoShutter";
	/** Version of the mammography tool that is used for mammography xml tag backward compatibility */
	public static final String PS_MAMMOGRAPHYTOOLVERSION = "version";
	/** Strip cut off distance extended */
	public static final String PS_STRIPECUTOFFMAXWIDTH = "stripeCutOffMaxWidth";
	/** Security distance for line of the mamilla. */
	public static final String PS_SECURITYDISTANCE = "securityDistance";
	/** Polygon that represents the indicated region of interest */
	public static final String PS_POLYMAMMOSHUTTER = "PolyMammoShutter";
    /** Rectangular Shutter for mammography, that represents the indicated region of interest*/
    public static final String PS_RECTMAMMOSHUTTER = "RectMammoShutter";

	/** Mammograpy position */
	public static final String PS_MAMILLAPOSITION = "MamillaPosition";
	/** Mammograpy centroid */
	public static final String PS_MAMMOCENTROID = "MammoCentroid";
	
	/** WaveformNode */
	public static final String PS_WAVEFORM = "Waveform";

	/** Display configuration for waveform */
	public static final String PS_WAVEFORM_DISPLAY = "WaveformDisplay";
	/** Used SignalType for waveforms */
	public static final String PS_WAVEFORM_SIGNALTYPE = "WaveformSignalType";
	/** Used Lead layout for waveforms */
	public static final String PS_WAVEFORM_LEADLAYOUT = "WaveformLeadLayout";
	/** Should a waveform be displayed in compact view */
	public static final String PS_WAVEFORM_COMPACTVIEW = "WaveformCompactView";
    /** Should a waveform be displayed in cabrera view */
    public static final String PS_WAVEFORM_CABRERAVIEW = "WaveformCabreraView";
	/** The horizontal scaling of waveforms in pix per second */
	public static final String PS_WAVEFORM_XSCALING = "WaveformXScaling";
	/** Signal gain of waveform */
	public static final String PS_WAVEFORM_GAIN = "WaveformGain";
	/** Vertical spacing of waveforms */
	public static final String PS_WAVEFORM_YSPACING = "WaveformYSpacing";
	/** Should this signal apply to all waveforms of the series */
	public static final String PS_WAVEFORM_APPLYTO_ALL_WAVEFORMS = "ApplyToAllWaveforms";
	/** Should this signal apply to all leads of the waveform */
	public static final String PS_WAVEFORM_APPLYTO_ALL_LEADS = "ApplyToAllLeads";
    /** Should global settings be used for display rather than this local one */
    public static final String PS_WAVEFORM_USE_GLOBAL_SETTINGS = "WaveformGlobalSettings";
    /** Filter settings for waveform */
    public static final String PS_WAVEFORM_40HZFILTER = "Waveform40HzFilter";

	/** Show header for waveform */
	public static final String PS_WAVEFORM_SHOW_HEADER = "WaveformHeader";
	/** Should the calibration peak be shown */
	public static final String PS_WAVEFORM_SHOW_CALPEAK = "WaveformCalibrationPeak";
	/** Should the baseline be shown */
	public static final String PS_WAVEFORM_SHOW_BASELINE = "WaveformBaseline";
	/** Should the gridMM be shown */
    public static final String PS_WAVEFORM_SHOW_GRIDMM = "WaveformGridMM";
    /** Should the grid5MM be shown */
    public static final String PS_WAVEFORM_SHOW_GRID5MM = "WaveformGrid5MM";
    /** Should the gridCM be shown */
    public static final String PS_WAVEFORM_SHOW_GRIDCM = "WaveformGridCM";


    /** Waveform lead options */
	public static final String PS_WAVEFORM_LEAD_OPTIONS = "WaveformLeadOptions";
	/** Waveform lead */
	public static final String PS_WAVEFORM_LEAD = "WaveformLead";
	/** Waveform lead name */
	public static final String PS_WAVEFORM_LEAD_NAME = "LeadName";
	/** Waveform lead color */
	public static final String PS_WAVEFORM_LEAD_COLOR = "LeadColor";
	/** Waveform lead amplitute */
	public static final String PS_WAVEFORM_LEAD_AMPLITUDE = "LeadAmplitude";
    /** Rhythm Waveform lead name */
    public static final String PS_WAVEFORM_RHYTHM_LEAD = "RhythmLead";

    //Entries for operator//
    
    /** Version of the xml*/
    public static final String PS_VERSION = "Version";
    /** Version listed in the xml*/
    public static final String PS_VERSIONTEXT = "version";
    
    /** Owner of the entry */
    public static final String PS_OWNER = "Owner";
    /** login name of the owner */
    public static final String PS_LOGIN = "login";
	/** full name of the operator version*/
    public static final String PS_FULLNAME = "fullname";
    
     /** Constant for active image registration item sopInstanceUID*/
    public static final String PS_ACTIVEIMAGEREGISTRATIONITEM = "registrationSOPInstanceUID";
    /** Constant for ImageRegistration node*/
    public static final String PS_IMAGEREGISTRATION = "ImageRegistration";

    /** Orientation in cMPR mode**/
    public static final String PS_CURVED_MPR_ORIENTATION = "cMPROrientation";

    /** ID to identify composite graphics */
    public static final String PS_COMPOSITE_ID = "CompositeID";
    
    /** ID to identify joint annotations graphics */
    public static final String PS_JOINT_ANNOTATION_ID = "JoinedAnnotationID";

    /**
     * List that describes the pelvic tilt tool to be created.
     * It contains line of the PelvisLine, HipRight, HipLeft, PubicLine,SpinAngleStartLine,SpinAngleEndLine,
     */
    public static final String PS_LATERAL_PELVIC_TILT_GRAPHIC_DATA_POINTS = "LateralPelvicTiltGraphicDataPoints";
    /**
     * Attribute name with the LateralPelvicTilt prefix, shared with
     * PS_LATERAL_PELVIC_TILT_GRAPHIC_DATA_POINTS. Unlike most annotation attributes here, it
     * starts with an uppercase letter.
     */
    public static final String PS_LATERAL_PELVIC_TILT_SHOW_ANGLE_INSTEAD_OF_DISTANCE = "LateralPelvicTiltShowAngleInsteadOfDistance";

    /**
     * Goniometry, important are the selected LegName and if is right or left leg
     */
    public static final String PS_GONIOMETRY_LEGINDEX = "GoniometryLegIndex";
    /**
     * The leg side is a separate attribute from PS_GONIOMETRY_LEGINDEX, so the index alone does
     * not record right or left.
     */
    public static final String PS_GONIOMETRY_ISRIGHTLEG = "GoniometryIsRightLeg";
    /**
     * List that describes the goniometry tool to be created.
     * It contains name of the leg and buttons to be visible
     */
    public static final String PS_GONIOMETRY_GRAPHIC_DATA_POINTS = "GoniometryGraphicDataPoints";

    /**
     * Offsets of the label distance lines
     * PS_GONIOMETRY_FEMUR_HEAD_CIRCLE_LABEL_OFFSET is used for Radius
     * PS_GONIOMETRY_FEMUR_CONDYLE_TANGENT_LABEL_OFFSET is used for femur condyle line
     * PS_GONIOMETRY_TIBIA_EMINENCE_TANGENT_LABEL_OFFSET is used for tibia line
     * PS_GONIOMETRY_SUBTALAR_JOINT_LINE_LABEL_OFFSET is used for subtalar line
      */
    public static final String PS_GONIOMETRY_FEMUR_HEAD_CIRCLE_LABEL_OFFSET = "femurHeadCircleLabelOffset";
    public static final String PS_GONIOMETRY_FEMUR_CONDYLE_TANGENT_LABEL_OFFSET = "distalFemurCondyleTangentLabelOffset";
    public static final String PS_GONIOMETRY_TIBIA_EMINENCE_TANGENT_LABEL_OFFSET = "tibiaIntercondylarEminenceTangentLabelOffset";
    public static final String PS_GONIOMETRY_SUBTALAR_JOINT_LINE_LABEL_OFFSET = "subtalarJointLineLabelOffset";
    public static final String PS_GONIOMETRY_I_POINT_LABEL_OFFSET_X = "iPointLabelOffsetX";
    public static final String PS_GONIOMETRY_I_POINT_LABEL_OFFSET_Y = "iPointLabelOffsetY";

}

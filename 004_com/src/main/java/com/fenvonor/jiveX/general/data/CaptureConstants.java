/*
 * Shared XML vocabulary: a fixed XML declaration with its precomputed length, followed by the
 * element and attribute names for viewer configuration, image state, thumbnails, MPR, volume
 * rendering, freehand clipping, CSI, tomosynthesis and mammography, and image registration, plus
 * two keywords. Every field of an interface is implicitly public static final, so any class
 * implementing it can use these names unqualified. XML names are case sensitive, so the exact
 * spelling and case of each value must be the same wherever it is written and read.
 */
package com.fenvonor.jiveX.general.data;

public interface CaptureConstants
{
	
	/**
	 * The declaration ends in a newline, so whatever is appended after it begins on its own line.
	 */
	String XMLHEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
	/**
	 * Computed from XMLHEADER when the interface is initialised: 39 characters, counting the
	 * closing newline. Because the value comes from a method call, it is not a compile-time
	 * constant and is not inlined into callers, and it follows any edit to XMLHEADER. All
	 * characters are ASCII, so the UTF-8 byte length is also 39.
	 */
	int XMLHEADER_LENGTH = XMLHEADER.length();
	
	// Predefined strings for the XML.      
	String PS_VIEWERIMAGECFGS = "ViewerImageConfiguration";
	/**
	 * PS_TICKET and PS_TICKET4SORT are two separate names, and one cannot be used in place of the
	 * other.
	 */
	String PS_TICKET = "ticket";
	String PS_TICKET4SORT = "ticketForSorting";
	String PS_SAVEDVIEWIOD = "SavedViewIOD";
	String PS_SERIESSTATE = "SeriesState";
	String PS_REFERENCEDSERIES = "ReferencedSeries";
	String PS_LOADEDSERIES = "LoadedSeries";
	String PS_MERGE_SPLIT_SERIES = "MergedAndSplittedSeries";
	String PS_VIEWEDIMAGEUIDS = "ViewedImageUIDs";
	String PS_MAINSTUDY = "MainStudy";
	String PS_IMAGEVIEWER = "ImageViewer";
	String PS_VIEWINGSECTION = "ViewingSection";
	String PS_SORTORDERASCENDING = "sortOrderAscending";
	String PS_IMAGEVIEWPORT = "ImageViewport";
	String PS_ALIAS = "alias";
	String PS_MATRIX_COLS = "matrix_cols";
	String PS_MATRIX_ROWS = "matrix_rows";
	String PS_VIEWINGSECTION_LAYOUT = "ViewingSectionLayout";
	String PS_CURVEDMPR_CURVEPOINTS = "CurvedMPRCurvePoints";
	String PS_CURVEDMPR_CURRENT_POINT = "CurvedMPRCurrentPoint";
	String PS_IMAGELOCATOR = "imageLocator";
	String PS_CUTLINES = "cutlines";
	String PS_SLABNAVIGATION = "slabNavigation";
	String PS_SLABDISTANCEIMAGES = "slabDistanceImages";
	String PS_SLABWIDTH = "slabWidth";
	String PS_IMAGESPACING = "imageSpacing";
	String PS_OBLIQUEMATRIX = "obliqueMatrix";
	String PS_OBLIQUEDISPLACEMENTCORRECTIONMATRIX = "obliqueDisplacementCorrectionMatrix";
	String PS_OBLIQUETRANSFORMATIONMATRIX = "obliqueTransformationMatrix";
	String PS_OBLIQUEROTATIONCENTERX = "obliqueRotationCenterX";
	String PS_OBLIQUEROTATIONCENTERY = "obliqueRotationCenterY";
	String PS_OBLIQUEROTATIONCENTERZ = "obliqueRotationCenterZ";
	String PS_RULERADJMODE = "rulerAdjustMode";
	String PS_FUNCTIONAPPLYTO = "functionApplyTo";
	String PS_FILTERANNOTATIONSBYCREATOR = "filteAnnotationsByCreator";
	String PS_JIVEXSERVER = "originJiveXServer";
	String PS_SPLITMULTIFRAME = "splitMultiframe";
	String PS_FILTERMETHOD = "filterMethod";
	String PS_CONTENTDESCRIPTION = "ContentDescription";
	
	String PS_IMAGESTATE = "ImageState";
	String PS_TEXT = "Text";
	String PS_LINES = "lines";
	String PS_INDEX = "index";
	String PS_LINKED = "linked";
	String PS_FOCUSED = "focused";
	String PS_LOCKED = "locked";
	String PS_FRAMEPOS = "framePosition";
	
	String PS_THUMBNAIL = "Thumbnail";
	/**
	 * These thumbnail names are bare words, such as "width" and "height", without a thumbnail
	 * prefix.
	 */
	String PS_TNWIDTH = "width";
	String PS_TNHEIGHT = "height";
	String PS_TNIMAGE = "pixeldata";
	String PS_NAVIGATORPOS = "navigatorPosition";
	
	String PS_MPRSRCSERIES = "mprSourceSeriesUID";
	String PS_CMPRSRCSERIES = "cmprSourceSeriesUID";
	String PS_CMPRTYPE = "curvedMprType";
	String PS_CMPROTATIONRANGLE = "curvedMprRotationAngle";
	String PS_CMPRCROSSSECTION = "isCMPRCrossSection";
	String PS_MPRKERNELTYPE = "mprKernelType";
	String PS_MPRORIENTATION = "mprOrientation";
	String PS_ISFORVTK = "isForVTK";
	
	String PS_VRSTATE = "VrState";
	String PS_VRROTATIONMATRIX = "vrRotationMatrix";
	String PS_VRHOUNSFIELDVALUES = "vrHounsfieldValues";
	String PS_VRNUMBEROFPRESETVALUES = "vrNumberOfPresetValues";
	String PS_VRREDVALUES = "vrRedValues";
	String PS_VRGREENVALUES = "vrGreenValues";
	String PS_VRBLUEVALUES = "vrBlueValues";
	String PS_VROPACITYVALUES = "vrOpacityValues";
	String PS_VRSHARPNESSVALUES = "vrSharpnessValues";
	String PS_VRAMBIENTLIGHTVALUE = "vrAmbientLightValue";
	String PS_VRDIFFUSELIGHTVALUE = "vrDiffuseLightValue";
	String PS_VRSPECULARLIGHTVALUE = "vrSpecularLightValue";
	String PS_VRSPECULAREXPONENT = "vrSpecularExponent";
	String PS_VRPRESETMODALITY = "vrPresetModality";
	String PS_VRPRESET = "vrPreset";
	String PS_VRBLENDING = "vrBlending";
	String PS_VRCAMERAFOCALPOINT = "vrCameraFocalPoint";
	String PS_VRCAMERAPOSITION = "vrCameraPosition";
	String PS_VRCAMERAVIEWUP = "vrCameraViewUp";
	String PS_VRCAMERAROLL = "vrCameraRoll";
	String PS_VRMODALITY = "vrModality";
	String PS_VRCLIPPINGBOXENABLED = "vrClippingBoxEnabled";
	String PS_VRCLIPPINGBOUNDS = "vrClippingBounds";
	String PS_VRBOXWIDGETTRANSFORMMATRIX = "vrBoxWidgetTransformMatrix";
    // Freehand clipping data
    String PS_VRFREEHANDCLIPPEDPOLYDATA = "vrFreehandClippedPolyData";
    /**
     * Unlike the other volume-rendering names, these drop the "vr" prefix. For example,
     * PS_VRFREEHANDCLIPPEDFOCALPOINT is "focalPoint", while PS_VRCAMERAFOCALPOINT is
     * "vrCameraFocalPoint".
     */
    String PS_VRFREEHANDCLIPPEDPOLYDATAPOINT = "polyDataPoint";
    String PS_VRFREEHANDCLIPPEDSEGMENTINSIDE = "segmentInside";
    String PS_VRFREEHANDCLIPPEDNUMBEROFPOINTS = "numberOfPoints";
    String PS_VRFREEHANDCLIPPEDFOCALPOINT = "focalPoint";
    String PS_VRFREEHANDCLIPPEDPROJECTIONMATRIX = "projectionMatrix";
	String PS_VRFREEHANDCLIPPEDDIRECTIONCOSINEMATRIX = "directionCosineMatrix";
    String PS_VRFREEHANDCLIPPEDPARALLELPROJECTION = "parallelProjection";
    
	/**
	 * These come in X/Y pairs, one pair for TLHC and one for BRHC.
	 */
	String PS_VRTLHCX = "vrTLHCX";
	String PS_VRTLHCY = "vrTLHCY";
	String PS_VRBRHCX = "vrBRHCX";
	String PS_VRBRHCY = "vrBRHCY";
	String PS_VRSPACING = "vrSpacing";
	String PS_VRVOLUMEBOUNDS = "vrVolumeBounds";    
    
	
	String PS_CSISTATE = "CSIState";
	/**
	 * The CSI names other than PS_CSISTATE are all upper case, matching the text after the PS_
	 * prefix in their constant names.
	 */
	String PS_CSIPANELNAME = "CSIPANELNAME";
	String PS_CSITABSELECTION = "CSITABSELECTION";
	String PS_CSIBOOKMARKSOPIUID = "CSIBOOKMARKSOPIUID";
	
	// Tomosynthesis
	String PS_TOMOSYNTHESISSLAB = "tomosynthesisSlab";
	/**
	 * The element name is capitalised, while the slab name above it starts in lower case.
	 */
	String PS_TOMOSYNTHESIS = "Tomosynthesis";
    String PS_MAMMOAUTOSHUTTER = "mammoAutoShutter";
    String PS_MAMMOALIGN = "mammoAlign";
	String PS_MAMMOSHUTTEROUTLINE = "mammoShutterOutline";
	String PS_MAMMOMAMILADIST = "mammoMamilaDist";
	String PS_MAMMOMAMILAPOS = "mammoMamilaPos";
	String PS_MAMMOPROJLINES = "mammoProjLines";	
	
	/** Boolean flag indicating if the windowing of the <b>active</b> viewport should be synchronised to the windowing of all linked viewports <br>
	 * Possible values: <code>yes</code> or <code>no</code>
	 * */
	String PS_SYNCLINKEDWINDOWING = "syncLinkedWindowing";
    
    /* Image Registration DICOM XML */
    /** Boolean attribute indicating that a ImageRegistrationDisplaySet is  activated */
    String PS_IMAGEREGISTRATIONENABLED = "PS_IMAGEREGISTRATIONACTIVE";
    /** Element for an active Image Registration Display Set = SOP Instance UID of the IRRS.  */
    String PS_ACTIVEIMAGEREGISTRATION = "PS_HASACTIVEIMAGEREGISTRATION";
    /** Sub Element for an active Image Registration Display Set (SOP Instance UID for the IRRS.) */
    String PS_ACTIVEIMAGEREGISTRATIONSOPUID ="PS_ACTIVEIMAGEREGISTRATIONSOPUID"; 
	
    /**
     * This key is not an XML name and is not part of the PS_ group.
     */
    String ICON_EDITCAPTURE= "captures_edit_icon";
    
    /** communication keyword for indicating a screen full screen capture*/
    String FULLSCREEN_CAPTURE= "FULLSCREEN_CAPTURE";
}

/*
 * Collects, as interface constants, the XML declaration text and the string keys used to find
 * entries in capture XML, so any class can read them as CaptureConstants.X or, by implementing the
 * interface, without qualification. Every field of an interface is implicitly public, static and
 * final, so the explicit modifiers change nothing and the interface holds no mutable state. Each
 * key is matched by its string value, and XML names are case-sensitive, so changing a value rather
 * than a constant name changes which entries are found.
 */
package com.fenvonor.jiveX.general.data;

/**
 * Constants for all string constants that are use to find keys in xml containing captures
 * 
 */
public interface CaptureConstants
{
    /**
     * Declaration line including a trailing newline; every character is ASCII, so its char count
     * equals its UTF-8 byte count.
     */
    final static String  XMLHEADER                                  = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
    /**
     * Computed from XMLHEADER when the interface is initialised, not written as a literal, so it
     * follows any change to the header text; for the current text it is 39 (38 characters of
     * declaration plus the newline), the index at which the rest of a string starting with
     * XMLHEADER begins.
     */
    final static int     XMLHEADER_LENGTH                           = XMLHEADER.length();
    
    /**
     * Keys in this interface mix capitalised values such as this one with lower-camel values such
     * as "ticket", and matching is case-sensitive, so each value has to be used exactly as
     * written.
     */
    final static String  PS_VIEWERIMAGECFGS                         = "ViewerImageConfiguration";
    final static String  PS_TICKET                                  = "ticket";
    
    final static String  PS_TICKET4SORT                             = "ticketForSorting";
    final static String  PS_SAVEDVIEWIOD                            = "SavedViewIOD";
    final static String  PS_SERIESSTATE                             = "SeriesState";
    final static String  PS_COMPRESSEDSTATES                        = "CompressedStates";
    final static String  PS_TEMPLATE                                = "Template";
    final static String  PS_REFERENCEDSERIES                        = "ReferencedSeries";
    final static String  PS_LOADEDSERIES                            = "LoadedSeries";

    /**
     * The value spells the words out while the constant name abbreviates them; only the value
     * takes part in matching.
     */
    final static String  PS_MERGE_SPLIT_SERIES                      = "MergedAndSplittedSeries";

    final static String  PS_VIEWEDIMAGEUIDS                         = "ViewedImageUIDs";
    
    final static String  PS_MAINSTUDY                               = "MainStudy";
    final static String  PS_IMAGEVIEWER                             = "ImageViewer";
    final static String  PS_VIEWINGSECTION                          = "ViewingSection";
    final static String  PS_SORTORDERASCENDING                      = "sortOrderAscending";
    final static String  PS_IMAGEVIEWPORT                           = "ImageViewport";
    final static String  PS_ALIAS                                   = "alias";
    /**
     * Together with PS_MATRIX_ROWS, these are the only values here written in snake_case, with an
     * underscore.
     */
    final static String  PS_MATRIX_COLS                             = "matrix_cols";
    final static String  PS_MATRIX_ROWS                             = "matrix_rows";
    final static String  PS_VIEWINGSECTION_LAYOUT                   = "ViewingSectionLayout";

    final static String  PS_CURVEDMPR_CURVEPOINTS                   = "CurvedMPRCurvePoints";
    final static String  PS_CURVEDMPR_CURRENT_POINT                 = "CurvedMPRCurrentPoint";
    
    final static String  PS_IMAGELOCATOR                            = "imageLocator";
    final static String  PS_CUTLINES                                = "cutlines";
    final static String  PS_SLABNAVIGATION                          = "slabNavigation";
    final static String  PS_SLABDISTANCEIMAGES                      = "slabDistanceImages";
    final static String  PS_SLABWIDTH                               = "slabWidth";
    final static String  PS_IMAGESPACING                            = "imageSpacing";
    final static String  PS_OBLIQUEMATRIX                           = "obliqueMatrix";
    final static String  PS_OBLIQUEDISPLACEMENTCORRECTIONMATRIX     = "obliqueDisplacementCorrectionMatrix";
    final static String  PS_OBLIQUETRANSFORMATIONMATRIX             = "obliqueTransformationMatrix";
    final static String  PS_OBLIQUEROTATIONCENTERX                  = "obliqueRotationCenterX";
    final static String  PS_OBLIQUEROTATIONCENTERY                  = "obliqueRotationCenterY";
    final static String  PS_OBLIQUEROTATIONCENTERZ                  = "obliqueRotationCenterZ";
    final static String  PS_RULERADJMODE                            = "rulerAdjustMode";
    final static String  PS_FUNCTIONAPPLYTO                         = "functionApplyTo";
    final static String  PS_FILTERANNOTATIONSBYCREATOR              = "filteAnnotationsByCreator";
    final static String  PS_JIVEXSERVER                             = "originJiveXServer";
    final static String  PS_SPLITMULTIFRAME                         = "splitMultiframe";
    final static String  PS_FILTERMETHOD                            = "filterMethod";
    final static String  PS_INTERPOLATIONMETHOD                     = "interpolationMethod";
    final static String  PS_CONTENTDESCRIPTION                      = "ContentDescription";
    final static String  PS_IMAGESTATE                              = "ImageState";
    final static String  PS_TEXT                                    = "Text";
    final static String  PS_LINES                                   = "lines";
    final static String  PS_INDEX                                   = "index";
    final static String  PS_LINKED                                  = "linked";
    final static String  PS_FOCUSED                                 = "focused";
    final static String  PS_LOCKED                                  = "locked";
    final static String  PS_FRAMEPOS                                = "framePosition";
    final static String  PS_THUMBNAIL                               = "Thumbnail";
    /**
     * The thumbnail keys "width", "height" and "pixeldata" carry no thumbnail prefix, so any other
     * key with the same string value would match the same entry.
     */
    final static String  PS_TNWIDTH                                 = "width";
    final static String  PS_TNHEIGHT                                = "height";
    final static String  PS_TNIMAGE                                 = "pixeldata";
    final static String  PS_NAVIGATORPOS                            = "navigatorPosition";
    /**
     * Both source-series values end in "UID", and the curved variant is set apart only by its
     * leading "c".
     */
    final static String  PS_MPRSRCSERIES                            = "mprSourceSeriesUID";
    final static String  PS_CMPRSRCSERIES                           = "cmprSourceSeriesUID";
    final static String  PS_CMPRTYPE                                = "curvedMprType";
    final static String  PS_CMPROTATIONRANGLE                       = "curvedMprRotationAngle";
    final static String  PS_CMPRCROSSSECTION                        = "isCMPRCrossSection";
    final static String  PS_MPRKERNELTYPE                           = "mprKernelType";
    final static String  PS_MPRORIENTATION                          = "mprOrientation";
    final static String  PS_ISFORVTK                                = "isForVTK";
    final static String  PS_ISFUSION                                = "isFusion";
    /**
     * Capitalised value that starts a run of lower-camel keys, each prefixed with "vr", which
     * continues to PS_VRBOXWIDGETTRANSFORMMATRIX.
     */
    final static String  PS_VRSTATE                                 = "VrState";
    final static String  PS_VRROTATIONMATRIX                        = "vrRotationMatrix";
    final static String  PS_VRHOUNSFIELDVALUES                      = "vrHounsfieldValues";
    final static String  PS_VRNUMBEROFPRESETVALUES                  = "vrNumberOfPresetValues";
    final static String  PS_VRREDVALUES                             = "vrRedValues";
    final static String  PS_VRGREENVALUES                           = "vrGreenValues";
    final static String  PS_VRBLUEVALUES                            = "vrBlueValues";
    final static String  PS_VROPACITYVALUES                         = "vrOpacityValues";
    final static String  PS_VRSHARPNESSVALUES                       = "vrSharpnessValues";
    final static String  PS_VRAMBIENTLIGHTVALUE                     = "vrAmbientLightValue";
    final static String  PS_VRDIFFUSELIGHTVALUE                     = "vrDiffuseLightValue";
    final static String  PS_VRSPECULARLIGHTVALUE                    = "vrSpecularLightValue";
    final static String  PS_VRSPECULAREXPONENT                      = "vrSpecularExponent";
    final static String  PS_VRPRESETMODALITY                        = "vrPresetModality";
    final static String  PS_VRPRESET                                = "vrPreset";
    final static String  PS_VRBLENDING                              = "vrBlending";
    final static String  PS_VRCAMERAFOCALPOINT                      = "vrCameraFocalPoint";
    final static String  PS_VRCAMERAPOSITION                        = "vrCameraPosition";
    final static String  PS_VRCAMERAVIEWUP                          = "vrCameraViewUp";
    final static String  PS_VRCAMERAROLL                            = "vrCameraRoll";
    final static String  PS_VRMODALITY                              = "vrModality";
    final static String  PS_VRCLIPPINGBOXENABLED                    = "vrClippingBoxEnabled";
    final static String  PS_VRCLIPPINGBOUNDS                        = "vrClippingBounds";
    final static String  PS_VRBOXWIDGETTRANSFORMMATRIX              = "vrBoxWidgetTransformMatrix";
    
    /**
     * This key keeps the "vr" prefix, but the seven keys after it drop it, so bare values such as
     * "focalPoint" or "numberOfPoints" match any entry with that same string.
     */
    final static String  PS_VRFREEHANDCLIPPEDPOLYDATA               = "vrFreehandClippedPolyData";
    final static String  PS_VRFREEHANDCLIPPEDPOLYDATAPOINT          = "polyDataPoint";
    final static String  PS_VRFREEHANDCLIPPEDSEGMENTINSIDE          = "segmentInside";
    final static String  PS_VRFREEHANDCLIPPEDNUMBEROFPOINTS         = "numberOfPoints";
    final static String  PS_VRFREEHANDCLIPPEDFOCALPOINT             = "focalPoint";
    final static String  PS_VRFREEHANDCLIPPEDPROJECTIONMATRIX       = "projectionMatrix";
    final static String  PS_VRFREEHANDCLIPPEDDIRECTIONCOSINEMATRIX  = "directionCosineMatrix";
    final static String  PS_VRFREEHANDCLIPPEDPARALLELPROJECTION     = "parallelProjection";
    
    final static String  PS_VRTLHCX                                 = "vrTLHCX";
    final static String  PS_VRTLHCY                                 = "vrTLHCY";
    final static String  PS_VRBRHCX                                 = "vrBRHCX";
    final static String  PS_VRBRHCY                                 = "vrBRHCY";
    final static String  PS_VRSPACING                               = "vrSpacing";
    final static String  PS_VRVOLUMEBOUNDS                          = "vrVolumeBounds";

    /**
     * All three values are upper-case and equal their constant names without the PS_ prefix.
     */
    final static String  PS_CSIPANELNAME                            = "CSIPANELNAME";
    final static String  PS_CSITABSELECTION                         = "CSITABSELECTION";
    final static String  PS_CSIBOOKMARKSOPIUID                      = "CSIBOOKMARKSOPIUID";
    
    final static String  PS_TOMOSYNTHESISSLAB                       = "tomosynthesisSlab";
    /**
     * Capitalised like the other element-style values, unlike the lower-camel "tomosynthesisSlab"
     * on the line above.
     */
    final static String  PS_TOMOSYNTHESIS                           = "Tomosynthesis";

    /**
     * Both time-series values are lower-camel and begin with "timeSeries", matching the prefix of
     * their constant names.
     */
    final static String  PS_TIMESERIESNAVIGATIONACTIVE             = "timeSeriesNavigationActive";
    final static String  PS_TIMESERIESCRITERIONUUID                = "timeSeriesCriterionUUID";

    /**
     * The mammography values share the lower-camel "mammo" prefix; their value spellings follow
     * the constant names letter for letter, apart from case.
     */
    final static String  PS_MAMMOAUTOSHUTTER                        = "mammoAutoShutter";
    final static String  PS_MAMMOALIGN                              = "mammoAlign";
    final static String  PS_MAMMOSHUTTEROUTLINE                     = "mammoShutterOutline";
    final static String  PS_MAMMOMAMILADIST                         = "mammoMamilaDist";
    final static String  PS_MAMMOMAMILAPOS                          = "mammoMamilaPos";
    final static String  PS_MAMMOPROJLINES                          = "mammoProjLines";

    final static String  PS_SYNCLINKEDWINDOWING                     = "syncLinkedWindowing";

    /**
     * These values begin with "PS_", and the first two differ from their constant names:
     * PS_IMAGEREGISTRATIONENABLED holds "PS_IMAGEREGISTRATIONACTIVE" and
     * PS_ACTIVEIMAGEREGISTRATION holds "PS_HASACTIVEIMAGEREGISTRATION", so search by value when
     * tracing these entries in XML.
     */
    final static String  PS_IMAGEREGISTRATIONENABLED                = "PS_IMAGEREGISTRATIONACTIVE";
    final static String  PS_ACTIVEIMAGEREGISTRATION                 = "PS_HASACTIVEIMAGEREGISTRATION";
    /**
     * Of the three registration keys, only this one's value equals its constant name.
     */
    final static String  PS_ACTIVEIMAGEREGISTRATIONSOPUID           = "PS_ACTIVEIMAGEREGISTRATIONSOPUID";

    // Fusion
    final static String  PS_IMAGEFUSION                             = "ImageFusion";
    /**
     * The fusion keys carry no fusion prefix in their values: those from activeLayer to
     * userActionsMatrix are lower-camel, while the three Layer keys at the end are capitalised.
     */
    final static String  PS_IMAGEFUSION_ACTIVELAYER                 = "activeLayer";
    final static String  PS_IMAGEFUSION_APPLICATIONSTATE            = "applicationState";
    /**
     * The values are the generic "seriesInstanceUID" and "sopInstanceUID", so the same strings
     * would match non-fusion entries of that name.
     */
    final static String  PS_IMAGEFUSION_SERIESUID                   = "seriesInstanceUID";
    final static String  PS_IMAGEFUSION_SOPUID                      = "sopInstanceUID";
    final static String  PS_IMAGEFUSION_GEOMETRYAPPLIED             = "geometryApplied";
    final static String  PS_IMAGEFUSION_INDEXSHIFT                  = "indexShift";
    final static String  PS_IMAGEFUSION_OPACITY                     = "opacity";
    final static String  PS_IMAGEFUSION_LUTTYPE                     = "lutType";
    final static String  PS_IMAGEFUSION_CENTERVECTOR                = "centerVector";
    final static String  PS_IMAGEFUSION_USERACTIONSMATRIX           = "userActionsMatrix";
    final static String  PS_IMAGEFUSION_LAYERCONFIGURATION          = "LayerConfiguration";
    final static String  PS_IMAGEFUSION_LAYERINFORMATION            = "LayerInformation";
    final static String  PS_IMAGEFUSION_LAYERGEOMETRY               = "LayerGeometry";
    
    // Additional capture info
    final static String  ICON_EDITCAPTURE                           = "captures_edit_icon";
    /**
     * The value equals the constant name, unlike ICON_EDITCAPTURE just above, whose value is
     * lower-case with underscores.
     */
    final static String  FULLSCREEN_CAPTURE                         = "FULLSCREEN_CAPTURE";
    
    /**
     * Marked public explicitly, which has the same effect as the implicit public on every other
     * field of this interface.
     */
    public final static String PS_CURRENTHP = "currentHangingProtocol";
    /**
     * Like PS_CURRENTHP, its value is lower-camel and has no PS_ prefix.
     */
    public final static String IS_LOCALIZER = "isLocalizer";  
    
}

/*
 * String constants with one int constant and no methods, so a class can implement the interface to
 * use them unqualified. Every field is a compile-time constant and implicitly public, static and
 * final, even where those modifiers are left out. Classes that read these constants have the
 * literal values inlined when compiled, so they must be recompiled if a value here changes. Values
 * compare as exact, case-sensitive strings under equals, so pairs that differ only in case stay
 * distinct.
 */
package com.fenvonor.dicomTk.model.imageanalysis;

public interface PresentationStateKeys {
	  /**
	   * The only int constant here is a plain literal and does not count the String constants that
	   * follow, of which there are far more than four.
	   */
	  public final static int numValues = 4;
	  /**
	   * Unlike most entries, these two carry no Key or Level suffix, and their values equal their
	   * constant names exactly.
	   */
	  public static final String pixelRelative = "pixelRelative";
	  public static final String displayRelative = "displayRelative";
	  /**
	   * The value ends in upper-case IOD while the constant name uses Iod, so matching code must
	   * use the literal casing.
	   */
	  public static final String presentationStateIod = "PresentationStateIOD";
	  public static final String release = "release";
	  /**
	   * The Level constants hold capitalised words (Patient, Study, Series, Image, and later
	   * Frame, TomoSlab, Scout, Annotation, Waveform, ImageRegistration), while most Key constants
	   * start lower-case.
	   */
	  public static final String patientLevel = "Patient";
	  public static final String studyLevel = "Study";
	  public static final String seriesLevel = "Series";
	  public static final String imageLevel = "Image";
	  /**
	   * These three values spell UID in capitals although the constant names use Uid;
	   * registrationSopInstanceUidKey further down is a separate value from sopInstanceUidKey.
	   */
	  public static final String studyInstanceUidKey = "studyInstanceUID";
	  public static final String seriesInstanceUidKey = "seriesInstanceUID";
	  public static final String sopInstanceUidKey = "sopInstanceUID";
	  public static final String seriesDescriptionKey = "seriesDescription";
	  /**
	   * frameLevel (Frame) and frameKey (frame) differ only in the case of the first letter:
	   * equals keeps them apart, while equalsIgnoreCase would treat them as one.
	   */
	  public static final String frameLevel = "Frame";

	  public static final String tomoSlabLevel = "TomoSlab";
	  public static final String scoutLevel = "Scout";

	  public static final String imageFilterMethodKey = "ImageFilterMethod";
	  public static final String dicomWindowKey = "DicomWindow";
	  public static final String centerKey = "center";
	  public static final String voiLutKey = "voilut";
	  public static final String voiLutIntegratedKey = "voilutIntegrated";
	  public static final String pseudocolorKey = "pseudocolor";
	  public static final String widthKey = "width";
	  public static final String invertedKey = "inverted";
	  public static final String annotationLevel = "Annotation";
	  public static final String graphicTypeKey = "GraphicType";
	  public static final String layerKey = "layer";
	  public static final String layerIsSharedKey = "layerIsShared";
	  public static final String typeKey = "type";
	  public static final String unitsKey = "units";
	  public static final String filledKey = "filled";
	  /**
	   * The six values from nonPersistent to resizeable are independent words spelled as given
	   * (moveable, removeable, resizeable), and a lookup must match them letter for letter.
	   */
	  public static final String nonPersistentKey = "nonPersistent";
	  public static final String fixedKey = "fixed";
	  public static final String moveableKey = "moveable";
	  public static final String unchangeableKey = "unchangeable";
	  public static final String removeableKey = "removeable";
	  public static final String resizeableKey = "resizeable";
	  public static final String textPrefixKey = "textPrefix";
	  public static final String showOuterAngleKey = "showOuterAngle";
	  public static final String showAngleOnFirstLineKey = "showAngleOnFirstLine";
	  public static final String paintMamillaDistanceKey = "paintMamillaDistance";
     public static final String referencedLayerNameKey = "referencedLayerName";
  public static final String calculationModeKey = "calculationMode";
  public static final String frameKey = "frame";
  public static final String slabKey = "slab";
  public static final String colorKey = "color";
  public static final String pointType = "Point";
  public static final String point3dType = "Point3D";
  public static final String numPoints4dKey = "numPoints4d";
  public static final String pointListType = "PointList";
  /**
   * These two values are the only ones here that end in an underscore, so text appended to them
   * stays separated from the base name.
   */
  public static final String textOffsetPointXKey = "textOffsetPoint_X_";
  public static final String textOffsetPointYKey = "textOffsetPoint_Y_";
  /**
   * These four hold single lower-case letters, while the transformed and cross variants below join
   * a word and a letter with an underscore instead of camel case.
   */
  public static final String xKey = "x";
  public static final String yKey = "y";
  public static final String zKey = "z";
  public static final String wKey = "w";
  public static final String transformedXKey = "transformed_x";
  public static final String transformedYKey = "transformed_y";
  public static final String crossXKey = "cross_x";
  public static final String crossYKey = "cross_y";
  public static final String textType = "TextType";
  public static final String justificationKey = "justification";
  public static final String valueKey = "value";
  /**
   * boundingBoxKey starts upper-case while tx, ty, bx and by are lower-case; each of those four
   * has a transformed_ counterpart spelled the same way.
   */
  public static final String boundingBoxKey = "BoundingBox";
  public static final String txKey = "tx";
  public static final String tyKey = "ty";
  public static final String bxKey = "bx";
  public static final String byKey = "by";
  public static final String transformedTxKey = "transformed_tx";
  public static final String transformedTyKey = "transformed_ty";
  public static final String transformedBxKey = "transformed_bx";
  public static final String transformedByKey = "transformed_by";
  public static final String imgAlignmentKey = "imgAlignment";
  public static final String creatorsNameKey = "creatorsName";
  public static final String creationDateKey = "creationDate";
  public static final String visiblePerDefaultKey = "visiblePerDefault";
  public static final String radiusKey = "radius";
    public static final String interpolationModeKey = "interpolationMode";
    public static final String interpolationModeExtendedKey = "interpolationModeExtended";
    public static final String filterModeKey = "filterMode";
    public static final String claheClipLimitKey = "claheClipLimit";
   public static final String sharpenRadiusKey = "sharpenRadius";
   public static final String sharpenAmountKey = "sharpenAmount";
   public static final String pixelSpacingKey = "PixelSpacing";
   public static final String anchorPointKey = "AnchorPoint";
   public static final String displayedAreaKey = "DisplayedArea";
   public static final String zoomKey = "zoom";
   public static final String orientationKey = "Orientation";
   public static final String flippedKey = "flipped";
   public static final String rotationKey = "rotation";
   public static final String transformationKey = "Transformation";
   public static final String matrixKey = "matrix";
   public static final String shutterKey = "Shutter";
   public static final String pvalueKey = "pvalue";
   /**
    * The six shutter type values here are all distinct, and the last three share the MammoShutter
    * ending, so a suffix test cannot tell them apart.
    */
   public static final String circularShutterType = "Circular";
   public static final String rectangularShutterType = "Rectangular";
   public static final String polygonalShutterType = "Polygonal";
   public static final String mammoShutterType = "MammoShutter";
   public static final String versionKey = "version";
   public static final String stripeCutOffMaxWidthKey = "stripeCutOffMaxWidth";
   public static final String securityDistanceKey = "securityDistance";
   public static final String polyMammoShutterType = "PolyMammoShutter";
   public static final String rectMammoShutterType = "RectMammoShutter";
   public static final String mamillaPositionKey = "MamillaPosition";
   public static final String mammoCentroidKey = "MammoCentroid";
   /**
    * From here to rhythmLeadKey the values use upper camel case, and all except
    * ApplyToAllWaveforms, ApplyToAllLeads, LeadName, LeadColor, LeadAmplitude and RhythmLead start
    * with Waveform.
    */
   public static final String waveformLevel = "Waveform";
   public static final String waveformDisplayKey = "WaveformDisplay";
   public static final String waveformSignalTypeKey = "WaveformSignalType";
   public static final String waveformLeadLayoutKey = "WaveformLeadLayout";
   public static final String waveformCompactViewKey = "WaveformCompactView";
   public static final String waveformCabreraViewKey = "WaveformCabreraView";
   public static final String waveformXScalingKey = "WaveformXScaling";
   public static final String waveformGainKey = "WaveformGain";
   public static final String waveformYSpacingKey = "WaveformYSpacing";
   public static final String applyToAllWaveformsKey = "ApplyToAllWaveforms";
   public static final String applyToAllLeadsKey = "ApplyToAllLeads";
   public static final String waveformGlobalSettingsKey = "WaveformGlobalSettings";
   public static final String waveform40HzFilterKey = "Waveform40HzFilter";
   public static final String waveformHeaderKey = "WaveformHeader";
   public static final String waveformCalibrationPeakKey = "WaveformCalibrationPeak";
   public static final String waveformBaselineKey = "WaveformBaseline";
   public static final String waveformGridMmKey = "WaveformGridMM";
   public static final String waveformGrid5MmKey = "WaveformGrid5MM";
   public static final String waveformGridCmKey = "WaveformGridCM";
   public static final String waveformLeadOptionsKey = "WaveformLeadOptions";
   public static final String waveformLeadKey = "WaveformLead";
   public static final String leadNameKey = "LeadName";
   public static final String leadColorKey = "LeadColor";
   public static final String leadAmplitudeKey = "LeadAmplitude";
   public static final String rhythmLeadKey = "RhythmLead";
   /**
    * versionValueKey and versionKey both hold version and are interchangeable in any comparison,
    * while versionLabelKey holds Version with a capital V and stays distinct under equals.
    */
   public static final String versionLabelKey = "Version";
   public static final String versionValueKey = "version";
   /**
    * ownerKey is capitalised while loginKey and fullNameKey are lower-case; the value fullname has
    * no capital N, unlike the constant name.
    */
   public static final String ownerKey = "Owner";
   public static final String loginKey = "login";
   public static final String fullNameKey = "fullname";
   public static final String registrationSopInstanceUidKey = "registrationSOPInstanceUID";
   public static final String imageRegistrationLevel = "ImageRegistration";
	  
   public static final String cmprOrientationKey = "cMPROrientation";
   
   //joined annotations
   public static final String compositeIdKey = "CompositeID";
   public static final String joinedAnnotationIdKey = "JoinedAnnotationID";
   
   //Lateral pelvic tilt annotation
   public static final String lateralPelvicTiltGraphicDataPointsKey = "LateralPelvicTiltGraphicDataPoints";
   /**
    * The value ends in InsteadOfDistance, which the constant name leaves out, so searching for the
    * name's wording alone will not match it.
    */
   public static final String lateralPelvicTiltShowAngleKey = "LateralPelvicTiltShowAngleInsteadOfDistance";
   
   public static final String goniometryLegIndexKey = "GoniometryLegIndex";
   public static final String goniometryIsRightLegKey = "GoniometryIsRightLeg";
   
   public static final String femurHeadCircleLabelOffsetKey = "femurHeadCircleLabelOffset";
   public static final String distalFemurCondyleTangentLabelOffsetKey = "distalFemurCondyleTangentLabelOffset";
   public static final String tibiaIntercondylarEminenceTangentLabelOffsetKey = "tibiaIntercondylarEminenceTangentLabelOffset";
   public static final String subtalarJointLineLabelOffsetKey = "subtalarJointLineLabelOffset";
   /**
    * Only the i-point offset is split into separate X and Y keys; each of the four label offset
    * keys above holds a single name with no axis.
    */
   public static final String iPointLabelOffsetXKey = "iPointLabelOffsetX";
   public static final String iPointLabelOffsetYKey = "iPointLabelOffsetY";
   
   public static final String goniometryGraphicDataPointsKey = "GoniometryGraphicDataPoints";

}

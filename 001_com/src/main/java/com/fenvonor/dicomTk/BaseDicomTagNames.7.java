package com.fenvonor.dicomTk;

/**
 * Every field here is implicitly public, static and final, so implementing classes and static
 * imports see each tag under the same name. Because the initializers call a constructor, none of
 * them is a compile-time constant. Touching any one field initializes the interface, which
 * constructs every DicomTag declared below at that moment.
 */
public interface BaseDicomTagNames
{
  /**
   * Each literal packs the DICOM group number into the upper 16 bits and the element number into
   * the lower 16. For example, 0x240062 is group 0x0024, element 0x0062. The group's leading zeros
   * simply vanish from the hex literal. Constants are kept in ascending tag order, so a new entry
   * belongs at the position its number dictates.
   */
  DicomTag TAG_excessiveFalsePositives = new DicomTag(0x240062);

  DicomTag TAG_visualFieldTestNormalsFlag = new DicomTag(0x240063);

  DicomTag TAG_resultsNormalsSequence = new DicomTag(0x240064);

  DicomTag TAG_ageCorrectedSensitivityDeviationAlgorithmSequence = new DicomTag(0x240065);

  DicomTag TAG_globalDeviationFromNormal = new DicomTag(0x240066);

  DicomTag TAG_generalizedDefectSensitivityDeviationAlgorithmSequence = new DicomTag(0x240067);

  DicomTag TAG_localizedDeviationFromNormal = new DicomTag(0x240068);

  DicomTag TAG_patientReliabilityIndicator = new DicomTag(0x240069);

  DicomTag TAG_visualFieldMeanSensitivity = new DicomTag(0x240070);

  DicomTag TAG_globalDeviationProbability = new DicomTag(0x240071);

  DicomTag TAG_localDeviationProbabilityNormalsFlag = new DicomTag(0x240072);

  DicomTag TAG_localizedDeviationProbability = new DicomTag(0x240073);

  DicomTag TAG_shortTermFluctuationCalculated = new DicomTag(0x240074);

  DicomTag TAG_shortTermFluctuation = new DicomTag(0x240075);

  DicomTag TAG_shortTermFluctuationProbabilityCalculated = new DicomTag(0x240076);

  DicomTag TAG_shortTermFluctuationProbability = new DicomTag(0x240077);

  DicomTag TAG_correctedLocalizedDeviationFromNormalCalculated = new DicomTag(0x240078);

  DicomTag TAG_correctedLocalizedDeviationFromNormal = new DicomTag(0x240079);

  DicomTag TAG_correctedLocalizedDeviationFromNormalProbabilityCalculated = new DicomTag(0x240080);

  DicomTag TAG_correctedLocalizedDeviationFromNormalProbability = new DicomTag(0x240081);

  DicomTag TAG_globalDeviationProbabilitySequence = new DicomTag(0x240083);

  DicomTag TAG_localizedDeviationProbabilitySequence = new DicomTag(0x240085);

  DicomTag TAG_fovealSensitivityMeasured = new DicomTag(0x240086);

  DicomTag TAG_fovealSensitivity = new DicomTag(0x240087);

  DicomTag TAG_visualFieldTestDuration = new DicomTag(0x240088);

  DicomTag TAG_visualFieldTestPointSequence = new DicomTag(0x240089);

  DicomTag TAG_visualFieldTestPointXCoordinate = new DicomTag(0x240090);

  DicomTag TAG_visualFieldTestPointYCoordinate = new DicomTag(0x240091);

  DicomTag TAG_ageCorrectedSensitivityDeviationValue = new DicomTag(0x240092);

  DicomTag TAG_stimulusResults = new DicomTag(0x240093);

  DicomTag TAG_sensitivityValue = new DicomTag(0x240094);

  DicomTag TAG_retestStimulusSeen = new DicomTag(0x240095);

  DicomTag TAG_retestSensitivityValue = new DicomTag(0x240096);

  DicomTag TAG_visualFieldTestPointNormalsSequence = new DicomTag(0x240097);

  DicomTag TAG_quantifiedDefect = new DicomTag(0x240098);

  DicomTag TAG_ageCorrectedSensitivityDeviationProbabilityValue = new DicomTag(0x240100);

  DicomTag TAG_generalizedDefectCorrectedSensitivityDeviationFlag = new DicomTag(0x240102);

  DicomTag TAG_generalizedDefectCorrectedSensitivityDeviationValue = new DicomTag(0x240103);

  DicomTag TAG_generalizedDefectCorrectedSensitivityDeviationProbabilityValue = new DicomTag(0x240104);

  DicomTag TAG_minimumSensitivityValue = new DicomTag(0x240105);

  DicomTag TAG_blindSpotLocalized = new DicomTag(0x240106);

  DicomTag TAG_blindSpotXCoordinate = new DicomTag(0x240107);

  DicomTag TAG_blindSpotYCoordinate = new DicomTag(0x240108);

  DicomTag TAG_visualAcuityMeasurementSequence = new DicomTag(0x240110);

  DicomTag TAG_refractiveParametersUsedOnPatientSequence = new DicomTag(0x240112);

  DicomTag TAG_measurementLaterality = new DicomTag(0x240113);

  DicomTag TAG_ophthalmicPatientClinicalInformationLeftEyeSequence = new DicomTag(0x240114);

  DicomTag TAG_ophthalmicPatientClinicalInformationRightEyeSequence = new DicomTag(0x240115);

  DicomTag TAG_fovealPointNormativeDataFlag = new DicomTag(0x240117);

  DicomTag TAG_fovealPointProbabilityValue = new DicomTag(0x240118);

  DicomTag TAG_screeningBaselineMeasured = new DicomTag(0x240120);

  DicomTag TAG_screeningBaselineMeasuredSequence = new DicomTag(0x240122);

  DicomTag TAG_screeningBaselineType = new DicomTag(0x240124);

  DicomTag TAG_screeningBaselineValue = new DicomTag(0x240126);

  DicomTag TAG_algorithmSource = new DicomTag(0x240202);

  DicomTag TAG_dataSetName = new DicomTag(0x240306);

  DicomTag TAG_dataSetVersion = new DicomTag(0x240307);

  DicomTag TAG_dataSetSource = new DicomTag(0x240308);

  DicomTag TAG_dataSetDescription = new DicomTag(0x240309);

  DicomTag TAG_visualFieldTestReliabilityGlobalIndexSequence = new DicomTag(0x240317);

  DicomTag TAG_visualFieldGlobalResultsIndexSequence = new DicomTag(0x240320);

  DicomTag TAG_dataObservationSequence = new DicomTag(0x240325);

  DicomTag TAG_indexNormalsFlag = new DicomTag(0x240338);

  DicomTag TAG_indexProbability = new DicomTag(0x240341);

  DicomTag TAG_indexProbabilitySequence = new DicomTag(0x240344);

  /**
   * From here on the group is 0x0028, the image pixel attributes. For example, 0x280002 splits
   * into group 0x0028, element 0x0002.
   */
  DicomTag TAG_samplesPerPixel = new DicomTag(0x280002);

  DicomTag TAG_samplesPerPixelUsed = new DicomTag(0x280003);

  DicomTag TAG_photometricInterpretation = new DicomTag(0x280004);

  /**
   * The Deprecated annotation only produces compiler warnings where the constant is used. The
   * field still resolves to its tag, so code that handles older data sets can still name it.
   * Deleting a deprecated constant breaks every reference to it, not just a warning.
   */
  @Deprecated
  DicomTag TAG_imageDimensions = new DicomTag(0x280005);

  DicomTag TAG_planarConfiguration = new DicomTag(0x280006);

  DicomTag TAG_numberOfFrames = new DicomTag(0x280008);

  DicomTag TAG_frameIncrementPointer = new DicomTag(0x280009);

  /**
   * Hex digits are case-insensitive, so 0x28000a and 0x28000A are the same int. The mix of lower
   * and upper case across this file has no effect on the values.
   */
  DicomTag TAG_frameDimensionPointer = new DicomTag(0x28000a);

  /**
   * Rows 0x280010 and columns 0x280011 are adjacent elements in the same group. Swapping these two
   * literals would silently transpose image dimensions wherever they are read.
   */
  DicomTag TAG_rows = new DicomTag(0x280010);

  DicomTag TAG_columns = new DicomTag(0x280011);

  @Deprecated
  DicomTag TAG_planes = new DicomTag(0x280012);

  DicomTag TAG_ultrasoundColorDataPresent = new DicomTag(0x280014);

  DicomTag TAG_pixelSpacing = new DicomTag(0x280030);

  DicomTag TAG_zoomFactor = new DicomTag(0x280031);

  DicomTag TAG_zoomCenter = new DicomTag(0x280032);

  DicomTag TAG_pixelAspectRatio = new DicomTag(0x280034);

  @Deprecated
  DicomTag TAG_imageFormat = new DicomTag(0x280040);

  @Deprecated
  DicomTag TAG_manipulatedImage = new DicomTag(0x280050);

  DicomTag TAG_correctedImage = new DicomTag(0x280051);

  @Deprecated
  DicomTag TAG_compressionRecognitionCode = new DicomTag(0x28005f);

  @Deprecated
  DicomTag TAG_compressionCode = new DicomTag(0x280060);

  @Deprecated
  DicomTag TAG_compressionOriginator = new DicomTag(0x280061);

  @Deprecated
  DicomTag TAG_compressionLabel = new DicomTag(0x280062);

  @Deprecated
  DicomTag TAG_compressionDescription = new DicomTag(0x280063);

  @Deprecated
  DicomTag TAG_compressionSequence = new DicomTag(0x280065);

  @Deprecated
  DicomTag TAG_compressionStepPointers = new DicomTag(0x280066);

  @Deprecated
  DicomTag TAG_repeatInterval = new DicomTag(0x280068);

  @Deprecated
  DicomTag TAG_bitsGrouped = new DicomTag(0x280069);

  @Deprecated
  DicomTag TAG_perimeterTable = new DicomTag(0x280070);

  @Deprecated
  DicomTag TAG_perimeterValue = new DicomTag(0x280071);

  @Deprecated
  DicomTag TAG_predictorRows = new DicomTag(0x280080);

  @Deprecated
  DicomTag TAG_predictorColumns = new DicomTag(0x280081);

  @Deprecated
  DicomTag TAG_predictorConstants = new DicomTag(0x280082);

  @Deprecated
  DicomTag TAG_blockedPixels = new DicomTag(0x280090);

  @Deprecated
  DicomTag TAG_blockRows = new DicomTag(0x280091);

  @Deprecated
  DicomTag TAG_blockColumns = new DicomTag(0x280092);

  @Deprecated
  DicomTag TAG_rowOverlap = new DicomTag(0x280093);

  @Deprecated
  DicomTag TAG_columnOverlap = new DicomTag(0x280094);

  DicomTag TAG_bitsAllocated = new DicomTag(0x280100);

  DicomTag TAG_bitsStored = new DicomTag(0x280101);

  DicomTag TAG_highBit = new DicomTag(0x280102);

  DicomTag TAG_pixelRepresentation = new DicomTag(0x280103);

  @Deprecated
  DicomTag TAG_smallestValidPixelValue = new DicomTag(0x280104);

  @Deprecated
  DicomTag TAG_largestValidPixelValue = new DicomTag(0x280105);

  DicomTag TAG_smallestImagePixelValue = new DicomTag(0x280106);

  DicomTag TAG_largestImagePixelValue = new DicomTag(0x280107);

  DicomTag TAG_smallestPixelValueInSeries = new DicomTag(0x280108);

  DicomTag TAG_largestPixelValueInSeries = new DicomTag(0x280109);

  @Deprecated
  DicomTag TAG_smallestImagePixelValueInPlane = new DicomTag(0x280110);

  @Deprecated
  DicomTag TAG_largestImagePixelValueInPlane = new DicomTag(0x280111);

  DicomTag TAG_pixelPaddingValue = new DicomTag(0x280120);

  DicomTag TAG_pixelPaddingRangeLimit = new DicomTag(0x280121);

  DicomTag TAG_floatPixelPaddingValue = new DicomTag(0x280122);

  DicomTag TAG_doubleFloatPixelPaddingValue = new DicomTag(0x280123);

  DicomTag TAG_floatPixelPaddingRangeLimit = new DicomTag(0x280124);

  DicomTag TAG_doubleFloatPixelPaddingRangeLimit = new DicomTag(0x280125);

  @Deprecated
  DicomTag TAG_imageLocation = new DicomTag(0x280200);

  DicomTag TAG_qualityControlImage = new DicomTag(0x280300);

  DicomTag TAG_burnedInAnnotation = new DicomTag(0x280301);

  DicomTag TAG_recognizableVisualFeatures = new DicomTag(0x280302);

  DicomTag TAG_longitudinalTemporalInformationModified = new DicomTag(0x280303);

  DicomTag TAG_referencedColorPaletteInstanceUID = new DicomTag(0x280304);

  @Deprecated
  DicomTag TAG_transformLabel = new DicomTag(0x280400);

  @Deprecated
  DicomTag TAG_transformVersionNumber = new DicomTag(0x280401);

  @Deprecated
  DicomTag TAG_numberOfTransformSteps = new DicomTag(0x280402);

  @Deprecated
  DicomTag TAG_sequenceOfCompressedData = new DicomTag(0x280403);

  @Deprecated
  DicomTag TAG_detailsOfCoefficients = new DicomTag(0x280404);

  @Deprecated
  DicomTag TAG_dctLabel = new DicomTag(0x280700);

  @Deprecated
  DicomTag TAG_dataBlockDescription = new DicomTag(0x280701);

  @Deprecated
  DicomTag TAG_dataBlock = new DicomTag(0x280702);

  @Deprecated
  DicomTag TAG_normalizationFactorFormat = new DicomTag(0x280710);

  @Deprecated
  DicomTag TAG_zonalMapNumberFormat = new DicomTag(0x280720);

  @Deprecated
  DicomTag TAG_zonalMapLocation = new DicomTag(0x280721);

  @Deprecated
  DicomTag TAG_zonalMapFormat = new DicomTag(0x280722);

  @Deprecated
  DicomTag TAG_adaptiveMapFormat = new DicomTag(0x280730);

  @Deprecated
  DicomTag TAG_codeNumberFormat = new DicomTag(0x280740);

  /**
   * The uppercase A here is the same digit as a lowercase a. This is element 0x0A02 of group
   * 0x0028.
   */
  DicomTag TAG_pixelSpacingCalibrationType = new DicomTag(0x280A02);

  DicomTag TAG_pixelSpacingCalibrationDescription = new DicomTag(0x280A04);

  DicomTag TAG_pixelIntensityRelationship = new DicomTag(0x281040);

  DicomTag TAG_pixelIntensityRelationshipSign = new DicomTag(0x281041);

  DicomTag TAG_windowCenter = new DicomTag(0x281050);

  DicomTag TAG_windowWidth = new DicomTag(0x281051);

  DicomTag TAG_rescaleIntercept = new DicomTag(0x281052);

  DicomTag TAG_rescaleSlope = new DicomTag(0x281053);

  DicomTag TAG_rescaleType = new DicomTag(0x281054);

  DicomTag TAG_windowCenterWidthExplanation = new DicomTag(0x281055);

  DicomTag TAG_voilutFunction = new DicomTag(0x281056);

  @Deprecated
  DicomTag TAG_grayScale = new DicomTag(0x281080);

  DicomTag TAG_recommendedViewingMode = new DicomTag(0x281090);

  @Deprecated
  DicomTag TAG_grayLookupTableDescriptor = new DicomTag(0x281100);

  /**
   * The palette descriptors sit at elements 0x1101 to 0x1104. Each colour's data tag is its
   * descriptor plus 0x100. For example, red goes from 0x281101 to 0x281201, and alpha from
   * 0x281104 to 0x281204.
   */
  DicomTag TAG_redPaletteColorLookupTableDescriptor = new DicomTag(0x281101);

  DicomTag TAG_greenPaletteColorLookupTableDescriptor = new DicomTag(0x281102);

  DicomTag TAG_bluePaletteColorLookupTableDescriptor = new DicomTag(0x281103);

  DicomTag TAG_alphaPaletteColorLookupTableDescriptor = new DicomTag(0x281104);

  /**
   * The large palette variants use elements 0x1111 to 0x1113 for descriptors and 0x1211 to 0x1213
   * for data. They keep the same plus-0x100 offset but are separate tags from the ordinary palette
   * ones.
   */
  @Deprecated
  DicomTag TAG_largeRedPaletteColorLookupTableDescriptor = new DicomTag(0x281111);

  @Deprecated
  DicomTag TAG_largeGreenPaletteColorLookupTableDescriptor = new DicomTag(0x281112);

  @Deprecated
  DicomTag TAG_largeBluePaletteColorLookupTableDescriptor = new DicomTag(0x281113);

  DicomTag TAG_paletteColorLookupTableUID = new DicomTag(0x281199);

  @Deprecated
  DicomTag TAG_grayLookupTableData = new DicomTag(0x281200);

  DicomTag TAG_redPaletteColorLookupTableData = new DicomTag(0x281201);

  DicomTag TAG_greenPaletteColorLookupTableData = new DicomTag(0x281202);

  DicomTag TAG_bluePaletteColorLookupTableData = new DicomTag(0x281203);

  DicomTag TAG_alphaPaletteColorLookupTableData = new DicomTag(0x281204);

  @Deprecated
  DicomTag TAG_largeRedPaletteColorLookupTableData = new DicomTag(0x281211);

  @Deprecated
  DicomTag TAG_largeGreenPaletteColorLookupTableData = new DicomTag(0x281212);

  @Deprecated
  DicomTag TAG_largeBluePaletteColorLookupTableData = new DicomTag(0x281213);

  @Deprecated
  DicomTag TAG_largePaletteColorLookupTableUID = new DicomTag(0x281214);

  /**
   * Segmented palette data takes elements 0x1221 to 0x1223, one per colour. It has no descriptor
   * constant of its own in this list.
   */
  DicomTag TAG_segmentedRedPaletteColorLookupTableData = new DicomTag(0x281221);

  DicomTag TAG_segmentedGreenPaletteColorLookupTableData = new DicomTag(0x281222);

  DicomTag TAG_segmentedBluePaletteColorLookupTableData = new DicomTag(0x281223);

  DicomTag TAG_breastImplantPresent = new DicomTag(0x281300);

  DicomTag TAG_partialView = new DicomTag(0x281350);

  DicomTag TAG_partialViewDescription = new DicomTag(0x281351);

  DicomTag TAG_partialViewCodeSequence = new DicomTag(0x281352);

  DicomTag TAG_spatialLocationsPreserved = new DicomTag(0x28135a);

  DicomTag TAG_dataFrameAssignmentSequence = new DicomTag(0x281401);

  DicomTag TAG_dataPathAssignment = new DicomTag(0x281402);

  DicomTag TAG_bitsMappedToColorLookupTable = new DicomTag(0x281403);

  /**
   * The two blending LUT groupings are not contiguous. LUT1 sits at 0x281404 and 0x281405, while
   * LUT2 sits at 0x28140c and 0x28140d. The data path, weight and lookup table tags fall in
   * between.
   */
  DicomTag TAG_blendingLUT1Sequence = new DicomTag(0x281404);

  DicomTag TAG_blendingLUT1TransferFunction = new DicomTag(0x281405);

  DicomTag TAG_blendingWeightConstant = new DicomTag(0x281406);

  DicomTag TAG_blendingLookupTableDescriptor = new DicomTag(0x281407);

  DicomTag TAG_blendingLookupTableData = new DicomTag(0x281408);

  DicomTag TAG_enhancedPaletteColorLookupTableSequence = new DicomTag(0x28140b);

  DicomTag TAG_blendingLUT2Sequence = new DicomTag(0x28140c);

  DicomTag TAG_blendingLUT2TransferFunction = new DicomTag(0x28140d);

  DicomTag TAG_dataPathID = new DicomTag(0x28140e);

  DicomTag TAG_rgblutTransferFunction = new DicomTag(0x28140f);

  DicomTag TAG_alphaLUTTransferFunction = new DicomTag(0x281410);

  DicomTag TAG_iccProfile = new DicomTag(0x282000);

  DicomTag TAG_lossyImageCompression = new DicomTag(0x282110);

  DicomTag TAG_lossyImageCompressionRatio = new DicomTag(0x282112);

  DicomTag TAG_lossyImageCompressionMethod = new DicomTag(0x282114);

  /**
   * The modality LUT sequence at 0x283000 and the VOI LUT sequence at 0x283010 share the
   * descriptor, explanation and data tags declared between them (0x283002 to 0x283006).
   */
  DicomTag TAG_modalityLUTSequence = new DicomTag(0x283000);

  DicomTag TAG_lutDescriptor = new DicomTag(0x283002);

  DicomTag TAG_lutExplanation = new DicomTag(0x283003);

  DicomTag TAG_modalityLUTType = new DicomTag(0x283004);

  DicomTag TAG_lutData = new DicomTag(0x283006);

  DicomTag TAG_voilutSequence = new DicomTag(0x283010);

  /**
   * The softcopy VOI LUT sequence is 0x283110, one element block above 0x283010. Mixing up the two
   * changes which sequence is looked up.
   */
  DicomTag TAG_softcopyVOILUTSequence = new DicomTag(0x283110);

  @Deprecated
  DicomTag TAG_imagePresentationComments = new DicomTag(0x284000);

  @Deprecated
  DicomTag TAG_biPlaneAcquisitionSequence = new DicomTag(0x285000);

  DicomTag TAG_representativeFrameNumber = new DicomTag(0x286010);

  DicomTag TAG_frameNumbersOfInterest = new DicomTag(0x286020);

  DicomTag TAG_frameOfInterestDescription = new DicomTag(0x286022);

  DicomTag TAG_frameOfInterestType = new DicomTag(0x286023);

  @Deprecated
  DicomTag TAG_maskPointers = new DicomTag(0x286030);

  DicomTag TAG_rWavePointer = new DicomTag(0x286040);

  DicomTag TAG_maskSubtractionSequence = new DicomTag(0x286100);

  DicomTag TAG_maskOperation = new DicomTag(0x286101);

  DicomTag TAG_applicableFrameRange = new DicomTag(0x286102);

  DicomTag TAG_maskFrameNumbers = new DicomTag(0x286110);

  DicomTag TAG_contrastFrameAveraging = new DicomTag(0x286112);

  DicomTag TAG_maskSubPixelShift = new DicomTag(0x286114);

  DicomTag TAG_tidOffset = new DicomTag(0x286120);

  DicomTag TAG_maskOperationExplanation = new DicomTag(0x286190);

  /**
   * Display subsystem and calibration attributes run consecutively from element 0x7000 to 0x701c
   * of group 0x0028. Hex letters carry on the numbering, so 0x28700a follows 0x287009.
   */
  DicomTag TAG_equipmentAdministratorSequence = new DicomTag(0x287000);

  DicomTag TAG_numberOfDisplaySubsystems = new DicomTag(0x287001);

  DicomTag TAG_currentConfigurationID = new DicomTag(0x287002);

  DicomTag TAG_displaySubsystemID = new DicomTag(0x287003);

  DicomTag TAG_displaySubsystemName = new DicomTag(0x287004);

  DicomTag TAG_displaySubsystemDescription = new DicomTag(0x287005);

  DicomTag TAG_systemStatus = new DicomTag(0x287006);

  DicomTag TAG_systemStatusComment = new DicomTag(0x287007);

  DicomTag TAG_targetLuminanceCharacteristicsSequence = new DicomTag(0x287008);

  DicomTag TAG_luminanceCharacteristicsID = new DicomTag(0x287009);

  DicomTag TAG_displaySubsystemConfigurationSequence = new DicomTag(0x28700a);

  DicomTag TAG_configurationID = new DicomTag(0x28700b);

  DicomTag TAG_configurationName = new DicomTag(0x28700c);

  DicomTag TAG_configurationDescription = new DicomTag(0x28700d);

  DicomTag TAG_referencedTargetLuminanceCharacteristicsID = new DicomTag(0x28700e);

  DicomTag TAG_qaResultsSequence = new DicomTag(0x28700f);

  DicomTag TAG_displaySubsystemQAResultsSequence = new DicomTag(0x287010);

  DicomTag TAG_configurationQAResultsSequence = new DicomTag(0x287011);

  DicomTag TAG_measurementEquipmentSequence = new DicomTag(0x287012);

  DicomTag TAG_measurementFunctions = new DicomTag(0x287013);

  DicomTag TAG_measurementEquipmentType = new DicomTag(0x287014);

  DicomTag TAG_visualEvaluationResultSequence = new DicomTag(0x287015);

  DicomTag TAG_displayCalibrationResultSequence = new DicomTag(0x287016);

  DicomTag TAG_ddlValue = new DicomTag(0x287017);

  DicomTag TAG_ciExyWhitePoint = new DicomTag(0x287018);

  DicomTag TAG_displayFunctionType = new DicomTag(0x287019);

  DicomTag TAG_gammaValue = new DicomTag(0x28701a);

  DicomTag TAG_numberOfLuminancePoints = new DicomTag(0x28701b);

  /**
   * This is the highest tag declared here, at 0x28701c. Every literal in the file is a small
   * positive int, so none of them come out negative.
   */
  DicomTag TAG_luminanceResponseSequence = new DicomTag(0x28701c);

}

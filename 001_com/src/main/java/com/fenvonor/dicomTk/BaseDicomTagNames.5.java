package com.fenvonor.dicomTk;

/**
 * Each constant wraps a 32-bit tag that packs the group number in the high 16 bits and the element
 * number in the low 16 bits, the usual DICOM (gggg,eeee) form. Because these are interface fields,
 * every class that implements this interface can use the names without qualification. If two
 * implemented interfaces declare the same field name, an unqualified use of that name does not
 * compile.
 */
public interface BaseDicomTagNames
{
    /**
     * Worked split: 0x00189316 is group 0x0018, element 0x9316. Entries run in ascending numeric
     * tag order, so a new tag belongs at its numeric position. Elements missing from the run, such
     * as 0x9331 or 0x9336, simply have no constant here.
     */
    public static final DicomTag TAG_convolutionKernelGroup = new DicomTag(0x00189316);
    public static final DicomTag TAG_reconstructionFieldOfView = new DicomTag(0x00189317);
    public static final DicomTag TAG_reconstructionTargetCenterPatient = new DicomTag(0x00189318);
    public static final DicomTag TAG_reconstructionAngle = new DicomTag(0x00189319);
    public static final DicomTag TAG_imageFilter = new DicomTag(0x00189320);
    public static final DicomTag TAG_ctExposureSequence = new DicomTag(0x00189321);
    public static final DicomTag TAG_reconstructionPixelSpacing = new DicomTag(0x00189322);
    public static final DicomTag TAG_exposureModulationType = new DicomTag(0x00189323);
    public static final DicomTag TAG_estimatedDoseSaving = new DicomTag(0x00189324);
    public static final DicomTag TAG_ctxRayDetailsSequence = new DicomTag(0x00189325);
    public static final DicomTag TAG_ctPositionSequence = new DicomTag(0x00189326);
    public static final DicomTag TAG_tablePosition = new DicomTag(0x00189327);
    public static final DicomTag TAG_exposureTimeInms = new DicomTag(0x00189328);
    public static final DicomTag TAG_ctImageFrameTypeSequence = new DicomTag(0x00189329);
    public static final DicomTag TAG_xRayTubeCurrentInmA = new DicomTag(0x00189330);
    public static final DicomTag TAG_exposureInmAs = new DicomTag(0x00189332);
    public static final DicomTag TAG_constantVolumeFlag = new DicomTag(0x00189333);
    public static final DicomTag TAG_fluoroscopyFlag = new DicomTag(0x00189334);
    public static final DicomTag TAG_distanceSourceToDataCollectionCenter = new DicomTag(0x00189335);
    public static final DicomTag TAG_contrastBolusAgentNumber = new DicomTag(0x00189337);
    public static final DicomTag TAG_contrastBolusIngredientCodeSequence = new DicomTag(0x00189338);
    public static final DicomTag TAG_contrastAdministrationProfileSequence = new DicomTag(0x00189340);
    public static final DicomTag TAG_contrastBolusUsageSequence = new DicomTag(0x00189341);
    public static final DicomTag TAG_contrastBolusAgentAdministered = new DicomTag(0x00189342);
    public static final DicomTag TAG_contrastBolusAgentDetected = new DicomTag(0x00189343);
    public static final DicomTag TAG_contrastBolusAgentPhase = new DicomTag(0x00189344);
    public static final DicomTag TAG_ctdIvol = new DicomTag(0x00189345);
    public static final DicomTag TAG_ctdiPhantomTypeCodeSequence = new DicomTag(0x00189346);
    public static final DicomTag TAG_calciumScoringMassFactorPatient = new DicomTag(0x00189351);
    public static final DicomTag TAG_calciumScoringMassFactorDevice = new DicomTag(0x00189352);
    public static final DicomTag TAG_energyWeightingFactor = new DicomTag(0x00189353);
    public static final DicomTag TAG_ctAdditionalXRaySourceSequence = new DicomTag(0x00189360);
    public static final DicomTag TAG_projectionPixelCalibrationSequence = new DicomTag(0x00189401);
    public static final DicomTag TAG_distanceSourceToIsocenter = new DicomTag(0x00189402);
    public static final DicomTag TAG_distanceObjectToTableTop = new DicomTag(0x00189403);
    public static final DicomTag TAG_objectPixelSpacingInCenterOfBeam = new DicomTag(0x00189404);
    public static final DicomTag TAG_positionerPositionSequence = new DicomTag(0x00189405);
    public static final DicomTag TAG_tablePositionSequence = new DicomTag(0x00189406);
    public static final DicomTag TAG_collimatorShapeSequence = new DicomTag(0x00189407);
    public static final DicomTag TAG_planesInAcquisition = new DicomTag(0x00189410);
    public static final DicomTag TAG_xaxrfFrameCharacteristicsSequence = new DicomTag(0x00189412);
    public static final DicomTag TAG_frameAcquisitionSequence = new DicomTag(0x00189417);
    public static final DicomTag TAG_xRayReceptorType = new DicomTag(0x00189420);
    public static final DicomTag TAG_acquisitionProtocolName = new DicomTag(0x00189423);
    public static final DicomTag TAG_acquisitionProtocolDescription = new DicomTag(0x00189424);
    public static final DicomTag TAG_contrastBolusIngredientOpaque = new DicomTag(0x00189425);
    public static final DicomTag TAG_distanceReceptorPlaneToDetectorHousing = new DicomTag(0x00189426);
    public static final DicomTag TAG_intensifierActiveShape = new DicomTag(0x00189427);
    public static final DicomTag TAG_intensifierActiveDimensions = new DicomTag(0x00189428);
    public static final DicomTag TAG_physicalDetectorSize = new DicomTag(0x00189429);
    public static final DicomTag TAG_positionOfIsocenterProjection = new DicomTag(0x00189430);
    public static final DicomTag TAG_fieldOfViewSequence = new DicomTag(0x00189432);
    public static final DicomTag TAG_fieldOfViewDescription = new DicomTag(0x00189433);
    public static final DicomTag TAG_exposureControlSensingRegionsSequence = new DicomTag(0x00189434);
    public static final DicomTag TAG_exposureControlSensingRegionShape = new DicomTag(0x00189435);
    public static final DicomTag TAG_exposureControlSensingRegionLeftVerticalEdge = new DicomTag(0x00189436);
    public static final DicomTag TAG_exposureControlSensingRegionRightVerticalEdge = new DicomTag(0x00189437);
    public static final DicomTag TAG_exposureControlSensingRegionUpperHorizontalEdge = new DicomTag(0x00189438);
    public static final DicomTag TAG_exposureControlSensingRegionLowerHorizontalEdge = new DicomTag(0x00189439);
    public static final DicomTag TAG_centerOfCircularExposureControlSensingRegion = new DicomTag(0x00189440);
    public static final DicomTag TAG_radiusOfCircularExposureControlSensingRegion = new DicomTag(0x00189441);
    public static final DicomTag TAG_verticesOfThePolygonalExposureControlSensingRegion = new DicomTag(0x00189442);
    public static final DicomTag TAG_columnAngulationPatient = new DicomTag(0x00189447);
    public static final DicomTag TAG_beamAngle = new DicomTag(0x00189449);
    public static final DicomTag TAG_frameDetectorParametersSequence = new DicomTag(0x00189451);
    public static final DicomTag TAG_calculatedAnatomyThickness = new DicomTag(0x00189452);
    public static final DicomTag TAG_calibrationSequence = new DicomTag(0x00189455);
    public static final DicomTag TAG_objectThicknessSequence = new DicomTag(0x00189456);
    public static final DicomTag TAG_planeIdentification = new DicomTag(0x00189457);
    public static final DicomTag TAG_fieldOfViewDimensionsInFloat = new DicomTag(0x00189461);
    public static final DicomTag TAG_isocenterReferenceSystemSequence = new DicomTag(0x00189462);
    public static final DicomTag TAG_positionerIsocenterPrimaryAngle = new DicomTag(0x00189463);
    public static final DicomTag TAG_positionerIsocenterSecondaryAngle = new DicomTag(0x00189464);
    public static final DicomTag TAG_positionerIsocenterDetectorRotationAngle = new DicomTag(0x00189465);
    public static final DicomTag TAG_tableXPositionToIsocenter = new DicomTag(0x00189466);
    public static final DicomTag TAG_tableYPositionToIsocenter = new DicomTag(0x00189467);
    public static final DicomTag TAG_tableZPositionToIsocenter = new DicomTag(0x00189468);
    public static final DicomTag TAG_tableHorizontalRotationAngle = new DicomTag(0x00189469);
    public static final DicomTag TAG_tableHeadTiltAngle = new DicomTag(0x00189470);
    public static final DicomTag TAG_tableCradleTiltAngle = new DicomTag(0x00189471);
    public static final DicomTag TAG_frameDisplayShutterSequence = new DicomTag(0x00189472);
    public static final DicomTag TAG_acquiredImageAreaDoseProduct = new DicomTag(0x00189473);
    public static final DicomTag TAG_cArmPositionerTabletopRelationship = new DicomTag(0x00189474);
    public static final DicomTag TAG_xRayGeometrySequence = new DicomTag(0x00189476);
    public static final DicomTag TAG_irradiationEventIdentificationSequence = new DicomTag(0x00189477);
    public static final DicomTag TAG_xRay3dFrameTypeSequence = new DicomTag(0x00189504);
    public static final DicomTag TAG_contributingSourcesSequence = new DicomTag(0x00189506);
    public static final DicomTag TAG_xRay3dAcquisitionSequence = new DicomTag(0x00189507);
    public static final DicomTag TAG_primaryPositionerScanArc = new DicomTag(0x00189508);
    public static final DicomTag TAG_secondaryPositionerScanArc = new DicomTag(0x00189509);
    public static final DicomTag TAG_primaryPositionerScanStartAngle = new DicomTag(0x00189510);
    public static final DicomTag TAG_secondaryPositionerScanStartAngle = new DicomTag(0x00189511);
    public static final DicomTag TAG_primaryPositionerIncrement = new DicomTag(0x00189514);
    public static final DicomTag TAG_secondaryPositionerIncrement = new DicomTag(0x00189515);
    public static final DicomTag TAG_startAcquisitionDateTime = new DicomTag(0x00189516);
    public static final DicomTag TAG_endAcquisitionDateTime = new DicomTag(0x00189517);
    public static final DicomTag TAG_primaryPositionerIncrementSign = new DicomTag(0x00189518);
    public static final DicomTag TAG_secondaryPositionerIncrementSign = new DicomTag(0x00189519);
    public static final DicomTag TAG_applicationName = new DicomTag(0x00189524);
    public static final DicomTag TAG_applicationVersion = new DicomTag(0x00189525);
    public static final DicomTag TAG_applicationManufacturer = new DicomTag(0x00189526);
    public static final DicomTag TAG_algorithmType = new DicomTag(0x00189527);
    public static final DicomTag TAG_algorithmDescription = new DicomTag(0x00189528);
    public static final DicomTag TAG_xRay3dReconstructionSequence = new DicomTag(0x00189530);
    public static final DicomTag TAG_reconstructionDescription = new DicomTag(0x00189531);
    public static final DicomTag TAG_perProjectionAcquisitionSequence = new DicomTag(0x00189538);
    public static final DicomTag TAG_detectorPositionSequence = new DicomTag(0x00189541);
    public static final DicomTag TAG_xRayAcquisitionDoseSequence = new DicomTag(0x00189542);
    public static final DicomTag TAG_xRaySourceIsocenterPrimaryAngle = new DicomTag(0x00189543);
    public static final DicomTag TAG_xRaySourceIsocenterSecondaryAngle = new DicomTag(0x00189544);
    public static final DicomTag TAG_breastSupportIsocenterPrimaryAngle = new DicomTag(0x00189545);
    public static final DicomTag TAG_breastSupportIsocenterSecondaryAngle = new DicomTag(0x00189546);
    public static final DicomTag TAG_breastSupportXPositionToIsocenter = new DicomTag(0x00189547);
    public static final DicomTag TAG_breastSupportYPositionToIsocenter = new DicomTag(0x00189548);
    public static final DicomTag TAG_breastSupportZPositionToIsocenter = new DicomTag(0x00189549);
    public static final DicomTag TAG_detectorIsocenterPrimaryAngle = new DicomTag(0x00189550);
    public static final DicomTag TAG_detectorIsocenterSecondaryAngle = new DicomTag(0x00189551);
    public static final DicomTag TAG_detectorXPositionToIsocenter = new DicomTag(0x00189552);
    public static final DicomTag TAG_detectorYPositionToIsocenter = new DicomTag(0x00189553);
    public static final DicomTag TAG_detectorZPositionToIsocenter = new DicomTag(0x00189554);
    public static final DicomTag TAG_xRayGridSequence = new DicomTag(0x00189555);
    public static final DicomTag TAG_xRayFilterSequence = new DicomTag(0x00189556);
    public static final DicomTag TAG_detectorActiveAreaTLHCPosition = new DicomTag(0x00189557);
    public static final DicomTag TAG_detectorActiveAreaOrientation = new DicomTag(0x00189558);
    public static final DicomTag TAG_positionerPrimaryAngleDirection = new DicomTag(0x00189559);
    public static final DicomTag TAG_diffusionBMatrixSequence = new DicomTag(0x00189601);
    public static final DicomTag TAG_diffusionBValueXX = new DicomTag(0x00189602);
    public static final DicomTag TAG_diffusionBValueXY = new DicomTag(0x00189603);
    public static final DicomTag TAG_diffusionBValueXZ = new DicomTag(0x00189604);
    public static final DicomTag TAG_diffusionBValueYY = new DicomTag(0x00189605);
    public static final DicomTag TAG_diffusionBValueYZ = new DicomTag(0x00189606);
    public static final DicomTag TAG_diffusionBValueZZ = new DicomTag(0x00189607);
    public static final DicomTag TAG_decayCorrectionDateTime = new DicomTag(0x00189701);
    public static final DicomTag TAG_startDensityThreshold = new DicomTag(0x00189715);
    public static final DicomTag TAG_startRelativeDensityDifferenceThreshold = new DicomTag(0x00189716);
    public static final DicomTag TAG_startCardiacTriggerCountThreshold = new DicomTag(0x00189717);
    public static final DicomTag TAG_startRespiratoryTriggerCountThreshold = new DicomTag(0x00189718);
    public static final DicomTag TAG_terminationCountsThreshold = new DicomTag(0x00189719);
    public static final DicomTag TAG_terminationDensityThreshold = new DicomTag(0x00189720);
    public static final DicomTag TAG_terminationRelativeDensityThreshold = new DicomTag(0x00189721);
    public static final DicomTag TAG_terminationTimeThreshold = new DicomTag(0x00189722);
    public static final DicomTag TAG_terminationCardiacTriggerCountThreshold = new DicomTag(0x00189723);
    public static final DicomTag TAG_terminationRespiratoryTriggerCountThreshold = new DicomTag(0x00189724);
    public static final DicomTag TAG_detectorGeometry = new DicomTag(0x00189725);
    public static final DicomTag TAG_transverseDetectorSeparation = new DicomTag(0x00189726);
    public static final DicomTag TAG_axialDetectorDimension = new DicomTag(0x00189727);
    public static final DicomTag TAG_radiopharmaceuticalAgentNumber = new DicomTag(0x00189729);
    public static final DicomTag TAG_petFrameAcquisitionSequence = new DicomTag(0x00189732);
    public static final DicomTag TAG_petDetectorMotionDetailsSequence = new DicomTag(0x00189733);
    public static final DicomTag TAG_petTableDynamicsSequence = new DicomTag(0x00189734);
    public static final DicomTag TAG_petPositionSequence = new DicomTag(0x00189735);
    public static final DicomTag TAG_petFrameCorrectionFactorsSequence = new DicomTag(0x00189736);
    public static final DicomTag TAG_radiopharmaceuticalUsageSequence = new DicomTag(0x00189737);
    public static final DicomTag TAG_attenuationCorrectionSource = new DicomTag(0x00189738);
    public static final DicomTag TAG_numberOfIterations = new DicomTag(0x00189739);
    public static final DicomTag TAG_numberOfSubsets = new DicomTag(0x00189740);
    public static final DicomTag TAG_petReconstructionSequence = new DicomTag(0x00189749);
    public static final DicomTag TAG_petFrameTypeSequence = new DicomTag(0x00189751);
    public static final DicomTag TAG_timeOfFlightInformationUsed = new DicomTag(0x00189755);
    public static final DicomTag TAG_reconstructionType = new DicomTag(0x00189756);
    public static final DicomTag TAG_decayCorrected = new DicomTag(0x00189758);
    public static final DicomTag TAG_attenuationCorrected = new DicomTag(0x00189759);
    public static final DicomTag TAG_scatterCorrected = new DicomTag(0x00189760);
    public static final DicomTag TAG_deadTimeCorrected = new DicomTag(0x00189761);
    public static final DicomTag TAG_gantryMotionCorrected = new DicomTag(0x00189762);
    public static final DicomTag TAG_patientMotionCorrected = new DicomTag(0x00189763);
    public static final DicomTag TAG_countLossNormalizationCorrected = new DicomTag(0x00189764);
    public static final DicomTag TAG_randomsCorrected = new DicomTag(0x00189765);
    public static final DicomTag TAG_nonUniformRadialSamplingCorrected = new DicomTag(0x00189766);
    public static final DicomTag TAG_sensitivityCalibrated = new DicomTag(0x00189767);
    public static final DicomTag TAG_detectorNormalizationCorrection = new DicomTag(0x00189768);
    public static final DicomTag TAG_iterativeReconstructionMethod = new DicomTag(0x00189769);
    public static final DicomTag TAG_attenuationCorrectionTemporalRelationship = new DicomTag(0x00189770);
    public static final DicomTag TAG_patientPhysiologicalStateSequence = new DicomTag(0x00189771);
    public static final DicomTag TAG_patientPhysiologicalStateCodeSequence = new DicomTag(0x00189772);
    public static final DicomTag TAG_depthsOfFocus = new DicomTag(0x00189801);
    public static final DicomTag TAG_excludedIntervalsSequence = new DicomTag(0x00189803);
    public static final DicomTag TAG_exclusionStartDateTime = new DicomTag(0x00189804);
    public static final DicomTag TAG_exclusionDuration = new DicomTag(0x00189805);
    public static final DicomTag TAG_usImageDescriptionSequence = new DicomTag(0x00189806);
    public static final DicomTag TAG_imageDataTypeSequence = new DicomTag(0x00189807);
    public static final DicomTag TAG_dataType = new DicomTag(0x00189808);
    public static final DicomTag TAG_transducerScanPatternCodeSequence = new DicomTag(0x00189809);
    /**
     * Element numbers are hexadecimal, so 0x980B through 0x980F sort after 0x9809 and before
     * 0x9810. The letters are digits, not suffixes.
     */
    public static final DicomTag TAG_aliasedDataType = new DicomTag(0x0018980B);
    public static final DicomTag TAG_positionMeasuringDeviceUsed = new DicomTag(0x0018980C);
    public static final DicomTag TAG_transducerGeometryCodeSequence = new DicomTag(0x0018980D);
    public static final DicomTag TAG_transducerBeamSteeringCodeSequence = new DicomTag(0x0018980E);
    public static final DicomTag TAG_transducerApplicationCodeSequence = new DicomTag(0x0018980F);
    /**
     * 0x9810 is the next value after 0x980F in hex. It is not a jump from 0x9809, so the ascending
     * order holds across this line.
     */
    public static final DicomTag TAG_zeroVelocityPixelValue = new DicomTag(0x00189810);
    /**
     * Element 0xA001 is still below 0x10000 and stays inside group 0x0018. The whole literal,
     * 0x0018A001, is a positive int.
     */
    public static final DicomTag TAG_contributingEquipmentSequence = new DicomTag(0x0018A001);
    public static final DicomTag TAG_contributionDateTime = new DicomTag(0x0018A002);
    public static final DicomTag TAG_contributionDescription = new DicomTag(0x0018A003);
    /**
     * Group 0x0020 starts here. 0x0020000D splits into group 0x0020 and element 0x000D, which is
     * 13 decimal. It therefore sorts after every group 0x0018 entry above, whatever their element
     * numbers.
     */
    public static final DicomTag TAG_studyInstanceUID = new DicomTag(0x0020000D);
    public static final DicomTag TAG_seriesInstanceUID = new DicomTag(0x0020000E);
    public static final DicomTag TAG_studyID = new DicomTag(0x00200010);
    public static final DicomTag TAG_seriesNumber = new DicomTag(0x00200011);
    public static final DicomTag TAG_acquisitionNumber = new DicomTag(0x00200012);
    public static final DicomTag TAG_instanceNumber = new DicomTag(0x00200013);
    @Deprecated
    public static final DicomTag TAG_isotopeNumber = new DicomTag(0x00200014);
    @Deprecated
    public static final DicomTag TAG_phaseNumber = new DicomTag(0x00200015);
    @Deprecated
    public static final DicomTag TAG_intervalNumber = new DicomTag(0x00200016);
    @Deprecated
    public static final DicomTag TAG_timeSlotNumber = new DicomTag(0x00200017);
    @Deprecated
    public static final DicomTag TAG_angleNumber = new DicomTag(0x00200018);
    /**
     * Not deprecated, unlike the neighbouring 0x0014 to 0x0018 entries, so it raises no warning
     * when used.
     */
    public static final DicomTag TAG_itemNumber = new DicomTag(0x00200019);
    public static final DicomTag TAG_patientOrientation = new DicomTag(0x00200020);
    @Deprecated
    public static final DicomTag TAG_overlayNumber = new DicomTag(0x00200022);
    @Deprecated
    public static final DicomTag TAG_curveNumber = new DicomTag(0x00200024);
    @Deprecated
    public static final DicomTag TAG_lutNumber = new DicomTag(0x00200026);
    /**
     * Group 0x0020, element 0x0030. The non-deprecated TAG_imagePositionPatient (element 0x0032)
     * follows directly, so the two differ by one hex digit in the element. A slip between them
     * picks a different tag, not an error.
     */
    @Deprecated
    public static final DicomTag TAG_imagePosition = new DicomTag(0x00200030);
    /**
     * Element 0x0032. Do not confuse it with the deprecated TAG_imagePosition at 0x0030 just
     * above.
     */
    public static final DicomTag TAG_imagePositionPatient = new DicomTag(0x00200032);
    /**
     * Element 0x0035, deprecated. The non-deprecated TAG_imageOrientationPatient at 0x0037
     * follows; the same one-digit difference applies as for the position pair.
     */
    @Deprecated
    public static final DicomTag TAG_imageOrientation = new DicomTag(0x00200035);
    public static final DicomTag TAG_imageOrientationPatient = new DicomTag(0x00200037);
    @Deprecated
    public static final DicomTag TAG_location = new DicomTag(0x00200050);
    public static final DicomTag TAG_frameOfReferenceUID = new DicomTag(0x00200052);
    public static final DicomTag TAG_laterality = new DicomTag(0x00200060);
    public static final DicomTag TAG_imageLaterality = new DicomTag(0x00200062);
    @Deprecated
    public static final DicomTag TAG_imageGeometryType = new DicomTag(0x00200070);
    @Deprecated
    public static final DicomTag TAG_maskingImage = new DicomTag(0x00200080);
    @Deprecated
    public static final DicomTag TAG_reportNumber = new DicomTag(0x002000AA);
    public static final DicomTag TAG_temporalPositionIdentifier = new DicomTag(0x00200100);
    public static final DicomTag TAG_numberOfTemporalPositions = new DicomTag(0x00200105);
    public static final DicomTag TAG_temporalResolution = new DicomTag(0x00200110);
    public static final DicomTag TAG_synchronizationFrameOfReferenceUID = new DicomTag(0x00200200);
    public static final DicomTag TAG_sopInstanceUIDOfConcatenationSource = new DicomTag(0x00200242);
    @Deprecated
    public static final DicomTag TAG_seriesInStudy = new DicomTag(0x00201000);
    @Deprecated
    public static final DicomTag TAG_acquisitionsInSeries = new DicomTag(0x00201001);
    /**
     * Element 0x1002 is not deprecated, while 0x1000, 0x1001 and 0x1003 to 0x1005 around it are.
     * Check the element number before copying the annotation to a neighbour.
     */
    public static final DicomTag TAG_imagesInAcquisition = new DicomTag(0x00201002);
    @Deprecated
    public static final DicomTag TAG_imagesInSeries = new DicomTag(0x00201003);
    @Deprecated
    public static final DicomTag TAG_acquisitionsInStudy = new DicomTag(0x00201004);
    @Deprecated
    public static final DicomTag TAG_imagesInStudy = new DicomTag(0x00201005);
    @Deprecated
    public static final DicomTag TAG_reference = new DicomTag(0x00201020);
    public static final DicomTag TAG_positionReferenceIndicator = new DicomTag(0x00201040);
    /**
     * Element 0x1041 is one above TAG_positionReferenceIndicator (0x1040). Neither is deprecated.
     */
    public static final DicomTag TAG_sliceLocation = new DicomTag(0x00201041);
    @Deprecated
    public static final DicomTag TAG_otherStudyNumbers = new DicomTag(0x00201070);
    /**
     * Counts in this block use elements 0x1200 to 0x1209 with uneven steps: 0x1200, 0x1202,
     * 0x1204, 0x1206, 0x1208, 0x1209. The numbers are not a regular sequence to extend by adding
     * 2.
     */
    public static final DicomTag TAG_numberOfPatientRelatedStudies = new DicomTag(0x00201200);
    public static final DicomTag TAG_numberOfPatientRelatedSeries = new DicomTag(0x00201202);
    public static final DicomTag TAG_numberOfPatientRelatedInstances = new DicomTag(0x00201204);
    public static final DicomTag TAG_numberOfStudyRelatedSeries = new DicomTag(0x00201206);
    public static final DicomTag TAG_numberOfStudyRelatedInstances = new DicomTag(0x00201208);
    public static final DicomTag TAG_numberOfSeriesRelatedInstances = new DicomTag(0x00201209);
    /**
     * Elements 0x3401 to 0x3406 are all deprecated as one contiguous run in group 0x0020.
     */
    @Deprecated
    public static final DicomTag TAG_modifyingDeviceID = new DicomTag(0x00203401);
    @Deprecated
    public static final DicomTag TAG_modifiedImageID = new DicomTag(0x00203402);
    @Deprecated
    public static final DicomTag TAG_modifiedImageDate = new DicomTag(0x00203403);
    @Deprecated
    public static final DicomTag TAG_modifyingDeviceManufacturer = new DicomTag(0x00203404);
    @Deprecated
    public static final DicomTag TAG_modifiedImageTime = new DicomTag(0x00203405);
    @Deprecated
    public static final DicomTag TAG_modifiedImageDescription = new DicomTag(0x00203406);
    /**
     * Element 0x4000 is not deprecated, although the entries before and after it are.
     */
    public static final DicomTag TAG_imageComments = new DicomTag(0x00204000);
    /**
     * Elements 0x5000 and 0x5002 are deprecated. 0x5001 has no constant.
     */
    @Deprecated
    public static final DicomTag TAG_originalImageIdentification = new DicomTag(0x00205000);
    @Deprecated
    public static final DicomTag TAG_originalImageIdentificationNomenclature = new DicomTag(0x00205002);
    /**
     * Elements 0x9056 and above in group 0x0020 are not deprecated. 0x00209056 splits into group
     * 0x0020 and element 0x9056.
     */
    public static final DicomTag TAG_stackID = new DicomTag(0x00209056);
    public static final DicomTag TAG_inStackPositionNumber = new DicomTag(0x00209057);
    public static final DicomTag TAG_frameAnatomySequence = new DicomTag(0x00209071);
    /**
     * This is the highest tag in the interface, 0x00209072. A tag with a larger group or element
     * number goes after it to keep the ascending order.
     */
    public static final DicomTag TAG_frameLaterality = new DicomTag(0x00209072);
}

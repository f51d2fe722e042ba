package com.fenvonor.dicomTk;

/**
 * Declares DICOM tag constants for ultrasound, detector, grid, filter, exposure,
 * and MR/CT acquisition attributes.
 */
public interface BaseDicomTagNames
{
  //contents of group 0018, elements 6020 through 6060
  static final DicomTag TAG_referencePixelX0 = new DicomTag(0x00186020L);
  /**
   * Each long packs the group number into the upper 16 bits and the element number into the lower
   * 16, so 0x00186022 is group 0x0018, element 0x6022, decimal 1597474. The L suffix makes the
   * literal a long. Because group 0x0018 is below 0x8000, the value would stay positive even as an
   * int. Interface fields are implicitly public static final, so every implementer and caller sees
   * the same objects and none can be reassigned. Each one is a single DicomTag object, created
   * when the interface is initialized.
   */
  static final DicomTag TAG_referencePixelY0 = new DicomTag(0x00186022L);
  static final DicomTag TAG_physicalUnitsXDirection = new DicomTag(0x00186024L);
  static final DicomTag TAG_physicalUnitsYDirection = new DicomTag(0x00186026L);
  static final DicomTag TAG_referencePixelPhysicalValueX = new DicomTag(0x00186028L);
  static final DicomTag TAG_referencePixelPhysicalValueY = new DicomTag(0x0018602AL);
  static final DicomTag TAG_physicalDeltaX = new DicomTag(0x0018602CL);
  static final DicomTag TAG_physicalDeltaY = new DicomTag(0x0018602EL);
  static final DicomTag TAG_transducerFrequency = new DicomTag(0x00186030L);
  static final DicomTag TAG_transducerType = new DicomTag(0x00186031L);
  static final DicomTag TAG_pulseRepetitionFrequency = new DicomTag(0x00186032L);
  static final DicomTag TAG_dopplerCorrectionAngle = new DicomTag(0x00186034L);
  static final DicomTag TAG_steeringAngle = new DicomTag(0x00186036L);
  @Deprecated  static final DicomTag TAG_dopplerSampleVolumeXPositionRetired =
  	new DicomTag(0x00186038L);
  static final DicomTag TAG_dopplerSampleVolumeXPosition = new DicomTag(0x00186039L);
  @Deprecated  static final DicomTag TAG_dopplerSampleVolumeYPositionRetired =
  	new DicomTag(0x0018603AL);
  static final DicomTag TAG_dopplerSampleVolumeYPosition = new DicomTag(0x0018603BL);
  /**
   * The TM-line positions follow the same even/odd pattern, from 0x603C deprecated and 0x603D
   * current through 0x6042 and 0x6043.
   */
  @Deprecated  static final DicomTag TAG_tmLinePositionX0Retired = new DicomTag(0x0018603CL);
  static final DicomTag TAG_tmLinePositionX0 = new DicomTag(0x0018603DL);
  @Deprecated  static final DicomTag TAG_tmLinePositionY0Retired = new DicomTag(0x0018603EL);
  static final DicomTag TAG_tmLinePositionY0 = new DicomTag(0x0018603FL);
  @Deprecated  static final DicomTag TAG_tmLinePositionX1Retired = new DicomTag(0x00186040L);
  static final DicomTag TAG_tmLinePositionX1 = new DicomTag(0x00186041L);
  @Deprecated  static final DicomTag TAG_tmLinePositionY1Retired = new DicomTag(0x00186042L);
  static final DicomTag TAG_tmLinePositionY1 = new DicomTag(0x00186043L);
  static final DicomTag TAG_pixelComponentOrganization = new DicomTag(0x00186044L);
  static final DicomTag TAG_pixelComponentMask = new DicomTag(0x00186046L);
  static final DicomTag TAG_pixelComponentRangeStart = new DicomTag(0x00186048L);
  static final DicomTag TAG_pixelComponentRangeStop = new DicomTag(0x0018604AL);
  static final DicomTag TAG_pixelComponentPhysicalUnits = new DicomTag(0x0018604CL);
  static final DicomTag TAG_pixelComponentDataType = new DicomTag(0x0018604EL);
  static final DicomTag TAG_numberOfTableBreakPoints = new DicomTag(0x00186050L);
  static final DicomTag TAG_tableOfXBreakPoints = new DicomTag(0x00186052L);
  static final DicomTag TAG_tableOfYBreakPoints = new DicomTag(0x00186054L);
  static final DicomTag TAG_numberOfTableEntries = new DicomTag(0x00186056L);
  static final DicomTag TAG_tableOfPixelValues = new DicomTag(0x00186058L);
  static final DicomTag TAG_tableOfParameterValues = new DicomTag(0x0018605AL);
  static final DicomTag TAG_rWaveTimeVector = new DicomTag(0x00186060L);
  
  //contents of group 0018, elements 7000 through 8151
  static final DicomTag TAG_detectorConditionsNominalFlag = new DicomTag(0x00187000L);
  static final DicomTag TAG_detectorTemperature = new DicomTag(0x00187001L);
  static final DicomTag TAG_detectorType = new DicomTag(0x00187004L);
  static final DicomTag TAG_detectorConfiguration = new DicomTag(0x00187005L);
  static final DicomTag TAG_detectorDescription = new DicomTag(0x00187006L);
  static final DicomTag TAG_detectorMode = new DicomTag(0x00187008L);
  static final DicomTag TAG_detectorID = new DicomTag(0x0018700AL);
  static final DicomTag TAG_dateOfLastDetectorCalibration = new DicomTag(0x0018700CL);
  static final DicomTag TAG_timeOfLastDetectorCalibration = new DicomTag(0x0018700EL);
  static final DicomTag TAG_exposuresOnDetectorSinceLastCalibration = 
  	new DicomTag(0x00187010L);
  static final DicomTag TAG_exposuresOnDetectorSinceManufactured = 
  	new DicomTag(0x00187011L);
  static final DicomTag TAG_detectorTimeSinceLastExposure = new DicomTag(0x00187012L);
  static final DicomTag TAG_detectorActiveTime = new DicomTag(0x00187014L);
  static final DicomTag TAG_detectorActivationOffsetFromExposure = 
  	new DicomTag(0x00187016L);
  static final DicomTag TAG_detectorBinning = new DicomTag(0x0018701AL);
  static final DicomTag TAG_detectorElementPhysicalSize = new DicomTag(0x00187020L);
  static final DicomTag TAG_detectorElementSpacing = new DicomTag(0x00187022L);
  static final DicomTag TAG_detectorActiveShape = new DicomTag(0x00187024L);
  static final DicomTag TAG_detectorActiveDimensions = new DicomTag(0x00187026L);
  static final DicomTag TAG_detectorActiveOrigin = new DicomTag(0x00187028L);
  static final DicomTag TAG_detectorManufacturerName = new DicomTag(0x0018702AL);
  static final DicomTag TAG_detectorManufacturerModelName = new DicomTag(0x0018702BL);
  static final DicomTag TAG_fieldOfViewOrigin = new DicomTag(0x00187030L);
  static final DicomTag TAG_fieldOfViewRotation = new DicomTag(0x00187032L);
  static final DicomTag TAG_fieldOfViewHorizontalFlip = new DicomTag(0x00187034L);
  static final DicomTag TAG_pixelDataAreaOriginRelativeToFOV = new DicomTag(0x00187036L);
  static final DicomTag TAG_pixelDataAreaRotationAngleRelativeToFOV =
  	new DicomTag(0x00187038L);
  static final DicomTag TAG_gridAbsorbingMaterial = new DicomTag(0x00187040L);
  static final DicomTag TAG_gridSpacingMaterial = new DicomTag(0x00187041L);
  static final DicomTag TAG_gridThickness = new DicomTag(0x00187042L);
  static final DicomTag TAG_gridPitch = new DicomTag(0x00187044L);
  static final DicomTag TAG_gridAspectRatio = new DicomTag(0x00187046L);
  static final DicomTag TAG_gridPeriod = new DicomTag(0x00187048L);
  static final DicomTag TAG_gridFocalDistance = new DicomTag(0x0018704CL);
  static final DicomTag TAG_filterMaterial = new DicomTag(0x00187050L);
  static final DicomTag TAG_filterThicknessMinimum = new DicomTag(0x00187052L);
  static final DicomTag TAG_filterThicknessMaximum = new DicomTag(0x00187054L);
  static final DicomTag TAG_filterBeamPathLengthMinimum = new DicomTag(0x00187056L);
  static final DicomTag TAG_filterBeamPathLengthMaximum = new DicomTag(0x00187058L);
  static final DicomTag TAG_exposureControlMode = new DicomTag(0x00187060L);
  static final DicomTag TAG_exposureControlModeDescription = new DicomTag(0x00187062L);
  static final DicomTag TAG_exposureStatus = new DicomTag(0x00187064L);
  static final DicomTag TAG_phototimerSetting = new DicomTag(0x00187065L);
  /**
   * Within the block headed 7000 through 8151, the numbers jump from 0x7065 to 0x8150 here. Each
   * block keeps its elements in ascending order, so a new constant belongs where its element keeps
   * that order and the range comment stays true.
   */
  static final DicomTag TAG_exposureTimeInuS = new DicomTag(0x00188150L);
  static final DicomTag TAG_xRayTubeCurrentInuA = new DicomTag(0x00188151L);

// Contents of group 0018, elements 9004 through 9098
  static final DicomTag TAG_contentQualification = new DicomTag(0x00189004L);
  static final DicomTag TAG_pulseSequenceName = new DicomTag(0x00189005L);
  static final DicomTag TAG_mrImagingModifierSequence = new DicomTag(0x00189006L);
  static final DicomTag TAG_echoPulseSequence = new DicomTag(0x00189008L);
  static final DicomTag TAG_inversionRecovery = new DicomTag(0x00189009L);
  static final DicomTag TAG_flowCompensation = new DicomTag(0x00189010L);
  static final DicomTag TAG_multipleSpinEcho = new DicomTag(0x00189011L);
  static final DicomTag TAG_multiPlanarExcitation = new DicomTag(0x00189012L);
  static final DicomTag TAG_phaseContrast = new DicomTag(0x00189014L);
  static final DicomTag TAG_timeOfFlightContrast = new DicomTag(0x00189015L);
  static final DicomTag TAG_spoiling = new DicomTag(0x00189016L);
  static final DicomTag TAG_steadyStatePulseSequence = new DicomTag(0x00189017L);
  static final DicomTag TAG_echoPlanarPulseSequence = new DicomTag(0x00189018L);
  static final DicomTag TAG_tagAngleFirstAxis = new DicomTag(0x00189019L);
  static final DicomTag TAG_magnetizationTransfer = new DicomTag(0x00189020L);
  static final DicomTag TAG_t2Preparation = new DicomTag(0x00189021L);
  static final DicomTag TAG_bloodSignalNulling = new DicomTag(0x00189022L);
  static final DicomTag TAG_saturationRecovery = new DicomTag(0x00189024L);
  static final DicomTag TAG_spectrallySelectedSuppression = new DicomTag(0x00189025L);
  static final DicomTag TAG_spectrallySelectedExcitation = new DicomTag(0x00189026L);
  static final DicomTag TAG_spatialPresaturation = new DicomTag(0x00189027L);
  static final DicomTag TAG_tagging = new DicomTag(0x00189028L);
  static final DicomTag TAG_oversamplingPhase = new DicomTag(0x00189029L);
  static final DicomTag TAG_tagSpacingFirstDimension = new DicomTag(0x00189030L);
  static final DicomTag TAG_geometryOfKSpaceTraversal = new DicomTag(0x00189032L);
  static final DicomTag TAG_segmentedKSpaceTraversal = new DicomTag(0x00189033L);
  static final DicomTag TAG_rectilinearPhaseEncodeReordering = new DicomTag(0x00189034L);
  static final DicomTag TAG_tagThickness = new DicomTag(0x00189035L);
  static final DicomTag TAG_partialFourierDirection = new DicomTag(0x00189036L);
  static final DicomTag TAG_cardiacSynchronizationTechnique = new DicomTag(0x00189037L);
  
  /**
   * The blank line marks the jump in element numbers from 0x9037 to 0x9041. Blank lines elsewhere
   * in this group mark similar jumps.
   */
  static final DicomTag TAG_receiveCoilManufacturerName = new DicomTag(0x00189041L);
  static final DicomTag TAG_mrReceiveCoilSequence = new DicomTag(0x00189042L);
  static final DicomTag TAG_receiveCoilType = new DicomTag(0x00189043L);
  static final DicomTag TAG_quadratureReceiveCoil = new DicomTag(0x00189044L);
  static final DicomTag TAG_multiCoilDefinitionSequence = new DicomTag(0x00189045L);
  static final DicomTag TAG_multiCoilConfiguration = new DicomTag(0x00189046L);
  static final DicomTag TAG_multiCoilElementName = new DicomTag(0x00189047L);
  static final DicomTag TAG_multiCoilElementUsed = new DicomTag(0x00189048L);
  static final DicomTag TAG_mrTransmitCoilSequence = new DicomTag(0x00189049L);
  static final DicomTag TAG_transmitCoilManufacturerName = new DicomTag(0x00189050L);
  static final DicomTag TAG_transmitCoilType = new DicomTag(0x00189051L);
  static final DicomTag TAG_spectralWidth = new DicomTag(0x00189052L);
  static final DicomTag TAG_chemicalShiftReference = new DicomTag(0x00189053L);
  static final DicomTag TAG_volumeLocalizationTechnique = new DicomTag(0x00189054L);
  static final DicomTag TAG_mrAcquisitionFrequencyEncodingSteps = 
  	new DicomTag(0x00189058L);
  static final DicomTag TAG_decoupling = new DicomTag(0x00189059L);
  static final DicomTag TAG_decoupledNucleus = new DicomTag(0x00189060L);
  static final DicomTag TAG_decouplingFrequency = new DicomTag(0x00189061L);
  static final DicomTag TAG_decouplingMethod = new DicomTag(0x00189062L);
  static final DicomTag TAG_decouplingChemicalShiftReference = new DicomTag(0x00189063L);
  static final DicomTag TAG_kSpaceFiltering = new DicomTag(0x00189064L);
  static final DicomTag TAG_timeDomainFiltering = new DicomTag(0x00189065L);
  static final DicomTag TAG_numberOfZeroFills = new DicomTag(0x00189066L);
  static final DicomTag TAG_baselineCorrection = new DicomTag(0x00189067L);
  /**
   * This live constant at 0x9069 shares its base name with the deprecated one at 0x9096. Only the
   * digit order tells the two apart.
   */
  static final DicomTag TAG_parallelReductionFactorInPlane = new DicomTag(0x00189069L);
  static final DicomTag TAG_cardiacRRIntervalSpecified = new DicomTag(0x00189070L);
  static final DicomTag TAG_acquisitionDuration = new DicomTag(0x00189073L);
  static final DicomTag TAG_frameAcquisitionDateTime = new DicomTag(0x00189074L);
  static final DicomTag TAG_diffusionDirectionality = new DicomTag(0x00189075L);
  static final DicomTag TAG_diffusionGradientDirectionSequence = new DicomTag(0x00189076L);
  static final DicomTag TAG_parallelAcquisition = new DicomTag(0x00189077L);
  static final DicomTag TAG_parallelAcquisitionTechnique = new DicomTag(0x00189078L);
  static final DicomTag TAG_inversionTimes = new DicomTag(0x00189079L);
  
  static final DicomTag TAG_metaboliteMapDescription = new DicomTag(0x00189080L);
  static final DicomTag TAG_partialFourier = new DicomTag(0x00189081L);
  static final DicomTag TAG_effectiveEchoTime = new DicomTag(0x00189082L);
  static final DicomTag TAG_metaboliteMapCodeSequence = new DicomTag(0x00189083L);
  static final DicomTag TAG_chemicalShiftSequence = new DicomTag(0x00189084L);
  static final DicomTag TAG_cardiacSignalSource = new DicomTag(0x00189085L);

  static final DicomTag TAG_diffusionBValue = new DicomTag(0x00189087L);
  static final DicomTag TAG_diffusionGradientOrientation = new DicomTag(0x00189089L);
  static final DicomTag TAG_velocityEncodingDirection = new DicomTag(0x00189090L);
  static final DicomTag TAG_velocityEncodingMinimumValue = new DicomTag(0x00189091L);
  static final DicomTag TAG_velocityEncodingAcquisitionSequence =
    new DicomTag(0x00189092L);
  static final DicomTag TAG_numberOfKSpaceTrajectories = new DicomTag(0x00189093L);
  static final DicomTag TAG_coverageOfKSpace = new DicomTag(0x00189094L);
  static final DicomTag TAG_spectroscopyAcquisitionPhaseRows = new DicomTag(0x00189095L);
  /**
   * This deprecated constant sits at element 0x9096, while the live constant with the same base
   * name sits at 0x9069. The two are distinct tags with different values, so a lookup made with
   * one never matches data keyed by the other.
   */
  @Deprecated static final DicomTag TAG_parallelReductionFactorInPlaneRetired =
    new DicomTag(0x00189096L);
  static final DicomTag TAG_transmitterFrequency = new DicomTag(0x00189098L);

// Contents of group 0018, elements 9100 through 9298
  static final DicomTag TAG_resonantNucleus = new DicomTag(0x00189100L);
  static final DicomTag TAG_frequencyCorrection = new DicomTag(0x00189101L);
  static final DicomTag TAG_mrSpectroscopyFOVGeometrySequence = new DicomTag(0x00189103L);
  static final DicomTag TAG_slabThickness = new DicomTag(0x00189104L);
  static final DicomTag TAG_slabOrientation = new DicomTag(0x00189105L);
  static final DicomTag TAG_midSlabPosition = new DicomTag(0x00189106L);
  static final DicomTag TAG_mrSpatialSaturationSequence = new DicomTag(0x00189107L);

  static final DicomTag TAG_mrTimingAndRelatedParametersSequence =
    new DicomTag(0x00189112L);
  static final DicomTag TAG_mrEchoSequence = new DicomTag(0x00189114L);
  static final DicomTag TAG_mrModifierSequence = new DicomTag(0x00189115L);
  static final DicomTag TAG_mrDiffusionSequence = new DicomTag(0x00189117L);
  static final DicomTag TAG_cardiacSynchronizationSequence = new DicomTag(0x00189118L);
  static final DicomTag TAG_mrAveragesSequence = new DicomTag(0x00189119L);
  
  static final DicomTag TAG_mrfovGeometrySequence = new DicomTag(0x00189125L);
  static final DicomTag TAG_volumeLocalizationSequence = new DicomTag(0x00189126L);
  static final DicomTag TAG_spectroscopyAcquisitionDataColumns =
    new DicomTag(0x00189127L);

  static final DicomTag TAG_diffusionAnisotropyType = new DicomTag(0x00189147L);

  static final DicomTag TAG_frameReferenceDateTime = new DicomTag(0x00189151L);
  static final DicomTag TAG_mrMetaboliteMapSequence = new DicomTag(0x00189152L);
  static final DicomTag TAG_parallelReductionFactorOutOfPlane =
    new DicomTag(0x00189155L);

  static final DicomTag TAG_spectroscopyAcquisitionOutOfPlanePhaseSteps =
    new DicomTag(0x00189159L);
  
  /**
   * Unlike the other deprecated constants, this one has no like-named non-deprecated partner in
   * the interface.
   */
  @Deprecated static final DicomTag TAG_bulkMotionStatus = new DicomTag(0x00189166L);
  static final DicomTag TAG_parallelReductionFactorSecondInPlane =
    new DicomTag(0x00189168L);
  static final DicomTag TAG_cardiacBeatRejectionTechnique = new DicomTag(0x00189169L);
  static final DicomTag TAG_respiratoryMotionCompensationTechnique =
    new DicomTag(0x00189170L);
  static final DicomTag TAG_respiratorySignalSource = new DicomTag(0x00189171L);
  static final DicomTag TAG_bulkMotionCompensationTechnique = new DicomTag(0x00189172L);
  static final DicomTag TAG_bulkMotionSignalSource = new DicomTag(0x00189173L);
  static final DicomTag TAG_applicableSafetyStandardAgency = new DicomTag(0x00189174L);
  static final DicomTag TAG_applicableSafetyStandardDescription =
    new DicomTag(0x00189175L);
  static final DicomTag TAG_operatingModeSequence = new DicomTag(0x00189176L);
  static final DicomTag TAG_operatingModeType = new DicomTag(0x00189177L);
  static final DicomTag TAG_operatingMode = new DicomTag(0x00189178L);
  static final DicomTag TAG_specificAbsorptionRateDefinition = new DicomTag(0x00189179L);
  static final DicomTag TAG_gradientOutputType = new DicomTag(0x00189180L);
  static final DicomTag TAG_specificAbsorptionRateValue = new DicomTag(0x00189181L);
  static final DicomTag TAG_gradientOutput = new DicomTag(0x00189182L);
  static final DicomTag TAG_flowCompensationDirection = new DicomTag(0x00189183L);
  static final DicomTag TAG_taggingDelay = new DicomTag(0x00189184L);
  static final DicomTag TAG_respiratoryMotionCompensationTechniqueDescription =
    new DicomTag(0x00189185L);
  static final DicomTag TAG_respiratorySignalSourceID = new DicomTag(0x00189186L);
  /**
   * This deprecated Hz limit and its ppm counterpart differ by exactly 0x100 in the element number
   * (0x9195 versus 0x9295). They are separate tags, not aliases, so code that looks up only one
   * sees nothing stored under the other.
   */
  @Deprecated static final DicomTag TAG_chemicalShiftMinimumIntegrationLimitInHz =
    new DicomTag(0x00189195L);
  @Deprecated static final DicomTag TAG_chemicalShiftMaximumIntegrationLimitInHz =
    new DicomTag(0x00189196L);
  static final DicomTag TAG_mrVelocityEncodingSequence = new DicomTag(0x00189197L);
  static final DicomTag TAG_firstOrderPhaseCorrection = new DicomTag(0x00189198L);
  static final DicomTag TAG_waterReferencedPhaseCorrection = new DicomTag(0x00189199L);
  static final DicomTag TAG_mrSpectroscopyAcquisitionType = new DicomTag(0x00189200L);

  static final DicomTag TAG_respiratoryCyclePosition = new DicomTag(0x00189214L);
  static final DicomTag TAG_velocityEncodingMaximumValue = new DicomTag(0x00189217L);
  static final DicomTag TAG_tagSpacingSecondDimension = new DicomTag(0x00189218L);
  static final DicomTag TAG_tagAngleSecondAxis = new DicomTag(0x00189219L);

  static final DicomTag TAG_frameAcquisitionDuration = new DicomTag(0x00189220L);

  static final DicomTag TAG_mrImageFrameTypeSequence = new DicomTag(0x00189226L);
  static final DicomTag TAG_mrSpectroscopyFrameTypeSequence =
    new DicomTag(0x00189227L);

  static final DicomTag TAG_mrAcquisitionPhaseEncodingStepsInPlane =
    new DicomTag(0x00189231L);
  static final DicomTag TAG_mrAcquisitionPhaseEncodingStepsOutOfPlane =
    new DicomTag(0x00189232L);
  static final DicomTag TAG_spectroscopyAcquisitionPhaseColumns =
    new DicomTag(0x00189234L);

  static final DicomTag TAG_cardiacCyclePosition = new DicomTag(0x00189236L);

  static final DicomTag TAG_specificAbsorptionRateSequence = new DicomTag(0x00189239L);
  static final DicomTag TAG_rfEchoTrainLength = new DicomTag(0x00189240L);
  static final DicomTag TAG_gradientEchoTrainLength = new DicomTag(0x00189241L);
  static final DicomTag TAG_arterialSpinLabelingContrast = new DicomTag(0x00189250L);
  static final DicomTag TAG_mrArterialSpinLabelingSequence = new DicomTag(0x00189251L);
  static final DicomTag TAG_aslTechniqueDescription = new DicomTag(0x00189252L);
  static final DicomTag TAG_aslSlabNumber = new DicomTag(0x00189253L);
  static final DicomTag TAG_aslSlabThickness = new DicomTag(0x00189254L);
  static final DicomTag TAG_aslSlabOrientation = new DicomTag(0x00189255L);
  static final DicomTag TAG_aslMidSlabPosition = new DicomTag(0x00189256L);
  static final DicomTag TAG_aslContext = new DicomTag(0x00189257L);
  static final DicomTag TAG_aslPulseTrainDuration = new DicomTag(0x00189258L);
  static final DicomTag TAG_aslCrusherFlag = new DicomTag(0x00189259L);
  static final DicomTag TAG_aslCrusherFlowLimit = new DicomTag(0x0018925AL);
  static final DicomTag TAG_aslCrusherDescription = new DicomTag(0x0018925BL);
  static final DicomTag TAG_aslBolusCutoffFlag = new DicomTag(0x0018925CL);
  static final DicomTag TAG_aslBolusCutoffTimingSequence =	new DicomTag(0x0018925DL);
  static final DicomTag TAG_aslBolusCutoffTechnique = new DicomTag(0x0018925EL);
  static final DicomTag TAG_aslBolusCutoffDelayTime = new DicomTag(0x0018925FL);
  static final DicomTag TAG_aslSlabSequence = new DicomTag(0x00189260L);

  /**
   * The ppm limits sit 0x100 above the deprecated Hz limits, at 0x9295 and 0x9296 against 0x9195
   * and 0x9196.
   */
  static final DicomTag TAG_chemicalShiftMinimumIntegrationLimitInppm =
    new DicomTag(0x00189295L);
  static final DicomTag TAG_chemicalShiftMaximumIntegrationLimitInppm =
    new DicomTag(0x00189296L);
    
  static final DicomTag TAG_waterReferenceAcquisition = new DicomTag(0x00189297L);
  static final DicomTag TAG_echoPeakPosition = new DicomTag(0x00189298L);

  // Contents of group 0018, elements 9301 through 9315
  static final DicomTag TAG_ctAcquisitionTypeSequence = new DicomTag(0x00189301L);
  /**
   * The CT constants use every element from 0x9301 to 0x9315 with no jumps, so the block holds 15
   * constants.
   */
  static final DicomTag TAG_acquisitionType = new DicomTag(0x00189302L);
  static final DicomTag TAG_tubeAngle = new DicomTag(0x00189303L);
  static final DicomTag TAG_ctAcquisitionDetailsSequence = new DicomTag(0x00189304L);
  static final DicomTag TAG_revolutionTime = new DicomTag(0x00189305L);
  static final DicomTag TAG_singleCollimationWidth = new DicomTag(0x00189306L);
  static final DicomTag TAG_totalCollimationWidth = new DicomTag(0x00189307L);
  static final DicomTag TAG_ctTableDynamicsSequence = new DicomTag(0x00189308L);
  static final DicomTag TAG_tableSpeed = new DicomTag(0x00189309L);
  static final DicomTag TAG_tableFeedPerRotation = new DicomTag(0x00189310L);
  static final DicomTag TAG_spiralPitchFactor = new DicomTag(0x00189311L);
  static final DicomTag TAG_ctGeometrySequence = new DicomTag(0x00189312L);
  static final DicomTag TAG_dataCollectionCenterPatient = new DicomTag(0x00189313L);
  static final DicomTag TAG_ctReconstructionSequence = new DicomTag(0x00189314L);
  static final DicomTag TAG_reconstructionAlgorithm = new DicomTag(0x00189315L);

}

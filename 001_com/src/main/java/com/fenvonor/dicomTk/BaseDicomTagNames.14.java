package com.fenvonor.dicomTk;

/**
 * Constants for DICOM group 300A, one DicomTag per element. As interface fields they are
 * implicitly public, static and final, so any class implementing this interface can use them
 * unqualified. Because they are objects rather than compile-time constants, the first read of any
 * one of them initialises the interface and builds every instance in this list.
 */
public interface BaseDicomTagNames
{
	/**
	 * Each literal is written the way DICOM writes a tag: the group in the upper four hex digits
	 * and the element in the lower four. So 0x300a0022L is group 300A, element 0022, which is
	 * 805,961,762 in decimal. Entries run in ascending element order. Insert new ones in that
	 * order so a tag can be found and checked against its neighbours by number.
	 */
	public static final DicomTag		TAG_deliveryWarningDose = new DicomTag(0x300a0022L);

	public static final DicomTag		TAG_deliveryMaximumDose = new DicomTag(0x300a0023L);

	public static final DicomTag		TAG_targetMinimumDose = new DicomTag(0x300a0025L);

	public static final DicomTag		TAG_targetPrescriptionDose = new DicomTag(0x300a0026L);

	public static final DicomTag		TAG_targetMaximumDose = new DicomTag(0x300a0027L);

	public static final DicomTag		TAG_targetUnderdoseVolumeFraction = new DicomTag(0x300a0028L);

	public static final DicomTag		TAG_organAtRiskFullVolumeDose = new DicomTag(0x300a002aL);

	public static final DicomTag		TAG_organAtRiskLimitDose = new DicomTag(0x300a002bL);

	public static final DicomTag		TAG_organAtRiskMaximumDose = new DicomTag(0x300a002cL);

	public static final DicomTag		TAG_organAtRiskOverdoseVolumeFraction = new DicomTag(0x300a002dL);

	public static final DicomTag		TAG_toleranceTableSequence = new DicomTag(0x300a0040L);

	public static final DicomTag		TAG_toleranceTableNumber = new DicomTag(0x300a0042L);

	public static final DicomTag		TAG_toleranceTableLabel = new DicomTag(0x300a0043L);

	/**
	 * The pitch counterpart of this tolerance, TAG_gantryPitchAngleTolerance, is element 014E, so
	 * it sits far below rather than next to this entry.
	 */
	public static final DicomTag		TAG_gantryAngleTolerance = new DicomTag(0x300a0044L);

	public static final DicomTag		TAG_beamLimitingDeviceAngleTolerance = new DicomTag(0x300a0046L);

	public static final DicomTag		TAG_beamLimitingDeviceToleranceSequence = new DicomTag(0x300a0048L);

	public static final DicomTag		TAG_beamLimitingDevicePositionTolerance = new DicomTag(0x300a004aL);

	public static final DicomTag		TAG_snoutPositionTolerance = new DicomTag(0x300a004bL);

	public static final DicomTag		TAG_patientSupportAngleTolerance = new DicomTag(0x300a004cL);

	/**
	 * Like the other table-top tolerances here, this one pairs with a position or angle tag of
	 * matching name later in the list, e.g. TAG_tableTopEccentricAngle at 0125.
	 */
	public static final DicomTag		TAG_tableTopEccentricAngleTolerance = new DicomTag(0x300a004eL);

	public static final DicomTag		TAG_tableTopPitchAngleTolerance = new DicomTag(0x300a004fL);

	public static final DicomTag		TAG_tableTopRollAngleTolerance = new DicomTag(0x300a0050L);

	public static final DicomTag		TAG_tableTopVerticalPositionTolerance = new DicomTag(0x300a0051L);

	public static final DicomTag		TAG_tableTopLongitudinalPositionTolerance = new DicomTag(0x300a0052L);

	public static final DicomTag		TAG_tableTopLateralPositionTolerance = new DicomTag(0x300a0053L);

	public static final DicomTag		TAG_rtPlanRelationship = new DicomTag(0x300a0055L);

	public static final DicomTag		TAG_fractionGroupSequence = new DicomTag(0x300a0070L);

	public static final DicomTag		TAG_fractionGroupNumber = new DicomTag(0x300a0071L);

	public static final DicomTag		TAG_fractionGroupDescription = new DicomTag(0x300a0072L);

	public static final DicomTag		TAG_numberOfFractionsPlanned = new DicomTag(0x300a0078L);

	public static final DicomTag		TAG_numberOfFractionPatternDigitsPerDay = new DicomTag(0x300a0079L);

	public static final DicomTag		TAG_repeatFractionCycleLength = new DicomTag(0x300a007aL);

	public static final DicomTag		TAG_fractionPattern = new DicomTag(0x300a007bL);

	public static final DicomTag		TAG_numberOfBeams = new DicomTag(0x300a0080L);

	public static final DicomTag		TAG_beamDoseSpecificationPoint = new DicomTag(0x300a0082L);

	public static final DicomTag		TAG_beamDose = new DicomTag(0x300a0084L);

	public static final DicomTag		TAG_beamMeterset = new DicomTag(0x300a0086L);

	/**
	 * The three deprecated dose-point tags at 0088 to 008A stay defined so existing code that
	 * reads or writes them still compiles, with a deprecation warning.
	 * TAG_averageBeamDosePointDepth, TAG_averageBeamDosePointEquivalentDepth and
	 * TAG_averageBeamDosePointSSD at 008D to 008F carry the matching names.
	 */
	@Deprecated
	public static final DicomTag		TAG_beamDosePointDepth = new DicomTag(0x300a0088L);

	/**
	 * Deprecated for the same reason as TAG_beamDosePointDepth above.
	 */
	@Deprecated
	public static final DicomTag		TAG_beamDosePointEquivalentDepth = new DicomTag(0x300a0089L);

	/**
	 * Deprecated for the same reason as TAG_beamDosePointDepth above.
	 */
	@Deprecated
	public static final DicomTag		TAG_beamDosePointSSD = new DicomTag(0x300a008aL);

	public static final DicomTag		TAG_beamDoseMeaning = new DicomTag(0x300a008bL);

	public static final DicomTag		TAG_beamDoseVerificationControlPointSequence = new DicomTag(0x300a008cL);

	/**
	 * These three sit right after TAG_beamDoseVerificationControlPointSequence and mirror the
	 * names of the deprecated 0088 to 008A entries. The numbers differ, so the two sets are not
	 * interchangeable.
	 */
	public static final DicomTag		TAG_averageBeamDosePointDepth = new DicomTag(0x300a008dL);

	public static final DicomTag		TAG_averageBeamDosePointEquivalentDepth = new DicomTag(0x300a008eL);

	public static final DicomTag		TAG_averageBeamDosePointSSD = new DicomTag(0x300a008fL);

	public static final DicomTag		TAG_numberOfBrachyApplicationSetups = new DicomTag(0x300a00a0L);

	public static final DicomTag		TAG_brachyApplicationSetupDoseSpecificationPoint = new DicomTag(0x300a00a2L);

	public static final DicomTag		TAG_brachyApplicationSetupDose = new DicomTag(0x300a00a4L);

	public static final DicomTag		TAG_beamSequence = new DicomTag(0x300a00b0L);

	public static final DicomTag		TAG_treatmentMachineName = new DicomTag(0x300a00b2L);

	public static final DicomTag		TAG_primaryDosimeterUnit = new DicomTag(0x300a00b3L);

	public static final DicomTag		TAG_sourceAxisDistance = new DicomTag(0x300a00b4L);

	public static final DicomTag		TAG_beamLimitingDeviceSequence = new DicomTag(0x300a00b6L);

	public static final DicomTag		TAG_rtBeamLimitingDeviceType = new DicomTag(0x300a00b8L);

	public static final DicomTag		TAG_sourceToBeamLimitingDeviceDistance = new DicomTag(0x300a00baL);

	public static final DicomTag		TAG_isocenterToBeamLimitingDeviceDistance = new DicomTag(0x300a00bbL);

	public static final DicomTag		TAG_numberOfLeafJawPairs = new DicomTag(0x300a00bcL);

	public static final DicomTag		TAG_leafPositionBoundaries = new DicomTag(0x300a00beL);

	public static final DicomTag		TAG_beamNumber = new DicomTag(0x300a00c0L);

	public static final DicomTag		TAG_beamName = new DicomTag(0x300a00c2L);

	public static final DicomTag		TAG_beamDescription = new DicomTag(0x300a00c3L);

	public static final DicomTag		TAG_beamType = new DicomTag(0x300a00c4L);

	public static final DicomTag		TAG_beamDeliveryDurationLimit = new DicomTag(0x300a00c5L);

	public static final DicomTag		TAG_radiationType = new DicomTag(0x300a00c6L);

	public static final DicomTag		TAG_highDoseTechniqueType = new DicomTag(0x300a00c7L);

	public static final DicomTag		TAG_referenceImageNumber = new DicomTag(0x300a00c8L);

	public static final DicomTag		TAG_plannedVerificationImageSequence = new DicomTag(0x300a00caL);

	public static final DicomTag		TAG_imagingDeviceSpecificAcquisitionParameters = new DicomTag(0x300a00ccL);

	public static final DicomTag		TAG_treatmentDeliveryType = new DicomTag(0x300a00ceL);

	public static final DicomTag		TAG_numberOfWedges = new DicomTag(0x300a00d0L);

	public static final DicomTag		TAG_wedgeSequence = new DicomTag(0x300a00d1L);

	public static final DicomTag		TAG_wedgeNumber = new DicomTag(0x300a00d2L);

	public static final DicomTag		TAG_wedgeType = new DicomTag(0x300a00d3L);

	public static final DicomTag		TAG_wedgeID = new DicomTag(0x300a00d4L);

	public static final DicomTag		TAG_wedgeAngle = new DicomTag(0x300a00d5L);

	public static final DicomTag		TAG_wedgeFactor = new DicomTag(0x300a00d6L);

	public static final DicomTag		TAG_totalWedgeTrayWaterEquivalentThickness = new DicomTag(0x300a00d7L);

	public static final DicomTag		TAG_wedgeOrientation = new DicomTag(0x300a00d8L);

	public static final DicomTag		TAG_isocenterToWedgeTrayDistance = new DicomTag(0x300a00d9L);

	public static final DicomTag		TAG_sourceToWedgeTrayDistance = new DicomTag(0x300a00daL);

	public static final DicomTag		TAG_wedgeThinEdgePosition = new DicomTag(0x300a00dbL);

	public static final DicomTag		TAG_bolusID = new DicomTag(0x300a00dcL);

	public static final DicomTag		TAG_bolusDescription = new DicomTag(0x300a00ddL);

	public static final DicomTag		TAG_effectiveWedgeAngle = new DicomTag(0x300a00deL);

	public static final DicomTag		TAG_numberOfCompensators = new DicomTag(0x300a00e0L);

	public static final DicomTag		TAG_materialID = new DicomTag(0x300a00e1L);

	public static final DicomTag		TAG_totalCompensatorTrayFactor = new DicomTag(0x300a00e2L);

	public static final DicomTag		TAG_compensatorSequence = new DicomTag(0x300a00e3L);

	public static final DicomTag		TAG_compensatorNumber = new DicomTag(0x300a00e4L);

	public static final DicomTag		TAG_compensatorID = new DicomTag(0x300a00e5L);

	public static final DicomTag		TAG_sourceToCompensatorTrayDistance = new DicomTag(0x300a00e6L);

	public static final DicomTag		TAG_compensatorRows = new DicomTag(0x300a00e7L);

	public static final DicomTag		TAG_compensatorColumns = new DicomTag(0x300a00e8L);

	public static final DicomTag		TAG_compensatorPixelSpacing = new DicomTag(0x300a00e9L);

	public static final DicomTag		TAG_compensatorPosition = new DicomTag(0x300a00eaL);

	public static final DicomTag		TAG_compensatorTransmissionData = new DicomTag(0x300a00ebL);

	public static final DicomTag		TAG_compensatorThicknessData = new DicomTag(0x300a00ecL);

	public static final DicomTag		TAG_numberOfBoli = new DicomTag(0x300a00edL);

	public static final DicomTag		TAG_compensatorType = new DicomTag(0x300a00eeL);

	public static final DicomTag		TAG_compensatorTrayID = new DicomTag(0x300a00efL);

	public static final DicomTag		TAG_numberOfBlocks = new DicomTag(0x300a00f0L);

	public static final DicomTag		TAG_totalBlockTrayFactor = new DicomTag(0x300a00f2L);

	public static final DicomTag		TAG_totalBlockTrayWaterEquivalentThickness = new DicomTag(0x300a00f3L);

	public static final DicomTag		TAG_blockSequence = new DicomTag(0x300a00f4L);

	public static final DicomTag		TAG_blockTrayID = new DicomTag(0x300a00f5L);

	public static final DicomTag		TAG_sourceToBlockTrayDistance = new DicomTag(0x300a00f6L);

	public static final DicomTag		TAG_isocenterToBlockTrayDistance = new DicomTag(0x300a00f7L);

	public static final DicomTag		TAG_blockType = new DicomTag(0x300a00f8L);

	public static final DicomTag		TAG_accessoryCode = new DicomTag(0x300a00f9L);

	public static final DicomTag		TAG_blockDivergence = new DicomTag(0x300a00faL);

	public static final DicomTag		TAG_blockMountingPosition = new DicomTag(0x300a00fbL);

	/**
	 * Element 00FD is skipped, so TAG_blockName is 00FE, not the next number after
	 * TAG_blockNumber.
	 */
	public static final DicomTag		TAG_blockNumber = new DicomTag(0x300a00fcL);

	public static final DicomTag		TAG_blockName = new DicomTag(0x300a00feL);

	public static final DicomTag		TAG_blockThickness = new DicomTag(0x300a0100L);

	public static final DicomTag		TAG_blockTransmission = new DicomTag(0x300a0102L);

	public static final DicomTag		TAG_blockNumberOfPoints = new DicomTag(0x300a0104L);

	public static final DicomTag		TAG_blockData = new DicomTag(0x300a0106L);

	public static final DicomTag		TAG_applicatorSequence = new DicomTag(0x300a0107L);

	public static final DicomTag		TAG_applicatorID = new DicomTag(0x300a0108L);

	public static final DicomTag		TAG_applicatorType = new DicomTag(0x300a0109L);

	public static final DicomTag		TAG_applicatorDescription = new DicomTag(0x300a010aL);

	public static final DicomTag		TAG_cumulativeDoseReferenceCoefficient = new DicomTag(0x300a010cL);

	public static final DicomTag		TAG_finalCumulativeMetersetWeight = new DicomTag(0x300a010eL);

	public static final DicomTag		TAG_numberOfControlPoints = new DicomTag(0x300a0110L);

	public static final DicomTag		TAG_controlPointSequence = new DicomTag(0x300a0111L);

	public static final DicomTag		TAG_controlPointIndex = new DicomTag(0x300a0112L);

	public static final DicomTag		TAG_nominalBeamEnergy = new DicomTag(0x300a0114L);

	public static final DicomTag		TAG_doseRateSet = new DicomTag(0x300a0115L);

	public static final DicomTag		TAG_wedgePositionSequence = new DicomTag(0x300a0116L);

	public static final DicomTag		TAG_wedgePosition = new DicomTag(0x300a0118L);

	public static final DicomTag		TAG_beamLimitingDevicePositionSequence = new DicomTag(0x300a011aL);

	public static final DicomTag		TAG_leafJawPositions = new DicomTag(0x300a011cL);

	public static final DicomTag		TAG_gantryAngle = new DicomTag(0x300a011eL);

	public static final DicomTag		TAG_gantryRotationDirection = new DicomTag(0x300a011fL);

	public static final DicomTag		TAG_beamLimitingDeviceAngle = new DicomTag(0x300a0120L);

	public static final DicomTag		TAG_beamLimitingDeviceRotationDirection = new DicomTag(0x300a0121L);

	public static final DicomTag		TAG_patientSupportAngle = new DicomTag(0x300a0122L);

	public static final DicomTag		TAG_patientSupportRotationDirection = new DicomTag(0x300a0123L);

	public static final DicomTag		TAG_tableTopEccentricAxisDistance = new DicomTag(0x300a0124L);

	public static final DicomTag		TAG_tableTopEccentricAngle = new DicomTag(0x300a0125L);

	public static final DicomTag		TAG_tableTopEccentricRotationDirection = new DicomTag(0x300a0126L);

	public static final DicomTag		TAG_tableTopVerticalPosition = new DicomTag(0x300a0128L);

	public static final DicomTag		TAG_tableTopLongitudinalPosition = new DicomTag(0x300a0129L);

	public static final DicomTag		TAG_tableTopLateralPosition = new DicomTag(0x300a012aL);

	public static final DicomTag		TAG_isocenterPosition = new DicomTag(0x300a012cL);

	public static final DicomTag		TAG_surfaceEntryPoint = new DicomTag(0x300a012eL);

	public static final DicomTag		TAG_sourceToSurfaceDistance = new DicomTag(0x300a0130L);

	/**
	 * Element 0131 sits between TAG_sourceToSurfaceDistance at 0130 and
	 * TAG_sourceToExternalContourDistance at 0132. The ascending order puts it here even though
	 * its name groups with the averageBeamDosePoint tags at 008D to 008F.
	 */
	public static final DicomTag		TAG_averageBeamDosePointSourceToExternalContourSurfaceDistance = new DicomTag(0x300a0131L);

	public static final DicomTag		TAG_sourceToExternalContourDistance = new DicomTag(0x300a0132L);

	public static final DicomTag		TAG_externalContourEntryPoint = new DicomTag(0x300a0133L);

	/**
	 * TAG_finalCumulativeMetersetWeight at 010E has the matching name for this tag.
	 */
	public static final DicomTag		TAG_cumulativeMetersetWeight = new DicomTag(0x300a0134L);

	public static final DicomTag		TAG_tableTopPitchAngle = new DicomTag(0x300a0140L);

	public static final DicomTag		TAG_tableTopPitchRotationDirection = new DicomTag(0x300a0142L);

	public static final DicomTag		TAG_tableTopRollAngle = new DicomTag(0x300a0144L);

	public static final DicomTag		TAG_tableTopRollRotationDirection = new DicomTag(0x300a0146L);

	public static final DicomTag		TAG_headFixationAngle = new DicomTag(0x300a0148L);

	public static final DicomTag		TAG_gantryPitchAngle = new DicomTag(0x300a014aL);

	public static final DicomTag		TAG_gantryPitchRotationDirection = new DicomTag(0x300a014cL);

	/**
	 * This entry keeps numeric order, which is why it is separate from the other angle tolerances
	 * at 0044 to 0053.
	 */
	public static final DicomTag		TAG_gantryPitchAngleTolerance = new DicomTag(0x300a014eL);

	public static final DicomTag		TAG_patientSetupSequence = new DicomTag(0x300a0180L);

	public static final DicomTag		TAG_patientSetupNumber = new DicomTag(0x300a0182L);

	public static final DicomTag		TAG_patientSetupLabel = new DicomTag(0x300a0183L);

	public static final DicomTag		TAG_patientAdditionalPosition = new DicomTag(0x300a0184L);

	public static final DicomTag		TAG_fixationDeviceSequence = new DicomTag(0x300a0190L);

	public static final DicomTag		TAG_fixationDeviceType = new DicomTag(0x300a0192L);

	public static final DicomTag		TAG_fixationDeviceLabel = new DicomTag(0x300a0194L);

	public static final DicomTag		TAG_fixationDeviceDescription = new DicomTag(0x300a0196L);

	public static final DicomTag		TAG_fixationDevicePosition = new DicomTag(0x300a0198L);

	public static final DicomTag		TAG_fixationDevicePitchAngle = new DicomTag(0x300a0199L);

	public static final DicomTag		TAG_fixationDeviceRollAngle = new DicomTag(0x300a019aL);

	public static final DicomTag		TAG_shieldingDeviceSequence = new DicomTag(0x300a01a0L);

	public static final DicomTag		TAG_shieldingDeviceType = new DicomTag(0x300a01a2L);

	public static final DicomTag		TAG_shieldingDeviceLabel = new DicomTag(0x300a01a4L);

	public static final DicomTag		TAG_shieldingDeviceDescription = new DicomTag(0x300a01a6L);

	public static final DicomTag		TAG_shieldingDevicePosition = new DicomTag(0x300a01a8L);

	public static final DicomTag		TAG_setupTechnique = new DicomTag(0x300a01b0L);

	public static final DicomTag		TAG_setupTechniqueDescription = new DicomTag(0x300a01b2L);

	public static final DicomTag		TAG_setupDeviceSequence = new DicomTag(0x300a01b4L);

	public static final DicomTag		TAG_setupDeviceType = new DicomTag(0x300a01b6L);

	public static final DicomTag		TAG_setupDeviceLabel = new DicomTag(0x300a01b8L);

	public static final DicomTag		TAG_setupDeviceDescription = new DicomTag(0x300a01baL);

	public static final DicomTag		TAG_setupDeviceParameter = new DicomTag(0x300a01bcL);

	public static final DicomTag		TAG_setupReferenceDescription = new DicomTag(0x300a01d0L);

	public static final DicomTag		TAG_tableTopVerticalSetupDisplacement = new DicomTag(0x300a01d2L);

	public static final DicomTag		TAG_tableTopLongitudinalSetupDisplacement = new DicomTag(0x300a01d4L);

	public static final DicomTag		TAG_tableTopLateralSetupDisplacement = new DicomTag(0x300a01d6L);

	public static final DicomTag		TAG_brachyTreatmentTechnique = new DicomTag(0x300a0200L);

	public static final DicomTag		TAG_brachyTreatmentType = new DicomTag(0x300a0202L);

	public static final DicomTag		TAG_treatmentMachineSequence = new DicomTag(0x300a0206L);

	public static final DicomTag		TAG_sourceSequence = new DicomTag(0x300a0210L);

	public static final DicomTag		TAG_sourceNumber = new DicomTag(0x300a0212L);

	public static final DicomTag		TAG_sourceType = new DicomTag(0x300a0214L);

	public static final DicomTag		TAG_sourceManufacturer = new DicomTag(0x300a0216L);

	public static final DicomTag		TAG_activeSourceDiameter = new DicomTag(0x300a0218L);

	public static final DicomTag		TAG_activeSourceLength = new DicomTag(0x300a021aL);

	public static final DicomTag		TAG_sourceModelID = new DicomTag(0x300a021bL);

	public static final DicomTag		TAG_sourceDescription = new DicomTag(0x300a021cL);

	public static final DicomTag		TAG_sourceEncapsulationNominalThickness = new DicomTag(0x300a0222L);

	public static final DicomTag		TAG_sourceEncapsulationNominalTransmission = new DicomTag(0x300a0224L);

	public static final DicomTag		TAG_sourceIsotopeName = new DicomTag(0x300a0226L);

	public static final DicomTag		TAG_sourceIsotopeHalfLife = new DicomTag(0x300a0228L);

	public static final DicomTag		TAG_sourceStrengthUnits = new DicomTag(0x300a0229L);

	public static final DicomTag		TAG_referenceAirKermaRate = new DicomTag(0x300a022aL);

	public static final DicomTag		TAG_sourceStrength = new DicomTag(0x300a022bL);

	public static final DicomTag		TAG_sourceStrengthReferenceDate = new DicomTag(0x300a022cL);

	public static final DicomTag		TAG_sourceStrengthReferenceTime = new DicomTag(0x300a022eL);

	public static final DicomTag		TAG_applicationSetupSequence = new DicomTag(0x300a0230L);

	public static final DicomTag		TAG_applicationSetupType = new DicomTag(0x300a0232L);

	public static final DicomTag		TAG_applicationSetupNumber = new DicomTag(0x300a0234L);

	public static final DicomTag		TAG_applicationSetupName = new DicomTag(0x300a0236L);

	public static final DicomTag		TAG_applicationSetupManufacturer = new DicomTag(0x300a0238L);

	public static final DicomTag		TAG_templateNumber = new DicomTag(0x300a0240L);

	public static final DicomTag		TAG_templateType = new DicomTag(0x300a0242L);

	public static final DicomTag		TAG_templateName = new DicomTag(0x300a0244L);

	public static final DicomTag		TAG_totalReferenceAirKerma = new DicomTag(0x300a0250L);

	public static final DicomTag		TAG_brachyAccessoryDeviceSequence = new DicomTag(0x300a0260L);

	public static final DicomTag		TAG_brachyAccessoryDeviceNumber = new DicomTag(0x300a0262L);

	public static final DicomTag		TAG_brachyAccessoryDeviceID = new DicomTag(0x300a0263L);

	public static final DicomTag		TAG_brachyAccessoryDeviceType = new DicomTag(0x300a0264L);

	public static final DicomTag		TAG_brachyAccessoryDeviceName = new DicomTag(0x300a0266L);

	public static final DicomTag		TAG_brachyAccessoryDeviceNominalThickness = new DicomTag(0x300a026aL);

	public static final DicomTag		TAG_brachyAccessoryDeviceNominalTransmission = new DicomTag(0x300a026cL);

	public static final DicomTag		TAG_channelSequence = new DicomTag(0x300a0280L);

	public static final DicomTag		TAG_channelNumber = new DicomTag(0x300a0282L);

	public static final DicomTag		TAG_channelLength = new DicomTag(0x300a0284L);

	public static final DicomTag		TAG_channelTotalTime = new DicomTag(0x300a0286L);

	public static final DicomTag		TAG_sourceMovementType = new DicomTag(0x300a0288L);

	public static final DicomTag		TAG_numberOfPulses = new DicomTag(0x300a028aL);

	public static final DicomTag		TAG_pulseRepetitionInterval = new DicomTag(0x300a028cL);

	public static final DicomTag		TAG_sourceApplicatorNumber = new DicomTag(0x300a0290L);

	public static final DicomTag		TAG_sourceApplicatorID = new DicomTag(0x300a0291L);

	public static final DicomTag		TAG_sourceApplicatorType = new DicomTag(0x300a0292L);

	public static final DicomTag		TAG_sourceApplicatorName = new DicomTag(0x300a0294L);

	public static final DicomTag		TAG_sourceApplicatorLength = new DicomTag(0x300a0296L);

	public static final DicomTag		TAG_sourceApplicatorManufacturer = new DicomTag(0x300a0298L);

	public static final DicomTag		TAG_sourceApplicatorWallNominalThickness = new DicomTag(0x300a029cL);

	public static final DicomTag		TAG_sourceApplicatorWallNominalTransmission = new DicomTag(0x300a029eL);

	public static final DicomTag		TAG_sourceApplicatorStepSize = new DicomTag(0x300a02a0L);

	public static final DicomTag		TAG_transferTubeNumber = new DicomTag(0x300a02a2L);

	public static final DicomTag		TAG_transferTubeLength = new DicomTag(0x300a02a4L);

	public static final DicomTag		TAG_channelShieldSequence = new DicomTag(0x300a02b0L);

	public static final DicomTag		TAG_channelShieldNumber = new DicomTag(0x300a02b2L);

	public static final DicomTag		TAG_channelShieldID = new DicomTag(0x300a02b3L);

	public static final DicomTag		TAG_channelShieldName = new DicomTag(0x300a02b4L);

	public static final DicomTag		TAG_channelShieldNominalThickness = new DicomTag(0x300a02b8L);

	public static final DicomTag		TAG_channelShieldNominalTransmission = new DicomTag(0x300a02baL);

	/**
	 * This pairs by name with TAG_cumulativeTimeWeight at 02D6, just as
	 * TAG_finalCumulativeMetersetWeight pairs with TAG_cumulativeMetersetWeight.
	 */
	public static final DicomTag		TAG_finalCumulativeTimeWeight = new DicomTag(0x300a02c8L);

	public static final DicomTag		TAG_brachyControlPointSequence = new DicomTag(0x300a02d0L);

	public static final DicomTag		TAG_controlPointRelativePosition = new DicomTag(0x300a02d2L);

	/**
	 * The name keeps a lower-case d after the digit. Refer to it exactly as
	 * TAG_controlPoint3dPosition.
	 */
	public static final DicomTag		TAG_controlPoint3dPosition = new DicomTag(0x300a02d4L);

	public static final DicomTag		TAG_cumulativeTimeWeight = new DicomTag(0x300a02d6L);

	/**
	 * The compensator tags continue here at 02E0 to 02EB, well after the earlier compensator block
	 * at 00E0 to 00EF. Numeric order splits the two groups, so search both ranges when looking for
	 * a compensator tag.
	 */
	public static final DicomTag		TAG_compensatorDivergence = new DicomTag(0x300a02e0L);

	public static final DicomTag		TAG_compensatorMountingPosition = new DicomTag(0x300a02e1L);

	public static final DicomTag		TAG_sourceToCompensatorDistance = new DicomTag(0x300a02e2L);

	public static final DicomTag		TAG_totalCompensatorTrayWaterEquivalentThickness = new DicomTag(0x300a02e3L);

	public static final DicomTag		TAG_isocenterToCompensatorTrayDistance = new DicomTag(0x300a02e4L);

	public static final DicomTag		TAG_compensatorColumnOffset = new DicomTag(0x300a02e5L);

	public static final DicomTag		TAG_isocenterToCompensatorDistances = new DicomTag(0x300a02e6L);

	public static final DicomTag		TAG_compensatorRelativeStoppingPowerRatio = new DicomTag(0x300a02e7L);

	public static final DicomTag		TAG_compensatorMillingToolDiameter = new DicomTag(0x300a02e8L);

	public static final DicomTag		TAG_ionRangeCompensatorSequence = new DicomTag(0x300a02eaL);

	public static final DicomTag		TAG_compensatorDescription = new DicomTag(0x300a02ebL);

	/**
	 * The list ends at element 0308. New tags with higher element numbers belong after this point.
	 */
	public static final DicomTag		TAG_radiationMassNumber = new DicomTag(0x300a0302L);

	public static final DicomTag		TAG_radiationAtomicNumber = new DicomTag(0x300a0304L);

	public static final DicomTag		TAG_radiationChargeState = new DicomTag(0x300a0306L);

	public static final DicomTag		TAG_scanMode = new DicomTag(0x300a0308L);

}

package com.fenvonor.dicomTk;

/**
 * Names DICOM tags as constants, among them patient, clinical trial, material, evaluation,
 * calibration, probe, wedge and MR scanning attributes.
 */
public interface BaseDicomTagNames{

        /**
         * Each literal packs a DICOM tag as (group << 16) | element, so 0x00089410 is group
         * 0x0008, element 0x9410. The upper four hex digits give the group and the lower four give
         * the element. Every literal carries the L suffix, so it is a long. Without it, a value
         * with the top bit set, such as 0x80000000, would be read as a negative int.
         */
        public static final DicomTag TAG_referencedOtherPlaneSequence = new DicomTag(0x00089410L);
        public static final DicomTag TAG_frameDisplaySequence = new DicomTag(0x00089458L);
        public static final DicomTag TAG_recommendedDisplayFrameRateInFloat = new DicomTag(0x00089459L);
        public static final DicomTag TAG_skipFrameRangeFlag = new DicomTag(0x00089460L);
        /**
         * Group 0x0010 starts here, so 0x00100010 is group 0x0010, element 0x0010. The constants
         * run in ascending order of their full value across the whole interface. A new constant
         * belongs where its number falls, not where its name would sort. Giving two constants the
         * same value would leave two names for one tag.
         */
        public static final DicomTag TAG_patientsName = new DicomTag(0x00100010L);
        public static final DicomTag TAG_patientsID = new DicomTag(0x00100020L);
        public static final DicomTag TAG_issuerOfPatientID = new DicomTag(0x00100021L);
        public static final DicomTag TAG_typeOfPatientID = new DicomTag(0x00100022L);
        public static final DicomTag TAG_issuerOfPatientIDQualifiersSequence = new DicomTag(0x00100024L);
        public static final DicomTag TAG_patientsBirthDate = new DicomTag(0x00100030L);
        public static final DicomTag TAG_patientsBirthTime = new DicomTag(0x00100032L);
        public static final DicomTag TAG_patientsSex = new DicomTag(0x00100040L);
        public static final DicomTag TAG_patientInsurancePlanCodeSequence = new DicomTag(0x00100050L);
        public static final DicomTag TAG_patientPrimaryLanguageCodeSequence = new DicomTag(0x00100101L);
        public static final DicomTag TAG_patientPrimaryLanguageModifierCodeSequence = new DicomTag(0x00100102L);
        public static final DicomTag TAG_qualityControlSubject = new DicomTag(0x00100200L);
        public static final DicomTag TAG_qualityControlSubjectTypeCodeSequence = new DicomTag(0x00100201L);
        public static final DicomTag TAG_otherPatientIDs = new DicomTag(0x00101000L);
        public static final DicomTag TAG_otherPatientNames = new DicomTag(0x00101001L);
        public static final DicomTag TAG_otherPatientIDsSequence = new DicomTag(0x00101002L);
        public static final DicomTag TAG_patientBirthName = new DicomTag(0x00101005L);
        public static final DicomTag TAG_patientsAge = new DicomTag(0x00101010L);
        public static final DicomTag TAG_patientsSize = new DicomTag(0x00101020L);
        public static final DicomTag TAG_patientSizeCodeSequence = new DicomTag(0x00101021L);
        public static final DicomTag TAG_patientsWeight = new DicomTag(0x00101030L);
        public static final DicomTag TAG_patientsAddress = new DicomTag(0x00101040L);
        @Deprecated
        public static final DicomTag TAG_insurancePlanIdentification = new DicomTag(0x00101050L);
        public static final DicomTag TAG_patientsMotherBirthName = new DicomTag(0x00101060L);
        public static final DicomTag TAG_militaryRank = new DicomTag(0x00101080L);
        public static final DicomTag TAG_branchOfService = new DicomTag(0x00101081L);
        public static final DicomTag TAG_medicalRecordLocator = new DicomTag(0x00101090L);
        public static final DicomTag TAG_referencedPatientPhotoSequence = new DicomTag(0x00101100L);
        public static final DicomTag TAG_medicalAlerts = new DicomTag(0x00102000L);
        public static final DicomTag TAG_allergies = new DicomTag(0x00102110L);
        public static final DicomTag TAG_countryOfResidence = new DicomTag(0x00102150L);
        public static final DicomTag TAG_regionOfResidence = new DicomTag(0x00102152L);
        public static final DicomTag TAG_patientTelephoneNumbers = new DicomTag(0x00102154L);
        public static final DicomTag TAG_patientTelecomInformation = new DicomTag(0x00102155L);
        public static final DicomTag TAG_ethnicGroup = new DicomTag(0x00102160L);
        public static final DicomTag TAG_occupation = new DicomTag(0x00102180L);
        /**
         * Lowercase hex digits are only notation and do not change the value. 0x001021a0 is group
         * 0x0010, element 0x21A0, and it sorts after 0x00102180 because 0x21A0 is greater than
         * 0x2180.
         */
        public static final DicomTag TAG_smokingStatus = new DicomTag(0x001021a0L);
        public static final DicomTag TAG_additionalPatientHistory = new DicomTag(0x001021b0L);
        public static final DicomTag TAG_pregnancyStatus = new DicomTag(0x001021c0L);
        public static final DicomTag TAG_lastMenstrualDate = new DicomTag(0x001021d0L);
        public static final DicomTag TAG_patientReligiousPreference = new DicomTag(0x001021f0L);
        public static final DicomTag TAG_patientSpeciesDescription = new DicomTag(0x00102201L);
        public static final DicomTag TAG_patientSpeciesCodeSequence = new DicomTag(0x00102202L);
        public static final DicomTag TAG_patientsSexNeutered = new DicomTag(0x00102203L);
        public static final DicomTag TAG_anatomicalOrientationType = new DicomTag(0x00102210L);
        public static final DicomTag TAG_patientBreedDescription = new DicomTag(0x00102292L);
        public static final DicomTag TAG_patientBreedCodeSequence = new DicomTag(0x00102293L);
        public static final DicomTag TAG_breedRegistrationSequence = new DicomTag(0x00102294L);
        public static final DicomTag TAG_breedRegistrationNumber = new DicomTag(0x00102295L);
        public static final DicomTag TAG_breedRegistryCodeSequence = new DicomTag(0x00102296L);
        public static final DicomTag TAG_responsiblePerson = new DicomTag(0x00102297L);
        public static final DicomTag TAG_responsiblePersonRole = new DicomTag(0x00102298L);
        public static final DicomTag TAG_responsibleOrganization = new DicomTag(0x00102299L);
        public static final DicomTag TAG_patientComments = new DicomTag(0x00104000L);
        /**
         * Still group 0x0010, because the upper half is 0x0010 and the element is 0x9431. It comes
         * last in the group because its element is the highest, even though its name has nothing
         * in common with the patient entries around it.
         */
        public static final DicomTag TAG_examinedBodyThickness = new DicomTag(0x00109431L);
        /**
         * Group 0x0012 starts here. Element numbers in a group need not be consecutive: this one
         * jumps from 0x0010 to 0x0020.
         */
        public static final DicomTag TAG_clinicalTrialSponsorName = new DicomTag(0x00120010L);
        public static final DicomTag TAG_clinicalTrialProtocolID = new DicomTag(0x00120020L);
        public static final DicomTag TAG_clinicalTrialProtocolName = new DicomTag(0x00120021L);
        public static final DicomTag TAG_clinicalTrialSiteID = new DicomTag(0x00120030L);
        public static final DicomTag TAG_clinicalTrialSiteName = new DicomTag(0x00120031L);
        public static final DicomTag TAG_clinicalTrialSubjectID = new DicomTag(0x00120040L);
        public static final DicomTag TAG_clinicalTrialSubjectReadingID = new DicomTag(0x00120042L);
        public static final DicomTag TAG_clinicalTrialTimePointID = new DicomTag(0x00120050L);
        public static final DicomTag TAG_clinicalTrialTimePointDescription = new DicomTag(0x00120051L);
        public static final DicomTag TAG_clinicalTrialCoordinatingCenterName = new DicomTag(0x00120060L);
        public static final DicomTag TAG_patientIdentityRemoved = new DicomTag(0x00120062L);
        public static final DicomTag TAG_deidentificationMethod = new DicomTag(0x00120063L);
        public static final DicomTag TAG_deidentificationMethodCodeSequence = new DicomTag(0x00120064L);
        public static final DicomTag TAG_clinicalTrialSeriesID = new DicomTag(0x00120071L);
        public static final DicomTag TAG_clinicalTrialSeriesDescription = new DicomTag(0x00120072L);
        public static final DicomTag TAG_clinicalTrialProtocolEthicsCommitteeName = new DicomTag(0x00120081L);
        public static final DicomTag TAG_clinicalTrialProtocolEthicsCommitteeApprovalNumber = new DicomTag(0x00120082L);
        public static final DicomTag TAG_consentForClinicalTrialUseSequence = new DicomTag(0x00120083L);
        public static final DicomTag TAG_distributionType = new DicomTag(0x00120084L);
        public static final DicomTag TAG_consentForDistributionFlag = new DicomTag(0x00120085L);
        /**
         * Group 0x0014 starts here, and its first two entries are deprecated. Ascending order
         * still holds: 0x00140023 comes before 0x00140024, which comes before 0x00140025.
         */
        @Deprecated
        public static final DicomTag TAG_cadFileFormat = new DicomTag(0x00140023L);
        @Deprecated
        public static final DicomTag TAG_componentReferenceSystem = new DicomTag(0x00140024L);
        public static final DicomTag TAG_componentManufacturingProcedure = new DicomTag(0x00140025L);
        public static final DicomTag TAG_componentManufacturer = new DicomTag(0x00140028L);
        public static final DicomTag TAG_materialThickness = new DicomTag(0x00140030L);
        public static final DicomTag TAG_materialPipeDiameter = new DicomTag(0x00140032L);
        public static final DicomTag TAG_materialIsolationDiameter = new DicomTag(0x00140034L);
        public static final DicomTag TAG_materialGrade = new DicomTag(0x00140042L);
        public static final DicomTag TAG_materialPropertiesDescription = new DicomTag(0x00140044L);
        /**
         * Only this deprecated entry carries Retired in its name. Callers must use the name
         * exactly as written here.
         */
        @Deprecated
        public static final DicomTag TAG_materialPropertiesFileFormatRetired = new DicomTag(0x00140045L);
        public static final DicomTag TAG_materialNotes = new DicomTag(0x00140046L);
        public static final DicomTag TAG_componentShape = new DicomTag(0x00140050L);
        public static final DicomTag TAG_curvatureType = new DicomTag(0x00140052L);
        public static final DicomTag TAG_outerDiameter = new DicomTag(0x00140054L);
        public static final DicomTag TAG_innerDiameter = new DicomTag(0x00140056L);
        public static final DicomTag TAG_actualEnvironmentalConditions = new DicomTag(0x00141010L);
        public static final DicomTag TAG_expiryDate = new DicomTag(0x00141020L);
        public static final DicomTag TAG_environmentalConditions = new DicomTag(0x00141040L);
        public static final DicomTag TAG_evaluatorSequence = new DicomTag(0x00142002L);
        public static final DicomTag TAG_evaluatorNumber = new DicomTag(0x00142004L);
        public static final DicomTag TAG_evaluatorName = new DicomTag(0x00142006L);
        public static final DicomTag TAG_evaluationAttempt = new DicomTag(0x00142008L);
        public static final DicomTag TAG_indicationSequence = new DicomTag(0x00142012L);
        public static final DicomTag TAG_indicationNumber = new DicomTag(0x00142014L);
        public static final DicomTag TAG_indicationLabel = new DicomTag(0x00142016L);
        public static final DicomTag TAG_indicationDescription = new DicomTag(0x00142018L);
        /**
         * Elements that end in a through f sort after those ending in 9 and before the next
         * multiple of 0x10. So 0x0014201a follows 0x00142018 and comes before 0x00142030.
         */
        public static final DicomTag TAG_indicationType = new DicomTag(0x0014201aL);
        public static final DicomTag TAG_indicationDisposition = new DicomTag(0x0014201cL);
        public static final DicomTag TAG_indicationROISequence = new DicomTag(0x0014201eL);
        public static final DicomTag TAG_indicationPhysicalPropertySequence = new DicomTag(0x00142030L);
        public static final DicomTag TAG_propertyLabel = new DicomTag(0x00142032L);
        public static final DicomTag TAG_coordinateSystemNumberOfAxes = new DicomTag(0x00142202L);
        public static final DicomTag TAG_coordinateSystemAxesSequence = new DicomTag(0x00142204L);
        public static final DicomTag TAG_coordinateSystemAxisDescription = new DicomTag(0x00142206L);
        public static final DicomTag TAG_coordinateSystemDataSetMapping = new DicomTag(0x00142208L);
        public static final DicomTag TAG_coordinateSystemAxisNumber = new DicomTag(0x0014220aL);
        public static final DicomTag TAG_coordinateSystemAxisType = new DicomTag(0x0014220cL);
        public static final DicomTag TAG_coordinateSystemAxisUnits = new DicomTag(0x0014220eL);
        public static final DicomTag TAG_coordinateSystemAxisValues = new DicomTag(0x00142210L);
        public static final DicomTag TAG_coordinateSystemTransformSequence = new DicomTag(0x00142220L);
        public static final DicomTag TAG_transformDescription = new DicomTag(0x00142222L);
        public static final DicomTag TAG_transformNumberOfAxes = new DicomTag(0x00142224L);
        public static final DicomTag TAG_transformOrderOfAxes = new DicomTag(0x00142226L);
        public static final DicomTag TAG_transformedAxisUnits = new DicomTag(0x00142228L);
        public static final DicomTag TAG_coordinateSystemTransformRotationAndScaleMatrix = new DicomTag(0x0014222aL);
        public static final DicomTag TAG_coordinateSystemTransformTranslationMatrix = new DicomTag(0x0014222cL);
        /**
         * Several adjacent values in this group are one apart, such as 0x3011 and 0x3012. Each
         * number is its own tag, so shifting a literal by one points the constant at a different
         * attribute.
         */
        public static final DicomTag TAG_internalDetectorFrameTime = new DicomTag(0x00143011L);
        public static final DicomTag TAG_numberOfFramesIntegrated = new DicomTag(0x00143012L);
        public static final DicomTag TAG_detectorTemperatureSequence = new DicomTag(0x00143020L);
        public static final DicomTag TAG_sensorName = new DicomTag(0x00143022L);
        public static final DicomTag TAG_horizontalOffsetOfSensor = new DicomTag(0x00143024L);
        public static final DicomTag TAG_verticalOffsetOfSensor = new DicomTag(0x00143026L);
        public static final DicomTag TAG_sensorTemperature = new DicomTag(0x00143028L);
        public static final DicomTag TAG_darkCurrentSequence = new DicomTag(0x00143040L);
        public static final DicomTag TAG_darkCurrentCounts = new DicomTag(0x00143050L);
        public static final DicomTag TAG_gainCorrectionReferenceSequence = new DicomTag(0x00143060L);
        public static final DicomTag TAG_airCounts = new DicomTag(0x00143070L);
        public static final DicomTag TAG_kvUsedInGainCalibration = new DicomTag(0x00143071L);
        public static final DicomTag TAG_maUsedInGainCalibration = new DicomTag(0x00143072L);
        public static final DicomTag TAG_numberOfFramesUsedForIntegration = new DicomTag(0x00143073L);
        public static final DicomTag TAG_filterMaterialUsedInGainCalibration = new DicomTag(0x00143074L);
        public static final DicomTag TAG_filterThicknessUsedInGainCalibration = new DicomTag(0x00143075L);
        public static final DicomTag TAG_dateOfGainCalibration = new DicomTag(0x00143076L);
        public static final DicomTag TAG_timeOfGainCalibration = new DicomTag(0x00143077L);
        public static final DicomTag TAG_badPixelImage = new DicomTag(0x00143080L);
        public static final DicomTag TAG_calibrationNotes = new DicomTag(0x00143099L);
        public static final DicomTag TAG_pulserEquipmentSequence = new DicomTag(0x00144002L);
        public static final DicomTag TAG_pulserType = new DicomTag(0x00144004L);
        public static final DicomTag TAG_pulserNotes = new DicomTag(0x00144006L);
        public static final DicomTag TAG_receiverEquipmentSequence = new DicomTag(0x00144008L);
        public static final DicomTag TAG_amplifierType = new DicomTag(0x0014400aL);
        public static final DicomTag TAG_receiverNotes = new DicomTag(0x0014400cL);
        public static final DicomTag TAG_preAmplifierEquipmentSequence = new DicomTag(0x0014400eL);
        /**
         * 0x0014400f directly follows 0x0014400e, so no value is left between these two for a new
         * constant.
         */
        public static final DicomTag TAG_preAmplifierNotes = new DicomTag(0x0014400fL);
        public static final DicomTag TAG_transmitTransducerSequence = new DicomTag(0x00144010L);
        public static final DicomTag TAG_receiveTransducerSequence = new DicomTag(0x00144011L);
        public static final DicomTag TAG_numberOfElements = new DicomTag(0x00144012L);
        public static final DicomTag TAG_elementShape = new DicomTag(0x00144013L);
        public static final DicomTag TAG_elementDimensionA = new DicomTag(0x00144014L);
        public static final DicomTag TAG_elementDimensionB = new DicomTag(0x00144015L);
        /**
         * A and B variants do not sit side by side. elementPitchA is element 0x4016 and
         * elementPitchB is element 0x401d, with the measured beam and frequency entries in
         * between, because the list follows the numbers.
         */
        public static final DicomTag TAG_elementPitchA = new DicomTag(0x00144016L);
        public static final DicomTag TAG_measuredBeamDimensionA = new DicomTag(0x00144017L);
        public static final DicomTag TAG_measuredBeamDimensionB = new DicomTag(0x00144018L);
        public static final DicomTag TAG_locationOfMeasuredBeamDiameter = new DicomTag(0x00144019L);
        public static final DicomTag TAG_nominalFrequency = new DicomTag(0x0014401aL);
        public static final DicomTag TAG_measuredCenterFrequency = new DicomTag(0x0014401bL);
        public static final DicomTag TAG_measuredBandwidth = new DicomTag(0x0014401cL);
        /**
         * This is the B counterpart of elementPitchA above. It sits here because 0x401d falls
         * between 0x401c and 0x4020.
         */
        public static final DicomTag TAG_elementPitchB = new DicomTag(0x0014401dL);
        public static final DicomTag TAG_pulserSettingsSequence = new DicomTag(0x00144020L);
        public static final DicomTag TAG_pulseWidth = new DicomTag(0x00144022L);
        public static final DicomTag TAG_excitationFrequency = new DicomTag(0x00144024L);
        public static final DicomTag TAG_modulationType = new DicomTag(0x00144026L);
        public static final DicomTag TAG_damping = new DicomTag(0x00144028L);
        public static final DicomTag TAG_receiverSettingsSequence = new DicomTag(0x00144030L);
        public static final DicomTag TAG_acquiredSoundpathLength = new DicomTag(0x00144031L);
        public static final DicomTag TAG_acquisitionCompressionType = new DicomTag(0x00144032L);
        public static final DicomTag TAG_acquisitionSampleSize = new DicomTag(0x00144033L);
        public static final DicomTag TAG_rectifierSmoothing = new DicomTag(0x00144034L);
        public static final DicomTag TAG_dacSequence = new DicomTag(0x00144035L);
        public static final DicomTag TAG_dacType = new DicomTag(0x00144036L);
        public static final DicomTag TAG_dacGainPoints = new DicomTag(0x00144038L);
        public static final DicomTag TAG_dacTimePoints = new DicomTag(0x0014403aL);
        public static final DicomTag TAG_dacAmplitude = new DicomTag(0x0014403cL);
        public static final DicomTag TAG_preAmplifierSettingsSequence = new DicomTag(0x00144040L);
        public static final DicomTag TAG_transmitTransducerSettingsSequence = new DicomTag(0x00144050L);
        public static final DicomTag TAG_receiveTransducerSettingsSequence = new DicomTag(0x00144051L);
        public static final DicomTag TAG_incidentAngle = new DicomTag(0x00144052L);
        public static final DicomTag TAG_couplingTechnique = new DicomTag(0x00144054L);
        public static final DicomTag TAG_couplingMedium = new DicomTag(0x00144056L);
        public static final DicomTag TAG_couplingVelocity = new DicomTag(0x00144057L);
        /**
         * Despite the X and Z in their names, these two are separate tags with consecutive
         * elements 0x4058 and 0x4059. Neither value is derived from the other.
         */
        public static final DicomTag TAG_probeCenterLocationX = new DicomTag(0x00144058L);
        public static final DicomTag TAG_probeCenterLocationZ = new DicomTag(0x00144059L);
        public static final DicomTag TAG_soundPathLength = new DicomTag(0x0014405aL);
        public static final DicomTag TAG_delayLawIdentifier = new DicomTag(0x0014405cL);
        public static final DicomTag TAG_gateSettingsSequence = new DicomTag(0x00144060L);
        public static final DicomTag TAG_gateThreshold = new DicomTag(0x00144062L);
        public static final DicomTag TAG_velocityOfSound = new DicomTag(0x00144064L);
        public static final DicomTag TAG_calibrationSettingsSequence = new DicomTag(0x00144070L);
        public static final DicomTag TAG_calibrationProcedure = new DicomTag(0x00144072L);
        public static final DicomTag TAG_procedureVersion = new DicomTag(0x00144074L);
        public static final DicomTag TAG_procedureCreationDate = new DicomTag(0x00144076L);
        public static final DicomTag TAG_procedureExpirationDate = new DicomTag(0x00144078L);
        public static final DicomTag TAG_procedureLastModifiedDate = new DicomTag(0x0014407aL);
        public static final DicomTag TAG_calibrationTime = new DicomTag(0x0014407cL);
        public static final DicomTag TAG_calibrationDate = new DicomTag(0x0014407eL);
        public static final DicomTag TAG_probeDriveEquipmentSequence = new DicomTag(0x00144080L);
        public static final DicomTag TAG_driveType = new DicomTag(0x00144081L);
        public static final DicomTag TAG_probeDriveNotes = new DicomTag(0x00144082L);
        public static final DicomTag TAG_driveProbeSequence = new DicomTag(0x00144083L);
        public static final DicomTag TAG_probeInductance = new DicomTag(0x00144084L);
        public static final DicomTag TAG_probeResistance = new DicomTag(0x00144085L);
        public static final DicomTag TAG_receiveProbeSequence = new DicomTag(0x00144086L);
        public static final DicomTag TAG_probeDriveSettingsSequence = new DicomTag(0x00144087L);
        public static final DicomTag TAG_bridgeResistors = new DicomTag(0x00144088L);
        public static final DicomTag TAG_probeOrientationAngle = new DicomTag(0x00144089L);
        /**
         * From 0x0014408b to 0x0014408e each element is one more than the one before, so every
         * user-selected setting has its own number.
         */
        public static final DicomTag TAG_userSelectedGainY = new DicomTag(0x0014408bL);
        public static final DicomTag TAG_userSelectedPhase = new DicomTag(0x0014408cL);
        public static final DicomTag TAG_userSelectedOffsetX = new DicomTag(0x0014408dL);
        public static final DicomTag TAG_userSelectedOffsetY = new DicomTag(0x0014408eL);
        public static final DicomTag TAG_channelSettingsSequence = new DicomTag(0x00144091L);
        public static final DicomTag TAG_channelThreshold = new DicomTag(0x00144092L);
        public static final DicomTag TAG_scannerSettingsSequence = new DicomTag(0x0014409aL);
        public static final DicomTag TAG_scanProcedure = new DicomTag(0x0014409bL);
        public static final DicomTag TAG_translationRateX = new DicomTag(0x0014409cL);
        public static final DicomTag TAG_translationRateY = new DicomTag(0x0014409dL);
        /**
         * The next lower entry is 0x0014409d, so 0x0014409f sorts right after it. Nothing in this
         * interface is defined at 0x0014409e.
         */
        public static final DicomTag TAG_channelOverlap = new DicomTag(0x0014409fL);
        public static final DicomTag TAG_imageQualityIndicatorType = new DicomTag(0x001440a0L);
        public static final DicomTag TAG_imageQualityIndicatorMaterial = new DicomTag(0x001440a1L);
        public static final DicomTag TAG_imageQualityIndicatorSize = new DicomTag(0x001440a2L);
        /**
         * The element jumps from the 0x40 range to 0x5002 while the group stays 0x0014. The wedge
         * and aperture entries that follow also use 0x51 elements in this same group.
         */
        public static final DicomTag TAG_linacEnergy = new DicomTag(0x00145002L);
        public static final DicomTag TAG_linacOutput = new DicomTag(0x00145004L);
        public static final DicomTag TAG_activeAperture = new DicomTag(0x00145100L);
        public static final DicomTag TAG_totalAperture = new DicomTag(0x00145101L);
        public static final DicomTag TAG_apertureElevation = new DicomTag(0x00145102L);
        public static final DicomTag TAG_mainLobeAngle = new DicomTag(0x00145103L);
        public static final DicomTag TAG_mainRoofAngle = new DicomTag(0x00145104L);
        public static final DicomTag TAG_connectorType = new DicomTag(0x00145105L);
        public static final DicomTag TAG_wedgeModelNumber = new DicomTag(0x00145106L);
        /**
         * The name is used as it stands. Its value 0x00145107 is group 0x0014, element 0x5107, and
         * it is the only wedge angle constant here.
         */
        public static final DicomTag TAG_wedgeAngleFloat = new DicomTag(0x00145107L);
        public static final DicomTag TAG_wedgeRoofAngle = new DicomTag(0x00145108L);
        public static final DicomTag TAG_wedgeElement1Position = new DicomTag(0x00145109L);
        public static final DicomTag TAG_wedgeMaterialVelocity = new DicomTag(0x0014510aL);
        public static final DicomTag TAG_wedgeMaterial = new DicomTag(0x0014510bL);
        public static final DicomTag TAG_wedgeOffsetZ = new DicomTag(0x0014510cL);
        public static final DicomTag TAG_wedgeOriginOffsetX = new DicomTag(0x0014510dL);
        public static final DicomTag TAG_wedgeTimeDelay = new DicomTag(0x0014510eL);
        public static final DicomTag TAG_wedgeName = new DicomTag(0x0014510fL);
        public static final DicomTag TAG_wedgeManufacturerName = new DicomTag(0x00145110L);
        public static final DicomTag TAG_wedgeDescription = new DicomTag(0x00145111L);
        public static final DicomTag TAG_nominalBeamAngle = new DicomTag(0x00145112L);
        public static final DicomTag TAG_wedgeOffsetX = new DicomTag(0x00145113L);
        public static final DicomTag TAG_wedgeOffsetY = new DicomTag(0x00145114L);
        public static final DicomTag TAG_wedgeTotalLength = new DicomTag(0x00145115L);
        public static final DicomTag TAG_wedgeInContactLength = new DicomTag(0x00145116L);
        public static final DicomTag TAG_wedgeFrontGap = new DicomTag(0x00145117L);
        public static final DicomTag TAG_wedgeTotalHeight = new DicomTag(0x00145118L);
        public static final DicomTag TAG_wedgeFrontHeight = new DicomTag(0x00145119L);
        public static final DicomTag TAG_wedgeRearHeight = new DicomTag(0x0014511aL);
        public static final DicomTag TAG_wedgeTotalWidth = new DicomTag(0x0014511bL);
        public static final DicomTag TAG_wedgeInContactWidth = new DicomTag(0x0014511cL);
        public static final DicomTag TAG_wedgeChamferHeight = new DicomTag(0x0014511dL);
        public static final DicomTag TAG_wedgeCurve = new DicomTag(0x0014511eL);
        /**
         * This is the last entry in group 0x0014, at element 0x511f. It is followed by group
         * 0x0018, which sorts higher.
         */
        public static final DicomTag TAG_radiusAlongWedge = new DicomTag(0x0014511fL);
        /**
         * Group 0x0018 starts here. Every group in this interface is even (0x0008, 0x0010, 0x0012,
         * 0x0014, 0x0018). Under the DICOM standard, odd groups hold private tags, and none are
         * listed here.
         */
        public static final DicomTag TAG_contrastBolusAgent = new DicomTag(0x00180010L);
        public static final DicomTag TAG_contrastBolusAgentSequence = new DicomTag(0x00180012L);
        public static final DicomTag TAG_contrastBolusT1Relaxivity = new DicomTag(0x00180013L);
        public static final DicomTag TAG_contrastBolusAdministrationRouteSequence = new DicomTag(0x00180014L);
        public static final DicomTag TAG_bodyPartExamined = new DicomTag(0x00180015L);
        public static final DicomTag TAG_scanningSequence = new DicomTag(0x00180020L);
        public static final DicomTag TAG_sequenceVariant = new DicomTag(0x00180021L);
        public static final DicomTag TAG_scanOptions = new DicomTag(0x00180022L);
        public static final DicomTag TAG_mrAcquisitionType = new DicomTag(0x00180023L);
        public static final DicomTag TAG_sequenceName = new DicomTag(0x00180024L);
        /**
         * 0x00180025 is the highest value in the interface. Any constant with a larger value goes
         * after it, so the ascending order is kept.
         */
        public static final DicomTag TAG_angioFlag = new DicomTag(0x00180025L);




}

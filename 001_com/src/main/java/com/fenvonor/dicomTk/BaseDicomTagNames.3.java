package com.fenvonor.dicomTk;

public interface BaseDicomTagNames {
	/* Intervention Tags
	 */
	public final static DicomTag TAG_interventionDrugInformationSequence = new DicomTag(0x00180026L);
	/**
	 * Constants follow ascending tag number, not meaning: the drug stop time (0x0027) comes well
	 * before the drug name and start time (0x0034, 0x0035). Keeping this order makes a duplicate
	 * or misplaced number easy to spot when adding a tag. Two constants with one number would be
	 * two names for the same tag.
	 */
	public final static DicomTag TAG_interventionDrugStopTime = new DicomTag(0x00180027L);
	public final static DicomTag TAG_interventionDrugDose = new DicomTag(0x00180028L);
	public final static DicomTag TAG_interventionDrugCodeSequence = new DicomTag(0x00180029L);
	/**
	 * Element numbers are hexadecimal, so 0x002A is element 42 and directly follows 0x0029 (41).
	 */
	public final static DicomTag TAG_additionalDrugSequence = new DicomTag(0x0018002AL);
	public final static @Deprecated DicomTag TAG_radionuclide = new DicomTag(0x00180030L); /* (retired) */
	public final static DicomTag TAG_radiopharmaceutical = new DicomTag(0x00180031L);
	public final static @Deprecated DicomTag TAG_energyWindowCenterline = new DicomTag(0x00180032L);	
	public final static @Deprecated DicomTag TAG_energyWindowTotalWidth = new DicomTag(0x00180033L);
	public final static DicomTag TAG_interventionDrugName = new DicomTag(0x00180034L);
	public final static DicomTag TAG_interventionDrugStartTime = new DicomTag(0x00180035L);
	public final static DicomTag TAG_interventionSequence= new DicomTag(0x00180036L);
	public final static @Deprecated DicomTag TAG_therapyType = new DicomTag(0x00180037L); /* (retired) */
	public final static DicomTag TAG_interventionStatus = new DicomTag(0x00180038L);
	public final static @Deprecated DicomTag TAG_therapyDescription = new DicomTag(0x00180039L); /* (retired) */
	/**
	 * The intervention run ends at 0x003A, and numbering jumps to 0x0040 for the next block. Gaps
	 * such as 0x0041 or 0x1001 are elements this interface leaves unnamed; numbers need not be
	 * consecutive.
	 */
	public final static DicomTag TAG_interventionDescription = new DicomTag(0x0018003AL);	
	
	// Acquisition Tags
	public final static DicomTag TAG_cineRate = new DicomTag(0x00180040L);
	public final static DicomTag TAG_initialCineRunState = new DicomTag(0x00180042L);	
	public final static DicomTag TAG_sliceThickness = new DicomTag(0x00180050L);
	public final static DicomTag TAG_kvP = new DicomTag(0x00180060L);
	public final static DicomTag TAG_countsAccumulated = new DicomTag(0x00180070L);
	public final static DicomTag TAG_acquisitionTerminationCondition = new DicomTag(0x00180071L);
	public final static DicomTag TAG_effectiveDuration = new DicomTag(0x00180072L);
	public final static DicomTag TAG_acquisitionStartCondition = new DicomTag(0x00180073L);
	public final static DicomTag TAG_acquisitionStartConditionData = new DicomTag(0x00180074L);
	public final static DicomTag TAG_acquisitionTerminationConditionData = new DicomTag(0x00180075L);	
	public final static DicomTag TAG_repetitionTime = new DicomTag(0x00180080L);
	public final static DicomTag TAG_echoTime = new DicomTag(0x00180081L);
	public final static DicomTag TAG_inversionTime = new DicomTag(0x00180082L);
	public final static DicomTag TAG_numberOfAverages = new DicomTag(0x00180083L);
	public final static DicomTag TAG_imagingFrequency = new DicomTag(0x00180084L);
	public final static DicomTag TAG_imagedNucleus = new DicomTag(0x00180085L);
	public final static DicomTag TAG_echoNumbers = new DicomTag(0x00180086L);
	public final static DicomTag TAG_magneticFieldStrength = new DicomTag(0x00180087L);
	public final static DicomTag TAG_spacingBetweenSlices = new DicomTag(0x00180088L);
	public final static DicomTag TAG_numberOfPhaseEncodingSteps = new DicomTag(0x00180089L);
	public final static DicomTag TAG_dataCollectionDiameter= new DicomTag(0x00180090L);		
	public final static DicomTag TAG_echoTrainLength = new DicomTag(0x00180091L);
	public final static DicomTag TAG_percentSampling = new DicomTag(0x00180093L);
	public final static DicomTag TAG_percentPhaseFieldOfView = new DicomTag(0x00180094L);
	public final static DicomTag TAG_pixelBandwidth = new DicomTag(0x00180095L);
	
	// General Tags
	public final static DicomTag TAG_deviceSerialNumber = new DicomTag(0x00181000L);
	public final static DicomTag TAG_deviceUID = new DicomTag(0x00181002L);
	public final static DicomTag TAG_deviceID = new DicomTag(0x00181003L);
	public final static DicomTag TAG_plateID = new DicomTag(0x00181004L);
	public final static DicomTag TAG_generatorID = new DicomTag(0x00181005L);
	public final static DicomTag TAG_gridID = new DicomTag(0x00181006L);
	public final static DicomTag TAG_cassetteID = new DicomTag(0x00181007L);
	public final static DicomTag TAG_gantryID= new DicomTag(0x00181008L);	
	public final static DicomTag TAG_secondaryCaptureDeviceID = new DicomTag(0x00181010L);
	public final static @Deprecated DicomTag TAG_hardcopyCreationDeviceID = new DicomTag(0x00181011L); /* (retired) */
	public final static DicomTag TAG_dateOfSecondaryCapture = new DicomTag(0x00181012L);
	public final static DicomTag TAG_timeOfSecondaryCapture = new DicomTag(0x00181014L);
	public final static DicomTag TAG_secondaryCaptureDeviceManufacturer = new DicomTag(0x00181016L);
	public final static @Deprecated DicomTag TAG_hardcopyDeviceManufacturer = new DicomTag(0x00181017L); /* (retired) */
	public final static DicomTag TAG_secondaryCaptureDeviceManufacturerModelName = new DicomTag(0x00181018L);
	public final static DicomTag TAG_secondaryCaptureDeviceSoftwareVersions = new DicomTag(0x00181019L);
	public final static @Deprecated DicomTag TAG_hardcopyDeviceSoftwareVersion = new DicomTag(0x0018101AL); /* (retired) */
	public final static @Deprecated DicomTag TAG_hardcopyDeviceManufacturerModelName = new DicomTag(0x0018101BL); /* (retired) */
	public final static DicomTag TAG_softwareVersions = new DicomTag(0x00181020L);
	public final static DicomTag TAG_videoImageFormatAcquired = new DicomTag(0x00181022L);
	public final static DicomTag TAG_digitalImageFormatAcquired = new DicomTag(0x00181023L);
	public final static DicomTag TAG_protocolName = new DicomTag(0x00181030L);
	
	// Contrast Tags
	public final static DicomTag TAG_contrastBolusRoute = new DicomTag(0x00181040L);
	public final static DicomTag TAG_contrastBolusVolume = new DicomTag(0x00181041L);
	public final static DicomTag TAG_contrastBolusStartTime = new DicomTag(0x00181042L);
	public final static DicomTag TAG_contrastBolusStopTime = new DicomTag(0x00181043L);
	public final static DicomTag TAG_contrastBolusTotalDose = new DicomTag(0x00181044L);
	public final static DicomTag TAG_syringeCounts = new DicomTag(0x00181045L);
	public final static DicomTag TAG_contrastFlowRate = new DicomTag(0x00181046L);
	public final static DicomTag TAG_contrastFlowDuration = new DicomTag(0x00181047L);
	public final static DicomTag TAG_contrastBolusIngredient = new DicomTag(0x00181048L);
	public final static DicomTag TAG_contrastBolusIngredientConcentration = new DicomTag(0x00181049L);
	public final static DicomTag TAG_spatialResolution = new DicomTag(0x00181050L);
	
	// Cardiac Synchronization Tags
	public final static DicomTag TAG_triggerTime = new DicomTag(0x00181060L);
	public final static DicomTag TAG_triggerSourceOrType = new DicomTag(0x00181061L);
	public final static DicomTag TAG_nominalInterval = new DicomTag(0x00181062L);
	public final static DicomTag TAG_frameTime = new DicomTag(0x00181063L);
	public final static DicomTag TAG_cardiacFramingType= new DicomTag(0x00181064L);	
	public final static DicomTag TAG_frameTimeVector = new DicomTag(0x00181065L);
	public final static DicomTag TAG_frameDelay = new DicomTag(0x00181066L);
	public final static DicomTag TAG_imageTriggerDelay = new DicomTag(0x00181067L);
	public final static DicomTag TAG_multiplexGroupTimeOffset = new DicomTag(0x00181068L);
	public final static DicomTag TAG_triggerTimeOffset = new DicomTag(0x00181069L);
	public final static DicomTag TAG_synchronizationTrigger= new DicomTag(0x0018106AL);	
	public final static DicomTag TAG_synchronizationChannel = new DicomTag(0x0018106CL);
	public final static DicomTag TAG_triggerSamplePosition = new DicomTag(0x0018106EL);
	
	/**
	 * The headings follow number ranges only loosely. This run from 0x1070 has no heading of its
	 * own and continues past the cardiac synchronization range into radiopharmaceutical, RR
	 * interval, table, geometry and exposure tags.
	 */
	public final static DicomTag TAG_radiopharmaceuticalRoute = new DicomTag(0x00181070L);
	public final static DicomTag TAG_radiopharmaceuticalVolume = new DicomTag(0x00181071L);
	public final static DicomTag TAG_radiopharmaceuticalStartTime = new DicomTag(0x00181072L);
	public final static DicomTag TAG_radiopharmaceuticalStopTime = new DicomTag(0x00181073L);
	public final static DicomTag TAG_radionuclideTotalDose = new DicomTag(0x00181074L);
	public final static DicomTag TAG_radionuclideHalfLife = new DicomTag(0x00181075L);
	public final static DicomTag TAG_radionuclidePositronFraction = new DicomTag(0x00181076L);
	public final static DicomTag TAG_radiopharmaceuticalSpecificActivity = new DicomTag(0x00181077L);
	public final static DicomTag TAG_radiopharmaceuticalStartDateTime = new DicomTag(0x00181078L);
	public final static DicomTag TAG_radiopharmaceuticalStopDateTime= new DicomTag(0x00181079L);		
	public final static DicomTag TAG_beatRejectionFlag = new DicomTag(0x00181080L);
	public final static DicomTag TAG_lowRRValue = new DicomTag(0x00181081L);
	public final static DicomTag TAG_highRRValue = new DicomTag(0x00181082L);
	public final static DicomTag TAG_intervalsAcquired = new DicomTag(0x00181083L);
	public final static DicomTag TAG_intervalsRejected = new DicomTag(0x00181084L);
	public final static DicomTag TAG_pvcRejection = new DicomTag(0x00181085L);
	public final static DicomTag TAG_skipBeats = new DicomTag(0x00181086L);
	public final static DicomTag TAG_heartRate = new DicomTag(0x00181088L);
	public final static DicomTag TAG_cardiacNumberOfImages = new DicomTag(0x00181090L);
	public final static DicomTag TAG_triggerWindow = new DicomTag(0x00181094L);
	public final static DicomTag TAG_reconstructionDiameter = new DicomTag(0x00181100L);
	public final static DicomTag TAG_distanceSourceToDetector = new DicomTag(0x00181110L);
	public final static DicomTag TAG_distanceSourceToPatient = new DicomTag(0x00181111L);
	public final static DicomTag TAG_estimatedRadiographicMagnificationFactor = new DicomTag(0x00181114L);
	public final static DicomTag TAG_gantryDetectorTilt = new DicomTag(0x00181120L);
	public final static DicomTag TAG_gantryDetectorSlew = new DicomTag(0x00181121L);
	public final static DicomTag TAG_tableHeight = new DicomTag(0x00181130L);
	public final static DicomTag TAG_tableTraverse = new DicomTag(0x00181131L);
	public final static DicomTag TAG_tableMotion = new DicomTag(0x00181134L);
	public final static DicomTag TAG_tableVerticalIncrement = new DicomTag(0x00181135L);
	public final static DicomTag TAG_tableLateralIncrement = new DicomTag(0x00181136L);
	public final static DicomTag TAG_tableLongitudinalIncrement= new DicomTag(0x00181137L);	
	public final static DicomTag TAG_tableAngle = new DicomTag(0x00181138L);
	public final static DicomTag TAG_tableType = new DicomTag(0x0018113AL);
	public final static DicomTag TAG_rotationDirection = new DicomTag(0x00181140L);
	public final static @Deprecated DicomTag TAG_angularPosition = new DicomTag(0x00181141L); /* (retired) */
	public final static DicomTag TAG_radialPosition = new DicomTag(0x00181142L);
	public final static DicomTag TAG_scanArc = new DicomTag(0x00181143L);
	public final static DicomTag TAG_angularStep = new DicomTag(0x00181144L);
	public final static DicomTag TAG_centerOfRotationOffset = new DicomTag(0x00181145L);
	public final static @Deprecated DicomTag TAG_rotationOffset = new DicomTag(0x00181146L); /* (retired) */
	public final static DicomTag TAG_fieldOfViewShape = new DicomTag(0x00181147L);		
	public final static DicomTag TAG_fieldOfViewDimensions = new DicomTag(0x00181149L);
	public final static DicomTag TAG_exposureTime = new DicomTag(0x00181150L);
	public final static DicomTag TAG_xRayTubeCurrent = new DicomTag(0x00181151L);
	public final static DicomTag TAG_exposure = new DicomTag(0x00181152L);
	public final static DicomTag TAG_exposureInuAs = new DicomTag(0x00181153L);
	public final static DicomTag TAG_averagePulseWidth = new DicomTag(0x00181154L);
	public final static DicomTag TAG_radiationSetting = new DicomTag(0x00181155L);
	public final static DicomTag TAG_rectificationType = new DicomTag(0x00181156L);
	public final static DicomTag TAG_radiationMode= new DicomTag(0x0018115AL);
	public final static DicomTag TAG_imageAndFluoroscopyAreaDoseProduct = new DicomTag(0x0018115EL);
	public final static DicomTag TAG_filterType = new DicomTag(0x00181160L);
	public final static DicomTag TAG_typeOfFilters = new DicomTag(0x00181161L);
	public final static DicomTag TAG_intensifierSize = new DicomTag(0x00181162L);
	public final static DicomTag TAG_imagerPixelSpacing = new DicomTag(0x00181164L);
	public final static DicomTag TAG_grid = new DicomTag(0x00181166L);
	public final static DicomTag TAG_generatorPower = new DicomTag(0x00181170L);
	public final static DicomTag TAG_collimatorGridName = new DicomTag(0x00181180L);
	public final static DicomTag TAG_collimatorType = new DicomTag(0x00181181L);
	public final static DicomTag TAG_focalDistance = new DicomTag(0x00181182L);
	public final static DicomTag TAG_xFocusCenter = new DicomTag(0x00181183L);
	public final static DicomTag TAG_yFocusCenter= new DicomTag(0x00181184L);	
	public final static DicomTag TAG_focalSpots = new DicomTag(0x00181190L);
	public final static DicomTag TAG_anodeTargetMaterial = new DicomTag(0x00181191L);
	/**
	 * 0x11A0 sorts after 0x1191 because hex digit A is above 9; in decimal they are 4512 and 4497.
	 */
	public final static DicomTag TAG_bodyPartThickness = new DicomTag(0x001811A0L);
	public final static DicomTag TAG_compressionForce = new DicomTag(0x001811A2L);
	public final static DicomTag TAG_paddleDescription = new DicomTag(0x001811A4L);	
	public final static DicomTag TAG_dateOfLastCalibration = new DicomTag(0x00181200L);
	public final static DicomTag TAG_timeOfLastCalibration = new DicomTag(0x00181201L);
	public final static DicomTag TAG_dateTimeOfLastCalibration= new DicomTag(0x00181202L);		
	public final static DicomTag TAG_convolutionKernel = new DicomTag(0x00181210L);
	public final static @Deprecated DicomTag TAG_upperLowerPixelValues = new DicomTag(0x00181240L); /* (retired) */
	public final static DicomTag TAG_actualFrameDuration = new DicomTag(0x00181242L);
	public final static DicomTag TAG_countRate = new DicomTag(0x00181243L);
	public final static DicomTag TAG_preferredPlaybackSequencing= new DicomTag(0x00181244L);
	public final static DicomTag TAG_receiveCoilName = new DicomTag(0x00181250L);
	public final static DicomTag TAG_transmitCoilName = new DicomTag(0x00181251L);
	public final static DicomTag TAG_plateType = new DicomTag(0x00181260L);
	public final static DicomTag TAG_phosphorType = new DicomTag(0x00181261L);
	public final static DicomTag TAG_scanVelocity = new DicomTag(0x00181300L);
	public final static DicomTag TAG_wholeBodyTechnique = new DicomTag(0x00181301L);
	public final static DicomTag TAG_scanLength = new DicomTag(0x00181302L);
	public final static DicomTag TAG_acquisitionMatrix = new DicomTag(0x00181310L);
	public final static DicomTag TAG_inPlanePhaseEncodingDirection = new DicomTag(0x00181312L);
	public final static DicomTag TAG_flipAngle = new DicomTag(0x00181314L);
	public final static DicomTag TAG_variableFlipAngleFlag = new DicomTag(0x00181315L);
	public final static DicomTag TAG_saR = new DicomTag(0x00181316L);
	public final static DicomTag TAG_dBdt= new DicomTag(0x00181318L);		
	public final static DicomTag TAG_acquisitionDeviceProcessingDescription = new DicomTag(0x00181400L);
	public final static DicomTag TAG_acquisitionDeviceProcessingCode = new DicomTag(0x00181401L);
	public final static DicomTag TAG_cassetteOrientation = new DicomTag(0x00181402L);
	public final static DicomTag TAG_cassetteSize = new DicomTag(0x00181403L);
	public final static DicomTag TAG_exposuresOnPlate = new DicomTag(0x00181404L);
	public final static DicomTag TAG_relativeXRayExposure = new DicomTag(0x00181405L);	
	public final static DicomTag TAG_exposureIndex = new DicomTag(0x00181411L);
	public final static DicomTag TAG_targetExposureIndex = new DicomTag(0x00181412L);
	public final static DicomTag TAG_deviationIndex = new DicomTag(0x00181413L);
	public final static DicomTag TAG_columnAngulation= new DicomTag(0x00181450L);	
	public final static DicomTag TAG_tomoLayerHeight = new DicomTag(0x00181460L);
	public final static DicomTag TAG_tomoAngle = new DicomTag(0x00181470L);
	public final static DicomTag TAG_tomoTime = new DicomTag(0x00181480L);
	public final static DicomTag TAG_tomoType = new DicomTag(0x00181490L);
	public final static DicomTag TAG_tomoClass = new DicomTag(0x00181491L);
	public final static DicomTag TAG_numberOfTomosynthesisSourceImages= new DicomTag(0x00181495L);
	public final static DicomTag TAG_positionerMotion = new DicomTag(0x00181500L);
	public final static DicomTag TAG_positionerType = new DicomTag(0x00181508L);
	public final static DicomTag TAG_positionerPrimaryAngle = new DicomTag(0x00181510L);
	public final static DicomTag TAG_positionerSecondaryAngle = new DicomTag(0x00181511L);
	public final static DicomTag TAG_positionerPrimaryAngleIncrement = new DicomTag(0x00181520L);
	public final static DicomTag TAG_positionerSecondaryAngleIncrement = new DicomTag(0x00181521L);
	public final static DicomTag TAG_detectorPrimaryAngle = new DicomTag(0x00181530L);
	public final static DicomTag TAG_detectorSecondaryAngle = new DicomTag(0x00181531L);
	public final static DicomTag TAG_shutterShape = new DicomTag(0x00181600L);
	public final static DicomTag TAG_shutterLeftVerticalEdge = new DicomTag(0x00181602L);
	public final static DicomTag TAG_shutterRightVerticalEdge = new DicomTag(0x00181604L);
	public final static DicomTag TAG_shutterUpperHorizontalEdge= new DicomTag(0x00181606L);
	public final static DicomTag TAG_shutterLowerHorizontalEdge = new DicomTag(0x00181608L);		
	public final static DicomTag TAG_centerOfCircularShutter = new DicomTag(0x00181610L);
	public final static DicomTag TAG_radiusOfCircularShutter = new DicomTag(0x00181612L);
	public final static DicomTag TAG_verticesOfThePolygonalShutter= new DicomTag(0x00181620L);
	public final static DicomTag TAG_shutterPresentationValue = new DicomTag(0x00181622L);
	public final static DicomTag TAG_shutterOverlayGroup = new DicomTag(0x00181623L);
	public final static DicomTag TAG_shutterPresentationColorCIELabValue = new DicomTag(0x00181624L);
	public final static DicomTag TAG_collimatorShape = new DicomTag(0x00181700L);
	public final static DicomTag TAG_collimatorLeftVerticalEdge = new DicomTag(0x00181702L);
	public final static DicomTag TAG_collimatorRightVerticalEdge= new DicomTag(0x00181704L);	
	public final static DicomTag TAG_collimatorUpperHorizontalEdge = new DicomTag(0x00181706L);
	public final static DicomTag TAG_collimatorLowerHorizontalEdge = new DicomTag(0x00181708L);
	public final static DicomTag TAG_centerOfCircularCollimator = new DicomTag(0x00181710L);
	public final static DicomTag TAG_radiusOfCircularCollimator = new DicomTag(0x00181712L);
	public final static DicomTag TAG_verticesOfThePolygonalCollimator= new DicomTag(0x00181720L);	
	public final static DicomTag TAG_acquisitionTimeSynchronized = new DicomTag(0x00181800L);
	public final static DicomTag TAG_timeSource = new DicomTag(0x00181801L);
	public final static DicomTag TAG_timeDistributionProtocol= new DicomTag(0x00181802L);
	public final static DicomTag TAG_ntpSourceAddress= new DicomTag(0x00181803L);	
	public final static DicomTag TAG_pageNumberVector = new DicomTag(0x00182001L);
	public final static DicomTag TAG_frameLabelVector = new DicomTag(0x00182002L);
	public final static DicomTag TAG_framePrimaryAngleVector = new DicomTag(0x00182003L);
	public final static DicomTag TAG_frameSecondaryAngleVector = new DicomTag(0x00182004L);
	public final static DicomTag TAG_sliceLocationVector = new DicomTag(0x00182005L);
	public final static DicomTag TAG_displayWindowLabelVector= new DicomTag(0x00182006L);	
	public final static DicomTag TAG_nominalScannedPixelSpacing = new DicomTag(0x00182010L);	
	public final static DicomTag TAG_digitizingDeviceTransportDirection = new DicomTag(0x00182020L);	
	public final static DicomTag TAG_rotationOfScannedFilm= new DicomTag(0x00182030L);	
	/**
	 * In DICOM the target UID, cursor position, calculated position, label and displayed Z value
	 * that follow are attributes within items of this sequence.
	 */
	public final static DicomTag TAG_biopsyTargetSequence = new DicomTag(0x00182041L);
	public final static DicomTag TAG_targetUID = new DicomTag(0x00182042L);
	public final static DicomTag TAG_localizingCursorPosition = new DicomTag(0x00182043L);
	public final static DicomTag TAG_calculatedTargetPosition = new DicomTag(0x00182044L);
	public final static DicomTag TAG_targetLabel = new DicomTag(0x00182045L);
	public final static DicomTag TAG_displayedZValue= new DicomTag(0x00182046L);	
	public final static DicomTag TAG_ivusAcquisition = new DicomTag(0x00183100L);
	public final static DicomTag TAG_ivusPullbackRate = new DicomTag(0x00183101L);
	public final static DicomTag TAG_ivusGatedRate = new DicomTag(0x00183102L);
	public final static DicomTag TAG_ivusPullbackStartFrameNumber = new DicomTag(0x00183103L);
	public final static DicomTag TAG_ivusPullbackStopFrameNumber = new DicomTag(0x00183104L);
	public final static DicomTag TAG_lesionNumber= new DicomTag(0x00183105L);	
	public final static @Deprecated DicomTag TAG_acquisitionComments = new DicomTag(0x00184000L); /* (retired) */	
	public final static DicomTag TAG_outputPower = new DicomTag(0x00185000L);
	public final static DicomTag TAG_transducerData = new DicomTag(0x00185010L);
	public final static DicomTag TAG_focusDepth= new DicomTag(0x00185012L);	
	public final static DicomTag TAG_processingFunction = new DicomTag(0x00185020L);
	public final static @Deprecated DicomTag TAG_postprocessingFunction = new DicomTag(0x00185021L); /* (retired) */
	public final static DicomTag TAG_mechanicalIndex = new DicomTag(0x00185022L);
	public final static DicomTag TAG_boneThermalIndex = new DicomTag(0x00185024L);
	public final static DicomTag TAG_cranialThermalIndex = new DicomTag(0x00185026L);
	public final static DicomTag TAG_softTissueThermalIndex = new DicomTag(0x00185027L);
	public final static DicomTag TAG_softTissueFocusThermalIndex = new DicomTag(0x00185028L);
	public final static DicomTag TAG_softTissueSurfaceThermalIndex = new DicomTag(0x00185029L);
	public final static @Deprecated DicomTag TAG_dynamicRange = new DicomTag(0x00185030L); /* (retired) */
	public final static @Deprecated DicomTag TAG_totalGain = new DicomTag(0x00185040L); /* (retired) */
	public final static DicomTag TAG_depthOfScanField= new DicomTag(0x00185050L);
	public final static DicomTag TAG_patientPosition = new DicomTag(0x00185100L);
	public final static DicomTag TAG_viewPosition= new DicomTag(0x00185101L);
	public final static DicomTag TAG_projectionEponymousNameCodeSequence = new DicomTag(0x00185104L);	
	public final static @Deprecated DicomTag TAG_imageTransformationMatrix = new DicomTag(0x00185210L); /* (retired) */
	public final static @Deprecated DicomTag TAG_imageTranslationVector = new DicomTag(0x00185212L); /* (retired) */
	public final static DicomTag TAG_sensitivity = new DicomTag(0x00186000L);
	/**
	 * In DICOM the tags from 0x6012 upward are attributes inside items of this sequence, not
	 * top-level attributes of the object.
	 */
	public final static DicomTag TAG_sequenceOfUltrasoundRegions = new DicomTag(0x00186011L);
	public final static DicomTag TAG_regionSpatialFormat = new DicomTag(0x00186012L);
	public final static DicomTag TAG_regionDataType = new DicomTag(0x00186014L);
	public final static DicomTag TAG_regionFlags = new DicomTag(0x00186016L);
	/**
	 * The four region location tags give the minimum (X0, Y0) and maximum (X1, Y1) corners of one
	 * region. Their elements step by 2, from 0x6018 to 0x601E.
	 */
	public final static DicomTag TAG_regionLocationMinX0 = new DicomTag(0x00186018L);
	public final static DicomTag TAG_regionLocationMinY0 = new DicomTag(0x0018601AL);
	public final static DicomTag TAG_regionLocationMaxX1 = new DicomTag(0x0018601CL);	
	public final static DicomTag TAG_regionLocationMaxY1 = new DicomTag(0x0018601EL);
	
}

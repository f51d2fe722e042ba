package com.fenvonor.dicomTk;

/**
 * Constants that name DICOM tags, covering frame, plane, cardiac and respiratory attributes,
 * ophthalmic measurements and visual field data.
 */
public interface BaseDicomTagNames
{
    /** (0020,9111) Frame Content Sequence. */
    DicomTag TAG_frameContentSequence = new DicomTag(0x00209111L);
    
    /** (0020,9113) Plane Position Sequence. */
    DicomTag TAG_planePositionSequence = new DicomTag(0x00209113L);
    
    /** (0020,9116) Plane Orientation Sequence. */
    DicomTag TAG_planeOrientationSequence = new DicomTag(0x00209116L);
    
    /** (0020,9128) Temporal Position Index. */
    DicomTag TAG_temporalPositionIndex = new DicomTag(0x00209128L);
    
    /** (0020,9153) Nominal Cardiac Trigger Delay Time. */
    DicomTag TAG_nominalCardiacTriggerDelayTime = new DicomTag(0x00209153L);
    
    /** (0020,9154) Nominal Cardiac Trigger Time Prior To R Peak. */
    DicomTag TAG_nominalCardiacTriggerTimePriorToRPeak = new DicomTag(0x00209154L);
    
    /** (0020,9155) Actual Cardiac Trigger Time Prior To R Peak. */
    DicomTag TAG_actualCardiacTriggerTimePriorToRPeak = new DicomTag(0x00209155L);
    
    /** (0020,9156) Frame Acquisition Number. */
    DicomTag TAG_frameAcquisitionNumber = new DicomTag(0x00209156L);
    
    /** (0020,9157) Dimension Index Values. */
    DicomTag TAG_dimensionIndexValues = new DicomTag(0x00209157L);
    
    /** (0020,9158) Frame Comments. */
    DicomTag TAG_frameComments = new DicomTag(0x00209158L);
    
    /** (0020,9161) Concatenation UID. */
    DicomTag TAG_concatenationUID = new DicomTag(0x00209161L);
    
    /** (0020,9162) In-concatenation Number. */
    DicomTag TAG_inConcatenationNumber = new DicomTag(0x00209162L);
    
    /** (0020,9163) In-concatenation Total Number. */
    DicomTag TAG_inConcatenationTotalNumber = new DicomTag(0x00209163L);
    
    /** (0020,9164) Dimension Organization UID. */
    DicomTag TAG_dimensionOrganizationUID = new DicomTag(0x00209164L);
    
    /** (0020,9165) Dimension Index Pointer. */
    DicomTag TAG_dimensionIndexPointer = new DicomTag(0x00209165L);
    
    /** (0020,9167) Functional Group Pointer. */
    DicomTag TAG_functionalGroupPointer = new DicomTag(0x00209167L);
    
    /** (0020,9170) Unassigned Shared Converted Attributes Sequence. */
    DicomTag TAG_unassignedSharedConvertedAttributesSequence = new DicomTag(0x00209170L);
    
    /** (0020,9171) Unassigned Per-Frame Converted Attributes Sequence. */
    DicomTag TAG_unassignedPerFrameConvertedAttributesSequence = new DicomTag(0x00209171L);
    
    /** (0020,9172) Conversion Source Attributes Sequence. */
    DicomTag TAG_conversionSourceAttributesSequence = new DicomTag(0x00209172L);
    
    /** (0020,9213) Dimension Index Private Creator. */
    DicomTag TAG_dimensionIndexPrivateCreator = new DicomTag(0x00209213L);
    
    /** (0020,9221) Dimension Organization Sequence. */
    DicomTag TAG_dimensionOrganizationSequence = new DicomTag(0x00209221L);
    
    /** (0020,9222) Dimension Index Sequence. */
    DicomTag TAG_dimensionIndexSequence = new DicomTag(0x00209222L);
    
    /** (0020,9228) Concatenation Frame Offset Number. */
    DicomTag TAG_concatenationFrameOffsetNumber = new DicomTag(0x00209228L);
    
    /** (0020,9238) Functional Group Private Creator. */
    DicomTag TAG_functionalGroupPrivateCreator = new DicomTag(0x00209238L);
    
    /** (0020,9241) Nominal Percentage of Cardiac Phase. */
    DicomTag TAG_nominalPercentageOfCardiacPhase = new DicomTag(0x00209241L);
    
    /** (0020,9245) Nominal Percentage of Respiratory Phase. */
    DicomTag TAG_nominalPercentageOfRespiratoryPhase = new DicomTag(0x00209245L);
    
    /** (0020,9246) Starting Respiratory Amplitude. */
    DicomTag TAG_startingRespiratoryAmplitude = new DicomTag(0x00209246L);
    
    /** (0020,9247) Starting Respiratory Phase. */
    DicomTag TAG_startingRespiratoryPhase = new DicomTag(0x00209247L);
    
    /** (0020,9248) Ending Respiratory Amplitude. */
    DicomTag TAG_endingRespiratoryAmplitude = new DicomTag(0x00209248L);
    
    /** (0020,9249) Ending Respiratory Phase. */
    DicomTag TAG_endingRespiratoryPhase = new DicomTag(0x00209249L);
    
    /** (0020,9250) Respiratory Trigger Type. */
    DicomTag TAG_respiratoryTriggerType = new DicomTag(0x00209250L);
    
    /** (0020,9251) R-R Interval Time Nominal. */
    DicomTag TAG_rrIntervalTimeNominal = new DicomTag(0x00209251L);
    
    /** (0020,9252) Actual Cardiac Trigger Delay Time. */
    DicomTag TAG_actualCardiacTriggerDelayTime = new DicomTag(0x00209252L);
    
    /** (0020,9253) Respiratory Synchronization Sequence. */
    DicomTag TAG_respiratorySynchronizationSequence = new DicomTag(0x00209253L);
    
    /** (0020,9254) Respiratory Interval Time. */
    DicomTag TAG_respiratoryIntervalTime = new DicomTag(0x00209254L);
    
    /** (0020,9255) Nominal Respiratory Trigger Delay Time. */
    DicomTag TAG_nominalRespiratoryTriggerDelayTime = new DicomTag(0x00209255L);
    
    /** (0020,9256) Respiratory Trigger Delay Threshold. */
    DicomTag TAG_respiratoryTriggerDelayThreshold = new DicomTag(0x00209256L);
    
    /** (0020,9257) Actual Respiratory Trigger Delay Time. */
    DicomTag TAG_actualRespiratoryTriggerDelayTime = new DicomTag(0x00209257L);
    
    /** (0020,9301) Image Position (Volume). */
    DicomTag TAG_imagePositionVolume = new DicomTag(0x00209301L);
    
    /** (0020,9302) Image Orientation (Volume). */
    DicomTag TAG_imageOrientationVolume = new DicomTag(0x00209302L);
    
    /** (0020,9307) Ultrasound Acquisition Geometry. */
    DicomTag TAG_ultrasoundAcquisitionGeometry = new DicomTag(0x00209307L);
    
    /** (0020,9308) Apex Position. */
    DicomTag TAG_apexPosition = new DicomTag(0x00209308L);
    
    /** (0020,9309) Volume to Transducer Mapping Matrix. */
    DicomTag TAG_volumeToTransducerMappingMatrix = new DicomTag(0x00209309L);
    
    /** (0020,930A) Volume to Table Mapping Matrix. */
    DicomTag TAG_volumeToTableMappingMatrix = new DicomTag(0x0020930AL);
    
    /** (0020,930B) Volume to Transducer Relationship. */
    DicomTag TAG_volumeToTransducerRelationship = new DicomTag(0x0020930BL);
    
    /** (0020,930C) Patient Frame of Reference Source. */
    DicomTag TAG_patientFrameOfReferenceSource = new DicomTag(0x0020930CL);
    
    /** (0020,930D) Temporal Position Time Offset. */
    DicomTag TAG_temporalPositionTimeOffset = new DicomTag(0x0020930DL);
    
    /** (0020,930E) Plane Position Volume Sequence. */
    DicomTag TAG_planePositionVolumeSequence = new DicomTag(0x0020930EL);
    
    /** (0020,930F) Plane Orientation Volume Sequence. */
    DicomTag TAG_planeOrientationVolumeSequence = new DicomTag(0x0020930FL);
    
    /** (0020,9310) Temporal Position Sequence. */
    DicomTag TAG_temporalPositionSequence = new DicomTag(0x00209310L);
    
    /** (0020,9311) Dimension Organization Type. */
    DicomTag TAG_dimensionOrganizationType = new DicomTag(0x00209311L);
    
    /** (0020,9312) Volume Frame of Reference UID. */
    DicomTag TAG_volumeFrameOfReferenceUID = new DicomTag(0x00209312L);
    
    /** (0020,9313) Table Frame of Reference UID. */
    DicomTag TAG_tableFrameOfReferenceUID = new DicomTag(0x00209313L);
    
    /** (0020,9421) Dimension Description Label. */
    DicomTag TAG_dimensionDescriptionLabel = new DicomTag(0x00209421L);
    
    /** (0020,9450) Patient Orientation in Frame Sequence. */
    DicomTag TAG_patientOrientationInFrameSequence = new DicomTag(0x00209450L);
    
    /** (0020,9453) Frame Label. */
    DicomTag TAG_frameLabel = new DicomTag(0x00209453L);
    
    /** (0020,9518) Acquisition Index. */
    DicomTag TAG_acquisitionIndex = new DicomTag(0x00209518L);
    
    /** (0020,9529) Contributing SOP Instances Reference Sequence. */
    DicomTag TAG_contributingSOPInstancesReferenceSequence = new DicomTag(0x00209529L);
    
    /** (0020,9536) Reconstruction Index. */
    DicomTag TAG_reconstructionIndex = new DicomTag(0x00209536L);
    
    /** (0022,0001) Light Path Filter Pass-Through Wavelength. */
    DicomTag TAG_lightPathFilterPassThroughWavelength = new DicomTag(0x00220001L);
    
    /** (0022,0002) Light Path Filter Pass Band. */
    DicomTag TAG_lightPathFilterPassBand = new DicomTag(0x00220002L);
    
    /** (0022,0003) Image Path Filter Pass-Through Wavelength. */
    DicomTag TAG_imagePathFilterPassThroughWavelength = new DicomTag(0x00220003L);
    
    /** (0022,0004) Image Path Filter Pass Band. */
    DicomTag TAG_imagePathFilterPassBand = new DicomTag(0x00220004L);
    
    /** (0022,0005) Patient Eye Movement Commanded. */
    DicomTag TAG_patientEyeMovementCommanded = new DicomTag(0x00220005L);
    
    /** (0022,0006) Patient Eye Movement Command Code Sequence. */
    DicomTag TAG_patientEyeMovementCommandCodeSequence = new DicomTag(0x00220006L);
    
    /** (0022,0007) Spherical Lens Power. */
    DicomTag TAG_sphericalLensPower = new DicomTag(0x00220007L);
    
    /** (0022,0008) Cylinder Lens Power. */
    DicomTag TAG_cylinderLensPower = new DicomTag(0x00220008L);
    
    /** (0022,0009) Cylinder Axis. */
    DicomTag TAG_cylinderAxis = new DicomTag(0x00220009L);
    
    /** (0022,000A) Emmetropic Magnification. */
    DicomTag TAG_emmetropicMagnification = new DicomTag(0x0022000AL);
    
    /** (0022,000B) Intra Ocular Pressure. */
    DicomTag TAG_intraOcularPressure = new DicomTag(0x0022000BL);
    
    /** (0022,000C) Horizontal Field of View. */
    DicomTag TAG_horizontalFieldOfView = new DicomTag(0x0022000CL);
    
    /** (0022,000D) Pupil Dilated. */
    DicomTag TAG_pupilDilated = new DicomTag(0x0022000DL);
    
    /** (0022,000E) Degree of Dilation. */
    DicomTag TAG_degreeOfDilation = new DicomTag(0x0022000EL);
    
    /** (0022,0010) Stereo Baseline Angle. */
    DicomTag TAG_stereoBaselineAngle = new DicomTag(0x00220010L);
    
    /** (0022,0011) Stereo Baseline Displacement. */
    DicomTag TAG_stereoBaselineDisplacement = new DicomTag(0x00220011L);
    
    /** (0022,0012) Stereo Horizontal Pixel Offset. */
    DicomTag TAG_stereoHorizontalPixelOffset = new DicomTag(0x00220012L);
    
    /** (0022,0013) Stereo Vertical Pixel Offset. */
    DicomTag TAG_stereoVerticalPixelOffset = new DicomTag(0x00220013L);
    
    /** (0022,0014) Stereo Rotation. */
    DicomTag TAG_stereoRotation = new DicomTag(0x00220014L);
    
    /** (0022,0015) Acquisition Device Type Code Sequence. */
    DicomTag TAG_acquisitionDeviceTypeCodeSequence = new DicomTag(0x00220015L);
    
    /** (0022,0016) Illumination Type Code Sequence. */
    DicomTag TAG_illuminationTypeCodeSequence = new DicomTag(0x00220016L);
    
    /** (0022,0017) Light Path Filter Type Stack Code Sequence. */
    DicomTag TAG_lightPathFilterTypeStackCodeSequence = new DicomTag(0x00220017L);
    
    /** (0022,0018) Image Path Filter Type Stack Code Sequence. */
    DicomTag TAG_imagePathFilterTypeStackCodeSequence = new DicomTag(0x00220018L);
    
    /** (0022,0019) Lenses Code Sequence. */
    DicomTag TAG_lensesCodeSequence = new DicomTag(0x00220019L);
    
    /** (0022,001A) Channel Description Code Sequence. */
    DicomTag TAG_channelDescriptionCodeSequence = new DicomTag(0x0022001AL);
    
    /** (0022,001B) Refractive State Sequence. */
    DicomTag TAG_refractiveStateSequence = new DicomTag(0x0022001BL);
    
    /** (0022,001C) Mydriatic Agent Code Sequence. */
    DicomTag TAG_mydriaticAgentCodeSequence = new DicomTag(0x0022001CL);
    
    /** (0022,001D) Relative Image Position Code Sequence. */
    DicomTag TAG_relativeImagePositionCodeSequence = new DicomTag(0x0022001DL);
    
    /** (0022,001E) Camera Angle of View. */
    DicomTag TAG_cameraAngleOfView = new DicomTag(0x0022001EL);
    
    /** (0022,0020) Stereo Pairs Sequence. */
    DicomTag TAG_stereoPairsSequence = new DicomTag(0x00220020L);
    
    /** (0022,0021) Left Image Sequence. */
    DicomTag TAG_leftImageSequence = new DicomTag(0x00220021L);
    
    /** (0022,0022) Right Image Sequence. */
    DicomTag TAG_rightImageSequence = new DicomTag(0x00220022L);
    
    /** (0022,0028) Stereo Pairs Present. */
    DicomTag TAG_stereoPairsPresent = new DicomTag(0x00220028L);
    
    /** (0022,0030) Axial Length of the Eye. */
    DicomTag TAG_axialLengthOfTheEye = new DicomTag(0x00220030L);
    
    /** (0022,0031) Ophthalmic Frame Location Sequence. */
    DicomTag TAG_ophthalmicFrameLocationSequence = new DicomTag(0x00220031L);
    
    /** (0022,0032) Reference Coordinates. */
    DicomTag TAG_referenceCoordinates = new DicomTag(0x00220032L);
    
    /** (0022,0035) Depth Spatial Resolution. */
    DicomTag TAG_depthSpatialResolution = new DicomTag(0x00220035L);
    
    /** (0022,0036) Maximum Depth Distortion. */
    DicomTag TAG_maximumDepthDistortion = new DicomTag(0x00220036L);
    
    /** (0022,0037) Along-scan Spatial Resolution. */
    DicomTag TAG_alongScanSpatialResolution = new DicomTag(0x00220037L);
    
    /** (0022,0038) Maximum Along-scan Distortion. */
    DicomTag TAG_maximumAlongScanDistortion = new DicomTag(0x00220038L);
    
    /** (0022,0039) Ophthalmic Image Orientation. */
    DicomTag TAG_ophthalmicImageOrientation = new DicomTag(0x00220039L);
    
    /** (0022,0041) Depth of Transverse Image. */
    DicomTag TAG_depthOfTransverseImage = new DicomTag(0x00220041L);
    
    /** (0022,0042) Mydriatic Agent Concentration Units Sequence. */
    DicomTag TAG_mydriaticAgentConcentrationUnitsSequence = new DicomTag(0x00220042L);
    
    /** (0022,0048) Across-scan Spatial Resolution. */
    DicomTag TAG_acrossScanSpatialResolution = new DicomTag(0x00220048L);
    
    /** (0022,0049) Maximum Across-scan Distortion. */
    DicomTag TAG_maximumAcrossScanDistortion = new DicomTag(0x00220049L);
    
    /** (0022,004E) Mydriatic Agent Concentration. */
    DicomTag TAG_mydriaticAgentConcentration = new DicomTag(0x0022004EL);
    
    /** (0022,0055) Illumination Wave Length. */
    DicomTag TAG_illuminationWaveLength = new DicomTag(0x00220055L);
    
    /** (0022,0056) Illumination Power. */
    DicomTag TAG_illuminationPower = new DicomTag(0x00220056L);
    
    /** (0022,0057) Illumination Bandwidth. */
    DicomTag TAG_illuminationBandwidth = new DicomTag(0x00220057L);
    
    /** (0022,0058) Mydriatic Agent Sequence. */
    DicomTag TAG_mydriaticAgentSequence = new DicomTag(0x00220058L);
    
    /** (0022,1007) Ophthalmic Axial Measurements Right Eye Sequence. */
    DicomTag TAG_ophthalmicAxialMeasurementsRightEyeSequence = new DicomTag(0x00221007L);
    
    /** (0022,1008) Ophthalmic Axial Measurements Left Eye Sequence. */
    DicomTag TAG_ophthalmicAxialMeasurementsLeftEyeSequence = new DicomTag(0x00221008L);
    
    /** (0022,1009) Ophthalmic Axial Measurements Device Type. */
    DicomTag TAG_ophthalmicAxialMeasurementsDeviceType = new DicomTag(0x00221009L);
    
    /** (0022,1010) Ophthalmic Axial Length Measurements Type. */
    DicomTag TAG_ophthalmicAxialLengthMeasurementsType = new DicomTag(0x00221010L);
    
    /** (0022,1012) Ophthalmic Axial Length Sequence. */
    DicomTag TAG_ophthalmicAxialLengthSequence = new DicomTag(0x00221012L);
    
    /** (0022,1019) Ophthalmic Axial Length. */
    DicomTag TAG_ophthalmicAxialLength = new DicomTag(0x00221019L);
    
    /** (0022,1024) Lens Status Code Sequence. */
    DicomTag TAG_lensStatusCodeSequence = new DicomTag(0x00221024L);
    
    /** (0022,1025) Vitreous Status Code Sequence. */
    DicomTag TAG_vitreousStatusCodeSequence = new DicomTag(0x00221025L);
    
    /** (0022,1028) IOL Formula Code Sequence. */
    DicomTag TAG_iolFormulaCodeSequence = new DicomTag(0x00221028L);
    
    /** (0022,1029) IOL Formula Detail. */
    DicomTag TAG_iolFormulaDetail = new DicomTag(0x00221029L);
    
    /** (0022,1033) Keratometer Index. */
    DicomTag TAG_keratometerIndex = new DicomTag(0x00221033L);
    
    /** (0022,1035) Source of Ophthalmic Axial Length Code Sequence. */
    DicomTag TAG_sourceOfOphthalmicAxialLengthCodeSequence = new DicomTag(0x00221035L);
    
    /** (0022,1037) Target Refraction. */
    DicomTag TAG_targetRefraction = new DicomTag(0x00221037L);
    
    /** (0022,1039) Refractive Procedure Occurred. */
    DicomTag TAG_refractiveProcedureOccurred = new DicomTag(0x00221039L);
    
    /** (0022,1040) Refractive Surgery Type Code Sequence. */
    DicomTag TAG_refractiveSurgeryTypeCodeSequence = new DicomTag(0x00221040L);
    
    /** (0022,1044) Ophthalmic Ultrasound Method Code Sequence. */
    DicomTag TAG_ophthalmicUltrasoundMethodCodeSequence = new DicomTag(0x00221044L);
    
    /** (0022,1050) Ophthalmic Axial Length Measurements Sequence. */
    DicomTag TAG_ophthalmicAxialLengthMeasurementsSequence = new DicomTag(0x00221050L);
    
    /** (0022,1053) IOL Power. */
    DicomTag TAG_iolPower = new DicomTag(0x00221053L);
    
    /** (0022,1054) Predicted Refractive Error. */
    DicomTag TAG_predictedRefractiveError = new DicomTag(0x00221054L);
    
    /** (0022,1059) Ophthalmic Axial Length Velocity. */
    DicomTag TAG_ophthalmicAxialLengthVelocity = new DicomTag(0x00221059L);
    
    /** (0022,1065) Lens Status Description. */
    DicomTag TAG_lensStatusDescription = new DicomTag(0x00221065L);
    
    /** (0022,1066) Vitreous Status Description. */
    DicomTag TAG_vitreousStatusDescription = new DicomTag(0x00221066L);
    
    /** (0022,1090) IOL Power Sequence. */
    DicomTag TAG_iolPowerSequence = new DicomTag(0x00221090L);
    
    /** (0022,1092) Lens Constant Sequence. */
    DicomTag TAG_lensConstantSequence = new DicomTag(0x00221092L);
    
    /** (0022,1093) IOL Manufacturer. */
    DicomTag TAG_iolManufacturer = new DicomTag(0x00221093L);
    
    /** (0022,1094) Lens Constant Description. */
    @Deprecated
    DicomTag TAG_lensConstantDescription = new DicomTag(0x00221094L);
    
    /** (0022,1095) Implant Name. */
    DicomTag TAG_implantName = new DicomTag(0x00221095L);
    
    /** (0022,1096) Keratometry Measurement Type Code Sequence. */
    DicomTag TAG_keratometryMeasurementTypeCodeSequence = new DicomTag(0x00221096L);
    
    /** (0022,1097) Implant Part Number. */
    DicomTag TAG_implantPartNumber = new DicomTag(0x00221097L);
    
    /** (0022,1100) Referenced Ophthalmic Axial Measurements Sequence. */
    DicomTag TAG_referencedOphthalmicAxialMeasurementsSequence = new DicomTag(0x00221100L);
    
    /** (0022,1101) Ophthalmic Axial Length Measurements Segment Name Code Sequence. */
    DicomTag TAG_ophthalmicAxialLengthMeasurementsSegmentNameCodeSequence = new DicomTag(0x00221101L);
    
    /** (0022,1103) Refractive Error before Refractive Surgery Code Sequence. */
    DicomTag TAG_refractiveErrorBeforeRefractiveSurgeryCodeSequence = new DicomTag(0x00221103L);
    
    /** (0022,1121) IOL Power For Exact Emmetropia. */
    DicomTag TAG_iolPowerForExactEmmetropia = new DicomTag(0x00221121L);
    
    /** (0022,1122) IOL Power For Exact Target Refraction. */
    DicomTag TAG_iolPowerForExactTargetRefraction = new DicomTag(0x00221122L);
    
    /** (0022,1125) Anterior Chamber Depth Definition Code Sequence. */
    DicomTag TAG_anteriorChamberDepthDefinitionCodeSequence = new DicomTag(0x00221125L);
    
    /** (0022,1127) Lens Thickness Sequence. */
    DicomTag TAG_lensThicknessSequence = new DicomTag(0x00221127L);
    
    /** (0022,1128) Anterior Chamber Depth Sequence. */
    DicomTag TAG_anteriorChamberDepthSequence = new DicomTag(0x00221128L);
    
    /** (0022,1130) Lens Thickness. */
    DicomTag TAG_lensThickness = new DicomTag(0x00221130L);
    
    /** (0022,1131) Anterior Chamber Depth. */
    DicomTag TAG_anteriorChamberDepth = new DicomTag(0x00221131L);
    
    /** (0022,1132) Source of Lens Thickness Data Code Sequence. */
    DicomTag TAG_sourceOfLensThicknessDataCodeSequence = new DicomTag(0x00221132L);
    
    /** (0022,1133) Source of Anterior Chamber Depth Data Code Sequence. */
    DicomTag TAG_sourceOfAnteriorChamberDepthDataCodeSequence = new DicomTag(0x00221133L);
    
    /** (0022,1134) Source of Refractive Measurements Sequence. */
    DicomTag TAG_sourceOfRefractiveMeasurementsSequence = new DicomTag(0x00221134L);
    
    /** (0022,1135) Source of Refractive Measurements Code Sequence. */
    DicomTag TAG_sourceOfRefractiveMeasurementsCodeSequence = new DicomTag(0x00221135L);
    
    /** (0022,1140) Ophthalmic Axial Length Measurement Modified. */
    DicomTag TAG_ophthalmicAxialLengthMeasurementModified = new DicomTag(0x00221140L);
    
    /** (0022,1150) Ophthalmic Axial Length Data Source Code Sequence. */
    DicomTag TAG_ophthalmicAxialLengthDataSourceCodeSequence = new DicomTag(0x00221150L);
    
    /** (0022,1153) Ophthalmic Axial Length Acquisition Method Code Sequence. */
    @Deprecated
    DicomTag TAG_ophthalmicAxialLengthAcquisitionMethodCodeSequence = new DicomTag(0x00221153L);
    
    /** (0022,1155) Signal to Noise Ratio. */
    DicomTag TAG_signalToNoiseRatio = new DicomTag(0x00221155L);
    
    /** (0022,1159) Ophthalmic Axial Length Data Source Description. */
    DicomTag TAG_ophthalmicAxialLengthDataSourceDescription = new DicomTag(0x00221159L);
    
    /** (0022,1210) Ophthalmic Axial Length Measurements Total Length Sequence. */
    DicomTag TAG_ophthalmicAxialLengthMeasurementsTotalLengthSequence = new DicomTag(0x00221210L);
    
    /** (0022,1211) Ophthalmic Axial Length Measurements Segmental Length Sequence. */
    DicomTag TAG_ophthalmicAxialLengthMeasurementsSegmentalLengthSequence = new DicomTag(0x00221211L);
    
    /** (0022,1212) Ophthalmic Axial Length Measurements Length Summation Sequence. */
    DicomTag TAG_ophthalmicAxialLengthMeasurementsLengthSummationSequence = new DicomTag(0x00221212L);
    
    /** (0022,1220) Ultrasound Ophthalmic Axial Length Measurements Sequence. */
    DicomTag TAG_ultrasoundOphthalmicAxialLengthMeasurementsSequence = new DicomTag(0x00221220L);
    
    /** (0022,1225) Optical Ophthalmic Axial Length Measurements Sequence. */
    DicomTag TAG_opticalOphthalmicAxialLengthMeasurementsSequence = new DicomTag(0x00221225L);
    
    /** (0022,1230) Ultrasound Selected Ophthalmic Axial Length Sequence. */
    DicomTag TAG_ultrasoundSelectedOphthalmicAxialLengthSequence = new DicomTag(0x00221230L);
    
    /** (0022,1250) Ophthalmic Axial Length Selection Method Code Sequence. */
    DicomTag TAG_ophthalmicAxialLengthSelectionMethodCodeSequence = new DicomTag(0x00221250L);
    
    /** (0022,1255) Optical Selected Ophthalmic Axial Length Sequence. */
    DicomTag TAG_opticalSelectedOphthalmicAxialLengthSequence = new DicomTag(0x00221255L);
    
    /** (0022,1257) Selected Segmental Ophthalmic Axial Length Sequence. */
    DicomTag TAG_selectedSegmentalOphthalmicAxialLengthSequence = new DicomTag(0x00221257L);
    
    /** (0022,1260) Selected Total Ophthalmic Axial Length Sequence. */
    DicomTag TAG_selectedTotalOphthalmicAxialLengthSequence = new DicomTag(0x00221260L);
    
    /** (0022,1262) Ophthalmic Axial Length Quality Metric Sequence. */
    DicomTag TAG_ophthalmicAxialLengthQualityMetricSequence = new DicomTag(0x00221262L);
    
    /** (0022,1265) Ophthalmic Axial Length Quality Metric Type Code Sequence. */
    @Deprecated
    DicomTag TAG_ophthalmicAxialLengthQualityMetricTypeCodeSequence = new DicomTag(0x00221265L);
    
    /** (0022,1273) Ophthalmic Axial Length Quality Metric Type Description. */
    @Deprecated
    DicomTag TAG_ophthalmicAxialLengthQualityMetricTypeDescription = new DicomTag(0x00221273L);
    
    /** (0022,1300) IOL Calculations Right Eye Sequence. */
    DicomTag TAG_intraocularLensCalculationsRightEyeSequence = new DicomTag(0x00221300L);
    
    /** (0022,1310) IOL Calculations Left Eye Sequence. */
    DicomTag TAG_intraocularLensCalculationsLeftEyeSequence = new DicomTag(0x00221310L);
    
    /** (0022,1330) Referenced Ophthalmic Axial Length Measurement QC Image Sequence. */
    DicomTag TAG_referencedOphthalmicAxialLengthMeasurementQCImageSequence = new DicomTag(0x00221330L);
    
    /** (0022,1415) Ophthalmic Mapping Device Type. */
    DicomTag TAG_ophthalmicMappingDeviceType = new DicomTag(0x00221415L);
    
    /** (0022,1420) Acquisition Method Code Sequence. */
    DicomTag TAG_acquisitionMethodCodeSequence = new DicomTag(0x00221420L);
    
    /** (0022,1423) Acquisition Method Algorithm Sequence. */
    DicomTag TAG_acquisitionMethodAlgorithmSequence = new DicomTag(0x00221423L);
    
    /** (0022,1436) Ophthalmic Thickness Map Type Code Sequence. */
    DicomTag TAG_ophthalmicThicknessMapTypeCodeSequence = new DicomTag(0x00221436L);
    
    /** (0022,1443) Ophthalmic Thickness Mapping Normals Sequence. */
    DicomTag TAG_ophthalmicThicknessMappingNormalsSequence = new DicomTag(0x00221443L);
    
    /** (0022,1445) Retinal Thickness Definition Code Sequence. */
    DicomTag TAG_retinalThicknessDefinitionCodeSequence = new DicomTag(0x00221445L);
    
    /** (0022,1450) Pixel Value Mapping to Coded Concept Sequence. */
    DicomTag TAG_pixelValueMappingToCodedConceptSequence = new DicomTag(0x00221450L);
    
    /** (0022,1452) Mapped Pixel Value. */
    DicomTag TAG_mappedPixelValue = new DicomTag(0x00221452L);
    
    /** (0022,1454) Pixel Value Mapping Explanation. */
    DicomTag TAG_pixelValueMappingExplanation = new DicomTag(0x00221454L);
    
    /** (0022,1458) Ophthalmic Thickness Map Quality Threshold Sequence. */
    DicomTag TAG_ophthalmicThicknessMapQualityThresholdSequence = new DicomTag(0x00221458L);
    
    /** (0022,1460) Ophthalmic Thickness Map Threshold Quality Rating. */
    DicomTag TAG_ophthalmicThicknessMapThresholdQualityRating = new DicomTag(0x00221460L);
    
    /** (0022,1463) Anatomic Structure Reference Point. */
    DicomTag TAG_anatomicStructureReferencePoint = new DicomTag(0x00221463L);
    
    /** (0022,1465) Registration to Localizer Sequence. */
    DicomTag TAG_registrationToLocalizerSequence = new DicomTag(0x00221465L);
    
    /** (0022,1466) Registered Localizer Units. */
    DicomTag TAG_registeredLocalizerUnits = new DicomTag(0x00221466L);
    
    /** (0022,1467) Registered Localizer Top Left Hand Corner. */
    DicomTag TAG_registeredLocalizerTopLeftHandCorner = new DicomTag(0x00221467L);
    
    /** (0022,1468) Registered Localizer Bottom Right Hand Corner. */
    DicomTag TAG_registeredLocalizerBottomRightHandCorner = new DicomTag(0x00221468L);
    
    /** (0022,1470) Ophthalmic Thickness Map Quality Rating Sequence. */
    DicomTag TAG_ophthalmicThicknessMapQualityRatingSequence = new DicomTag(0x00221470L);
    
    /** (0022,1472) Relevant OPT Attributes Sequence. */
    DicomTag TAG_relevantOPTAttributesSequence = new DicomTag(0x00221472L);
    
    /** (0022,1512) Transformation Method Code Sequence. */
    DicomTag TAG_transformationMethodCodeSequence = new DicomTag(0x00221512L);
    
    /** (0022,1513) Transformation Algorithm Sequence. */
    DicomTag TAG_transformationAlgorithmSequence = new DicomTag(0x00221513L);
    
    /** (0022,1515) Ophthalmic Axial Length Method. */
    DicomTag TAG_ophthalmicAxialLengthMethod = new DicomTag(0x00221515L);
    
    /** (0022,1517) Ophthalmic FOV. */
    DicomTag TAG_ophthalmicFOV = new DicomTag(0x00221517L);
    
    /** (0022,1518) Two-Dimensional to Three-Dimensional Map Sequence. */
    DicomTag TAG_twoDimensionalToThreeDimensionalMapSequence = new DicomTag(0x00221518L);
    
    /** (0022,1525) Wide Field Ophthalmic Photography Quality Rating Sequence. */
    DicomTag TAG_wideFieldOphthalmicPhotographyQualityRatingSequence = new DicomTag(0x00221525L);
    
    /** (0022,1526) Wide Field Ophthalmic Photography Quality Threshold Sequence. */
    DicomTag TAG_wideFieldOphthalmicPhotographyQualityThresholdSequence = new DicomTag(0x00221526L);
    
    /** (0022,1527) Wide Field Ophthalmic Photography Threshold Quality Rating. */
    DicomTag TAG_wideFieldOphthalmicPhotographyThresholdQualityRating = new DicomTag(0x00221527L);
    
    /** (0022,1528) X Coordinates Center Pixel View Angle. */
    DicomTag TAG_xCoordinatesCenterPixelViewAngle = new DicomTag(0x00221528L);
    
    /** (0022,1529) Y Coordinates Center Pixel View Angle. */
    DicomTag TAG_yCoordinatesCenterPixelViewAngle = new DicomTag(0x00221529L);
    
    /** (0022,1530) Number of Map Points. */
    DicomTag TAG_numberOfMapPoints = new DicomTag(0x00221530L);
    
    /** (0022,1531) Two-Dimensional to Three-Dimensional Map Data. */
    DicomTag TAG_twoDimensionalToThreeDimensionalMapData = new DicomTag(0x00221531L);
    
    /** (0024,0010) Visual Field Horizontal Extent. */
    DicomTag TAG_visualFieldHorizontalExtent = new DicomTag(0x00240010L);
    
    /** (0024,0011) Visual Field Vertical Extent. */
    DicomTag TAG_visualFieldVerticalExtent = new DicomTag(0x00240011L);
    
    /** (0024,0012) Visual Field Shape. */
    DicomTag TAG_visualFieldShape = new DicomTag(0x00240012L);
    
    /** (0024,0016) Screening Test Mode Code Sequence. */
    DicomTag TAG_screeningTestModeCodeSequence = new DicomTag(0x00240016L);
    
    /** (0024,0018) Maximum Stimulus Luminance. */
    DicomTag TAG_maximumStimulusLuminance = new DicomTag(0x00240018L);
    
    /** (0024,0020) Background Luminance. */
    DicomTag TAG_backgroundLuminance = new DicomTag(0x00240020L);
    
    /** (0024,0021) Stimulus Color Code Sequence. */
    DicomTag TAG_stimulusColorCodeSequence = new DicomTag(0x00240021L);
    
    /** (0024,0024) Background Illumination Color Code Sequence. */
    DicomTag TAG_backgroundIlluminationColorCodeSequence = new DicomTag(0x00240024L);
    
    /** (0024,0025) Stimulus Area. */
    DicomTag TAG_stimulusArea = new DicomTag(0x00240025L);
    
    /** (0024,0028) Stimulus Presentation Time. */
    DicomTag TAG_stimulusPresentationTime = new DicomTag(0x00240028L);
    
    /** (0024,0032) Fixation Sequence. */
    DicomTag TAG_fixationSequence = new DicomTag(0x00240032L);
    
    /** (0024,0033) Fixation Monitoring Code Sequence. */
    DicomTag TAG_fixationMonitoringCodeSequence = new DicomTag(0x00240033L);
    
    /** (0024,0034) Visual Field Catch Trial Sequence. */
    DicomTag TAG_visualFieldCatchTrialSequence = new DicomTag(0x00240034L);
    
    /** (0024,0035) Fixation Checked Quantity. */
    DicomTag TAG_fixationCheckedQuantity = new DicomTag(0x00240035L);
    
    /** (0024,0036) Patient Not Properly Fixated Quantity. */
    DicomTag TAG_patientNotProperlyFixatedQuantity = new DicomTag(0x00240036L);
    
    /** (0024,0037) Presented Visual Stimuli Data Flag. */
    DicomTag TAG_presentedVisualStimuliDataFlag = new DicomTag(0x00240037L);
    
    /** (0024,0038) Number of Visual Stimuli. */
    DicomTag TAG_numberOfVisualStimuli = new DicomTag(0x00240038L);
    
    /** (0024,0039) Excessive Fixation Losses Data Flag. */
    DicomTag TAG_excessiveFixationLossesDataFlag = new DicomTag(0x00240039L);
    
    /** (0024,0040) Excessive Fixation Losses. */
    DicomTag TAG_excessiveFixationLosses = new DicomTag(0x00240040L);
    
    /** (0024,0042) Stimuli Retesting Quantity. */
    DicomTag TAG_stimuliRetestingQuantity = new DicomTag(0x00240042L);
    
    /** (0024,0044) Comments on Patient's Performance of Visual Field. */
    DicomTag TAG_commentsOnPatientPerformanceOfVisualField = new DicomTag(0x00240044L);
    
    /** (0024,0045) False Negatives Estimate Flag. */
    DicomTag TAG_falseNegativesEstimateFlag = new DicomTag(0x00240045L);
    
    /** (0024,0046) False Negatives Estimate. */
    DicomTag TAG_falseNegativesEstimate = new DicomTag(0x00240046L);
    
    /** (0024,0048) Negative Catch Trials Quantity. */
    DicomTag TAG_negativeCatchTrialsQuantity = new DicomTag(0x00240048L);
    
    /** (0024,0050) False Negatives Quantity. */
    DicomTag TAG_falseNegativesQuantity = new DicomTag(0x00240050L);
    
    /** (0024,0051) Excessive False Negatives Data Flag. */
    DicomTag TAG_excessiveFalseNegativesDataFlag = new DicomTag(0x00240051L);
    
    /** (0024,0052) Excessive False Negatives. */
    DicomTag TAG_excessiveFalseNegatives = new DicomTag(0x00240052L);
    
    /** (0024,0053) False Positives Estimate Flag. */
    DicomTag TAG_falsePositivesEstimateFlag = new DicomTag(0x00240053L);
    
    /** (0024,0054) False Positives Estimate. */
    DicomTag TAG_falsePositivesEstimate = new DicomTag(0x00240054L);
    
    /** (0024,0055) Catch Trials Data Flag. */
    DicomTag TAG_catchTrialsDataFlag = new DicomTag(0x00240055L);
    
    /** (0024,0056) Positive Catch Trials Quantity. */
    DicomTag TAG_positiveCatchTrialsQuantity = new DicomTag(0x00240056L);
    
    /** (0024,0057) Test Point Normals Data Flag. */
    DicomTag TAG_testPointNormalsDataFlag = new DicomTag(0x00240057L);
    
    /** (0024,0058) Test Point Normals Sequence. */
    DicomTag TAG_testPointNormalsSequence = new DicomTag(0x00240058L);
    
    /** (0024,0059) Global Deviation Probability Normals Flag. */
    DicomTag TAG_globalDeviationProbabilityNormalsFlag = new DicomTag(0x00240059L);
    
    /** (0024,0060) False Positives Quantity. */
    DicomTag TAG_falsePositivesQuantity = new DicomTag(0x00240060L);
    
    /** (0024,0061) Excessive False Positives Data Flag. */
    DicomTag TAG_excessiveFalsePositivesDataFlag = new DicomTag(0x00240061L);
}

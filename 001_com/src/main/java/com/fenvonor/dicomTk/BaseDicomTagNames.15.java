package com.fenvonor.dicomTk;

// Constants for DICOM tags. This section covers radiotherapy and ion beam tags, several deprecated
// interpretation and results tags, security screening tags, waveform and pixel data tags, and the
// delimiter tags.
public interface BaseDicomTagNames
{
    /**
     * (300A,030A) VR=FL VM=2 Virtual Source-Axis Distances
     */
    public final static DicomTag TAG_virtualSourceAxisDistances = new DicomTag(0x300A030AL);
    /**
     * (300A,030C) VR=SQ VM=1 Snout Sequence
     */
    public final static DicomTag TAG_snoutSequence = new DicomTag(0x300A030CL);
    /**
     * (300A,030D) VR=FL VM=1 Snout Position
     */
    public final static DicomTag TAG_snoutPosition = new DicomTag(0x300A030DL);
    /**
     * (300A,030F) VR=SH VM=1 Snout ID
     */
    public final static DicomTag TAG_snoutID = new DicomTag(0x300A030FL);
    /**
     * (300A,0312) VR=IS VM=1 Number of Range Shifters
     */
    public final static DicomTag TAG_numberOfRangeShifters = new DicomTag(0x300A0312L);
    /**
     * (300A,0314) VR=SQ VM=1 Range Shifter Sequence
     */
    public final static DicomTag TAG_rangeShifterSequence = new DicomTag(0x300A0314L);
    /**
     * (300A,0316) VR=IS VM=1 Range Shifter Number
     */
    public final static DicomTag TAG_rangeShifterNumber = new DicomTag(0x300A0316L);
    /**
     * (300A,0318) VR=SH VM=1 Range Shifter ID
     */
    public final static DicomTag TAG_rangeShifterID = new DicomTag(0x300A0318L);
    /**
     * (300A,0320) VR=CS VM=1 Range Shifter Type
     */
    public final static DicomTag TAG_rangeShifterType = new DicomTag(0x300A0320L);
    /**
     * (300A,0322) VR=LO VM=1 Range Shifter Description
     */
    public final static DicomTag TAG_rangeShifterDescription = new DicomTag(0x300A0322L);
    /**
     * (300A,0330) VR=IS VM=1 Number of Lateral Spreading Devices
     */
    public final static DicomTag TAG_numberOfLateralSpreadingDevices = new DicomTag(0x300A0330L);
    /**
     * (300A,0332) VR=SQ VM=1 Lateral Spreading Device Sequence
     */
    public final static DicomTag TAG_lateralSpreadingDeviceSequence = new DicomTag(0x300A0332L);
    /**
     * (300A,0334) VR=IS VM=1 Lateral Spreading Device Number
     */
    public final static DicomTag TAG_lateralSpreadingDeviceNumber = new DicomTag(0x300A0334L);
    /**
     * (300A,0336) VR=SH VM=1 Lateral Spreading Device ID
     */
    public final static DicomTag TAG_lateralSpreadingDeviceID = new DicomTag(0x300A0336L);
    /**
     * (300A,0338) VR=CS VM=1 Lateral Spreading Device Type
     */
    public final static DicomTag TAG_lateralSpreadingDeviceType = new DicomTag(0x300A0338L);
    /**
     * (300A,033A) VR=LO VM=1 Lateral Spreading Device Description
     */
    public final static DicomTag TAG_lateralSpreadingDeviceDescription = new DicomTag(0x300A033AL);
    /**
     * (300A,033C) VR=FL VM=1 Lateral Spreading Device Water Equivalent Thickness
     */
    public final static DicomTag TAG_lateralSpreadingDeviceWaterEquivalentThickness = new DicomTag(
            0x300A033CL);
    /**
     * (300A,0340) VR=IS VM=1 Number of Range Modulators
     */
    public final static DicomTag TAG_numberOfRangeModulators = new DicomTag(0x300A0340L);
    /**
     * (300A,0342) VR=SQ VM=1 Range Modulator Sequence
     */
    public final static DicomTag TAG_rangeModulatorSequence = new DicomTag(0x300A0342L);
    /**
     * (300A,0344) VR=IS VM=1 Range Modulator Number
     */
    public final static DicomTag TAG_rangeModulatorNumber = new DicomTag(0x300A0344L);
    /**
     * (300A,0346) VR=SH VM=1 Range Modulator ID
     */
    public final static DicomTag TAG_rangeModulatorID = new DicomTag(0x300A0346L);
    /**
     * (300A,0348) VR=CS VM=1 Range Modulator Type
     */
    public final static DicomTag TAG_rangeModulatorType = new DicomTag(0x300A0348L);
    /**
     * (300A,034A) VR=LO VM=1 Range Modulator Description
     */
    public final static DicomTag TAG_rangeModulatorDescription = new DicomTag(0x300A034AL);
    /**
     * (300A,034C) VR=SH VM=1 Beam Current Modulation ID
     */
    public final static DicomTag TAG_beamCurrentModulationID = new DicomTag(0x300A034CL);
    /**
     * (300A,0350) VR=CS VM=1 Patient Support Type
     */
    public final static DicomTag TAG_patientSupportType = new DicomTag(0x300A0350L);
    /**
     * (300A,0352) VR=SH VM=1 Patient Support ID
     */
    public final static DicomTag TAG_patientSupportID = new DicomTag(0x300A0352L);
    /**
     * (300A,0354) VR=LO VM=1 Patient Support Accessory Code
     */
    public final static DicomTag TAG_patientSupportAccessoryCode = new DicomTag(0x300A0354L);
    /**
     * (300A,0356) VR=FL VM=1 Fixation Light Azimuthal Angle
     */
    public final static DicomTag TAG_fixationLightAzimuthalAngle = new DicomTag(0x300A0356L);
    /**
     * (300A,0358) VR=FL VM=1 Fixation Light Polar Angle
     */
    public final static DicomTag TAG_fixationLightPolarAngle = new DicomTag(0x300A0358L);
    /**
     * (300A,035A) VR=FL VM=1 Meterset Rate
     */
    public final static DicomTag TAG_metersetRate = new DicomTag(0x300A035AL);
    /**
     * (300A,0360) VR=SQ VM=1 Range Shifter Settings Sequence
     */
    public final static DicomTag TAG_rangeShifterSettingsSequence = new DicomTag(0x300A0360L);
    /**
     * (300A,0362) VR=LO VM=1 Range Shifter Setting
     */
    public final static DicomTag TAG_rangeShifterSetting = new DicomTag(0x300A0362L);
    /**
     * (300A,0364) VR=FL VM=1 Isocenter to Range Shifter Distance
     */
    public final static DicomTag TAG_isocenterToRangeShifterDistance = new DicomTag(0x300A0364L);
    /**
     * (300A,0366) VR=FL VM=1 Range Shifter Water Equivalent Thickness
     */
    public final static DicomTag TAG_rangeShifterWaterEquivalentThickness = new DicomTag(0x300A0366L);
    /**
     * (300A,0370) VR=SQ VM=1 Lateral Spreading Device Settings Sequence
     */
    public final static DicomTag TAG_lateralSpreadingDeviceSettingsSequence = new DicomTag(0x300A0370L);
    /**
     * (300A,0372) VR=LO VM=1 Lateral Spreading Device Setting
     */
    public final static DicomTag TAG_lateralSpreadingDeviceSetting = new DicomTag(0x300A0372L);
    /**
     * (300A,0374) VR=FL VM=1 Isocenter to Lateral Spreading Device Distance
     */
    public final static DicomTag TAG_isocenterToLateralSpreadingDeviceDistance = new DicomTag(0x300A0374L);
    /**
     * (300A,0380) VR=SQ VM=1 Range Modulator Settings Sequence
     */
    public final static DicomTag TAG_rangeModulatorSettingsSequence = new DicomTag(0x300A0380L);
    /**
     * (300A,0382) VR=FL VM=1 Range Modulator Gating Start Value
     */
    public final static DicomTag TAG_rangeModulatorGatingStartValue = new DicomTag(0x300A0382L);
    /**
     * (300A,0384) VR=FL VM=1 Range Modulator Gating Stop Value
     */
    public final static DicomTag TAG_rangeModulatorGatingStopValue = new DicomTag(0x300A0384L);
    /**
     * (300A,0386) VR=FL VM=1 Range Modulator Gating Start Water Equivalent Thickness
     */
    public final static DicomTag TAG_rangeModulatorGatingStartWaterEquivalentThickness = new DicomTag(
            0x300A0386L);
    /**
     * (300A,0388) VR=FL VM=1 Range Modulator Gating Stop Water Equivalent Thickness
     */
    public final static DicomTag TAG_rangeModulatorGatingStopWaterEquivalentThickness = new DicomTag(
            0x300A0388L);
    /**
     * (300A,038A) VR=FL VM=1 Isocenter to Range Modulator Distance
     */
    public final static DicomTag TAG_isocenterToRangeModulatorDistance = new DicomTag(0x300A038AL);
    /**
     * (300A,0390) VR=SH VM=1 Scan Spot Tune ID
     */
    public final static DicomTag TAG_scanSpotTuneID = new DicomTag(0x300A0390L);
    /**
     * (300A,0392) VR=IS VM=1 Number of Scan Spot Positions
     */
    public final static DicomTag TAG_numberOfScanSpotPositions = new DicomTag(0x300A0392L);
    /**
     * (300A,0394) VR=FL VM=1-n Scan Spot Position Map
     */
    public final static DicomTag TAG_scanSpotPositionMap = new DicomTag(0x300A0394L);
    /**
     * (300A,0396) VR=FL VM=1-n Scan Spot Meterset Weights
     */
    public final static DicomTag TAG_scanSpotMetersetWeights = new DicomTag(0x300A0396L);
    /**
     * (300A,0398) VR=FL VM=2 Scanning Spot Size
     */
    public final static DicomTag TAG_scanningSpotSize = new DicomTag(0x300A0398L);
    /**
     * (300A,039A) VR=IS VM=1 Number of Paintings
     */
    public final static DicomTag TAG_numberOfPaintings = new DicomTag(0x300A039AL);
    /**
     * (300A,03A0) VR=SQ VM=1 Ion Tolerance Table Sequence
     */
    public final static DicomTag TAG_ionToleranceTableSequence = new DicomTag(0x300A03A0L);
    /**
     * (300A,03A2) VR=SQ VM=1 Ion Beam Sequence
     */
    public final static DicomTag TAG_ionBeamSequence = new DicomTag(0x300A03A2L);
    /**
     * (300A,03A4) VR=SQ VM=1 Ion Beam Limiting Device Sequence
     */
    public final static DicomTag TAG_ionBeamLimitingDeviceSequence = new DicomTag(0x300A03A4L);
    /**
     * (300A,03A6) VR=SQ VM=1 Ion Block Sequence
     */
    public final static DicomTag TAG_ionBlockSequence = new DicomTag(0x300A03A6L);
    /**
     * (300A,03A8) VR=SQ VM=1 Ion Control Point Sequence
     */
    public final static DicomTag TAG_ionControlPointSequence = new DicomTag(0x300A03A8L);
    /**
     * (300A,03AA) VR=SQ VM=1 Ion Wedge Sequence
     */
    public final static DicomTag TAG_ionWedgeSequence = new DicomTag(0x300A03AAL);
    /**
     * (300A,03AC) VR=SQ VM=1 Ion Wedge Position Sequence
     */
    public final static DicomTag TAG_ionWedgePositionSequence = new DicomTag(0x300A03ACL);
    /**
     * (300A,0401) VR=SQ VM=1 Referenced Setup Image Sequence
     */
    public final static DicomTag TAG_referencedSetupImageSequence = new DicomTag(0x300A0401L);
    /**
     * (300A,0402) VR=ST VM=1 Setup Image Comment
     */
    public final static DicomTag TAG_setupImageComment = new DicomTag(0x300A0402L);
    /**
     * (300A,0410) VR=SQ VM=1 Motion Synchronization Sequence
     */
    public final static DicomTag TAG_motionSynchronizationSequence = new DicomTag(0x300A0410L);
    /**
     * (300A,0412) VR=FL VM=6 Control Point Orientation
     */
    public final static DicomTag TAG_controlPointOrientation = new DicomTag(0x300A0412L);
    /**
     * (300A,0420) VR=SQ VM=1 General Accessory Sequence
     */
    public final static DicomTag TAG_generalAccessorySequence = new DicomTag(0x300A0420L);
    /**
     * (300A,0421) VR=SH VM=1 General Accessory ID
     */
    public final static DicomTag TAG_generalAccessoryID = new DicomTag(0x300A0421L);
    /**
     * (300A,0422) VR=ST VM=1 General Accessory Description
     */
    public final static DicomTag TAG_generalAccessoryDescription = new DicomTag(0x300A0422L);
    /**
     * (300A,0423) VR=CS VM=1 General Accessory Type
     */
    public final static DicomTag TAG_generalAccessoryType = new DicomTag(0x300A0423L);
    /**
     * (300A,0424) VR=IS VM=1 General Accessory Number
     */
    public final static DicomTag TAG_generalAccessoryNumber = new DicomTag(0x300A0424L);
    /**
     * (300A,0425) VR=DS VM=1 Source to General Accessory Distance
     */
    public final static DicomTag TAG_sourceToGeneralAccessoryDistance = new DicomTag(0x300A0425L);
    /**
     * (300A,0431) VR=SQ VM=1 Applicator Geometry Sequence
     */
    public final static DicomTag TAG_applicatorGeometrySequence = new DicomTag(0x300A0431L);
    /**
     * (300A,0432) VR=CS VM=1 Applicator Aperture Shape
     */
    public final static DicomTag TAG_applicatorApertureShape = new DicomTag(0x300A0432L);
    /**
     * (300A,0433) VR=FL VM=1 Applicator Opening
     */
    public final static DicomTag TAG_applicatorOpening = new DicomTag(0x300A0433L);
    /**
     * (300A,0434) VR=FL VM=1 Applicator Opening X
     */
    public final static DicomTag TAG_applicatorOpeningX = new DicomTag(0x300A0434L);
    /**
     * (300A,0435) VR=FL VM=1 Applicator Opening Y
     */
    public final static DicomTag TAG_applicatorOpeningY = new DicomTag(0x300A0435L);
    /**
     * (300A,0436) VR=FL VM=1 Source to Applicator Mounting Position Distance
     */
    public final static DicomTag TAG_sourceToApplicatorMountingPositionDistance = new DicomTag(0x300A0436L);
    /**
     * (300A,0440) VR=IS VM=1 Number of Block Slab Items
     */
    public final static DicomTag TAG_numberOfBlockSlabItems = new DicomTag(0x300A0440L);
    /**
     * (300A,0441) VR=SQ VM=1 Block Slab Sequence
     */
    public final static DicomTag TAG_blockSlabSequence = new DicomTag(0x300A0441L);
    /**
     * (300A,0442) VR=DS VM=1 Block Slab Thickness
     */
    public final static DicomTag TAG_blockSlabThickness = new DicomTag(0x300A0442L);
    /**
     * (300A,0443) VR=US VM=1 Block Slab Number
     */
    public final static DicomTag TAG_blockSlabNumber = new DicomTag(0x300A0443L);
    /**
     * (300A,0450) VR=SQ VM=1 Device Motion Control Sequence
     */
    public final static DicomTag TAG_deviceMotionControlSequence = new DicomTag(0x300A0450L);
    /**
     * (300A,0451) VR=CS VM=1 Device Motion Execution Mode
     */
    public final static DicomTag TAG_deviceMotionExecutionMode = new DicomTag(0x300A0451L);
    /**
     * (300A,0452) VR=CS VM=1 Device Motion Observation Mode
     */
    public final static DicomTag TAG_deviceMotionObservationMode = new DicomTag(0x300A0452L);
    /**
     * (300A,0453) VR=SQ VM=1 Device Motion Parameter Code Sequence
     */
    public final static DicomTag TAG_deviceMotionParameterCodeSequence = new DicomTag(0x300A0453L);
    /**
     * (300C,0002) VR=SQ VM=1 Referenced RT Plan Sequence
     */
    public final static DicomTag TAG_referencedRTPlanSequence = new DicomTag(0x300C0002L);
    /**
     * (300C,0004) VR=SQ VM=1 Referenced Beam Sequence
     */
    public final static DicomTag TAG_referencedBeamSequence = new DicomTag(0x300C0004L);
    /**
     * (300C,0006) VR=IS VM=1 Referenced Beam Number
     */
    public final static DicomTag TAG_referencedBeamNumber = new DicomTag(0x300C0006L);
    /**
     * (300C,0007) VR=IS VM=1 Referenced Reference Image Number
     */
    public final static DicomTag TAG_referencedReferenceImageNumber = new DicomTag(0x300C0007L);
    /**
     * (300C,0008) VR=DS VM=1 Start Cumulative Meterset Weight
     */
    public final static DicomTag TAG_startCumulativeMetersetWeight = new DicomTag(0x300C0008L);
    /**
     * (300C,0009) VR=DS VM=1 End Cumulative Meterset Weight
     */
    public final static DicomTag TAG_endCumulativeMetersetWeight = new DicomTag(0x300C0009L);
    /**
     * (300C,000A) VR=SQ VM=1 Referenced Brachy Application Setup Sequence
     */
    public final static DicomTag TAG_referencedBrachyApplicationSetupSequence = new DicomTag(0x300C000AL);
    /**
     * (300C,000C) VR=IS VM=1 Referenced Brachy Application Setup Number
     */
    public final static DicomTag TAG_referencedBrachyApplicationSetupNumber = new DicomTag(0x300C000CL);
    /**
     * (300C,000E) VR=IS VM=1 Referenced Source Number
     */
    public final static DicomTag TAG_referencedSourceNumber = new DicomTag(0x300C000EL);
    /**
     * (300C,0020) VR=SQ VM=1 Referenced Fraction Group Sequence
     */
    public final static DicomTag TAG_referencedFractionGroupSequence = new DicomTag(0x300C0020L);
    /**
     * (300C,0022) VR=IS VM=1 Referenced Fraction Group Number
     */
    public final static DicomTag TAG_referencedFractionGroupNumber = new DicomTag(0x300C0022L);
    /**
     * (300C,0040) VR=SQ VM=1 Referenced Verification Image Sequence
     */
    public final static DicomTag TAG_referencedVerificationImageSequence = new DicomTag(0x300C0040L);
    /**
     * (300C,0042) VR=SQ VM=1 Referenced Reference Image Sequence
     */
    public final static DicomTag TAG_referencedReferenceImageSequence = new DicomTag(0x300C0042L);
    /**
     * (300C,0050) VR=SQ VM=1 Referenced Dose Reference Sequence
     */
    public final static DicomTag TAG_referencedDoseReferenceSequence = new DicomTag(0x300C0050L);
    /**
     * (300C,0051) VR=IS VM=1 Referenced Dose Reference Number
     */
    public final static DicomTag TAG_referencedDoseReferenceNumber = new DicomTag(0x300C0051L);
    /**
     * (300C,0055) VR=SQ VM=1 Brachy Referenced Dose Reference Sequence
     */
    public final static DicomTag TAG_brachyReferencedDoseReferenceSequence = new DicomTag(0x300C0055L);
    /**
     * (300C,0060) VR=SQ VM=1 Referenced Structure Set Sequence
     */
    public final static DicomTag TAG_referencedStructureSetSequence = new DicomTag(0x300C0060L);
    /**
     * (300C,006A) VR=IS VM=1 Referenced Patient Setup Number
     */
    public final static DicomTag TAG_referencedPatientSetupNumber = new DicomTag(0x300C006AL);
    /**
     * (300C,0080) VR=SQ VM=1 Referenced Dose Sequence
     */
    public final static DicomTag TAG_referencedDoseSequence = new DicomTag(0x300C0080L);
    /**
     * (300C,00A0) VR=IS VM=1 Referenced Tolerance Table Number
     */
    public final static DicomTag TAG_referencedToleranceTableNumber = new DicomTag(0x300C00A0L);
    /**
     * (300C,00B0) VR=SQ VM=1 Referenced Bolus Sequence
     */
    public final static DicomTag TAG_referencedBolusSequence = new DicomTag(0x300C00B0L);
    /**
     * (300C,00C0) VR=IS VM=1 Referenced Wedge Number
     */
    public final static DicomTag TAG_referencedWedgeNumber = new DicomTag(0x300C00C0L);
    /**
     * (300C,00D0) VR=IS VM=1 Referenced Compensator Number
     */
    public final static DicomTag TAG_referencedCompensatorNumber = new DicomTag(0x300C00D0L);
    /**
     * (300C,00E0) VR=IS VM=1 Referenced Block Number
     */
    public final static DicomTag TAG_referencedBlockNumber = new DicomTag(0x300C00E0L);
    /**
     * (300C,00F0) VR=IS VM=1 Referenced Control Point Index
     */
    public final static DicomTag TAG_referencedControlPointIndex = new DicomTag(0x300C00F0L);
    /**
     * (300C,00F2) VR=SQ VM=1 Referenced Control Point Sequence
     */
    public final static DicomTag TAG_referencedControlPointSequence = new DicomTag(0x300C00F2L);
    /**
     * (300C,00F4) VR=IS VM=1 Referenced Start Control Point Index
     */
    public final static DicomTag TAG_referencedStartControlPointIndex = new DicomTag(0x300C00F4L);
    /**
     * (300C,00F6) VR=IS VM=1 Referenced Stop Control Point Index
     */
    public final static DicomTag TAG_referencedStopControlPointIndex = new DicomTag(0x300C00F6L);
    /**
     * (300C,0100) VR=IS VM=1 Referenced Range Shifter Number
     */
    public final static DicomTag TAG_referencedRangeShifterNumber = new DicomTag(0x300C0100L);
    /**
     * (300C,0102) VR=IS VM=1 Referenced Lateral Spreading Device Number
     */
    public final static DicomTag TAG_referencedLateralSpreadingDeviceNumber = new DicomTag(0x300C0102L);
    /**
     * (300C,0104) VR=IS VM=1 Referenced Range Modulator Number
     */
    public final static DicomTag TAG_referencedRangeModulatorNumber = new DicomTag(0x300C0104L);
    /**
     * (300C,0111) VR=SQ VM=1 Omitted Beam Task Sequence
     */
    public final static DicomTag TAG_omittedBeamTaskSequence = new DicomTag(0x300C0111L);
    /**
     * (300C,0112) VR=CS VM=1 Reason for Omission
     */
    public final static DicomTag TAG_reasonForOmission = new DicomTag(0x300C0112L);
    /**
     * (300C,0113) VR=LO VM=1 Reason for Omission Description
     */
    public final static DicomTag TAG_reasonForOmissionDescription = new DicomTag(0x300C0113L);
    /**
     * (300E,0002) VR=CS VM=1 Approval Status
     */
    public final static DicomTag TAG_approvalStatus = new DicomTag(0x300E0002L);
    /**
     * (300E,0004) VR=DA VM=1 Review Date
     */
    public final static DicomTag TAG_reviewDate = new DicomTag(0x300E0004L);
    /**
     * (300E,0005) VR=TM VM=1 Review Time
     */
    public final static DicomTag TAG_reviewTime = new DicomTag(0x300E0005L);
    /**
     * (300E,0008) VR=PN VM=1 Reviewer Name
     */
    public final static DicomTag TAG_reviewerName = new DicomTag(0x300E0008L);
    /**
     * (4000,0010) VR=LT VM=1 Arbitrary RET
     */
    @Deprecated
    public final static DicomTag TAG_arbitrary = new DicomTag(0x40000010L);
    /**
     * (4000,4000) VR=LT VM=1 Text Comments RET
     */
    @Deprecated
    public final static DicomTag TAG_textComments = new DicomTag(0x40004000L);
    /**
     * (4008,0040) VR=SH VM=1 Results ID RET
     */
    @Deprecated
    public final static DicomTag TAG_resultsID = new DicomTag(0x40080040L);
    /**
     * (4008,0042) VR=LO VM=1 Results ID Issuer RET
     */
    @Deprecated
    public final static DicomTag TAG_resultsIDIssuer = new DicomTag(0x40080042L);
    /**
     * (4008,0050) VR=SQ VM=1 Referenced Interpretation Sequence RET
     */
    @Deprecated
    public final static DicomTag TAG_referencedInterpretationSequence = new DicomTag(0x40080050L);
    /**
     * (4008,00FF) VR=CS VM=1 Report Production Status Trial RET
     */
    @Deprecated
    public final static DicomTag TAG_reportProductionStatusTrial = new DicomTag(0x400800FFL);
    /**
     * (4008,0100) VR=DA VM=1 Interpretation Recorded Date RET
     */
    @Deprecated
    public final static DicomTag TAG_interpretationRecordedDate = new DicomTag(0x40080100L);
    /**
     * (4008,0101) VR=TM VM=1 Interpretation Recorded Time RET
     */
    @Deprecated
    public final static DicomTag TAG_interpretationRecordedTime = new DicomTag(0x40080101L);
    /**
     * (4008,0102) VR=PN VM=1 Interpretation Recorder RET
     */
    @Deprecated
    public final static DicomTag TAG_interpretationRecorder = new DicomTag(0x40080102L);
    /**
     * (4008,0103) VR=LO VM=1 Reference to Recorded Sound RET
     */
    @Deprecated
    public final static DicomTag TAG_referenceToRecordedSound = new DicomTag(0x40080103L);
    /**
     * (4008,0108) VR=DA VM=1 Interpretation Transcription Date RET
     */
    @Deprecated
    public final static DicomTag TAG_interpretationTranscriptionDate = new DicomTag(0x40080108L);
    /**
     * (4008,0109) VR=TM VM=1 Interpretation Transcription Time RET
     */
    @Deprecated
    public final static DicomTag TAG_interpretationTranscriptionTime = new DicomTag(0x40080109L);
    /**
     * (4008,010A) VR=PN VM=1 Interpretation Transcriber RET
     */
    @Deprecated
    public final static DicomTag TAG_interpretationTranscriber = new DicomTag(0x4008010AL);
    /**
     * (4008,010B) VR=ST VM=1 Interpretation Text RET
     */
    @Deprecated
    public final static DicomTag TAG_interpretationText = new DicomTag(0x4008010BL);
    /**
     * (4008,010C) VR=PN VM=1 Interpretation Author RET
     */
    @Deprecated
    public final static DicomTag TAG_interpretationAuthor = new DicomTag(0x4008010CL);
    /**
     * (4008,0111) VR=SQ VM=1 Interpretation Approver Sequence RET
     */
    @Deprecated
    public final static DicomTag TAG_interpretationApproverSequence = new DicomTag(0x40080111L);
    /**
     * (4008,0112) VR=DA VM=1 Interpretation Approval Date RET
     */
    @Deprecated
    public final static DicomTag TAG_interpretationApprovalDate = new DicomTag(0x40080112L);
    /**
     * (4008,0113) VR=TM VM=1 Interpretation Approval Time RET
     */
    @Deprecated
    public final static DicomTag TAG_interpretationApprovalTime = new DicomTag(0x40080113L);
    /**
     * (4008,0114) VR=PN VM=1 Physician Approving Interpretation RET
     */
    @Deprecated
    public final static DicomTag TAG_physicianApprovingInterpretation = new DicomTag(0x40080114L);
    /**
     * (4008,0115) VR=LT VM=1 Interpretation Diagnosis Description RET
     */
    @Deprecated
    public final static DicomTag TAG_interpretationDiagnosisDescription = new DicomTag(0x40080115L);
    /**
     * (4008,0117) VR=SQ VM=1 Interpretation Diagnosis Code Sequence RET
     */
    @Deprecated
    public final static DicomTag TAG_interpretationDiagnosisCodeSequence = new DicomTag(0x40080117L);
    /**
     * (4008,0118) VR=SQ VM=1 Results Distribution List Sequence RET
     */
    @Deprecated
    public final static DicomTag TAG_resultsDistributionListSequence = new DicomTag(0x40080118L);
    /**
     * (4008,0119) VR=PN VM=1 Distribution Name RET
     */
    @Deprecated
    public final static DicomTag TAG_distributionName = new DicomTag(0x40080119L);
    /**
     * (4008,011A) VR=LO VM=1 Distribution Address RET
     */
    @Deprecated
    public final static DicomTag TAG_distributionAddress = new DicomTag(0x4008011AL);
    /**
     * (4008,0200) VR=SH VM=1 Interpretation ID RET
     */
    @Deprecated
    public final static DicomTag TAG_interpretationID = new DicomTag(0x40080200L);
    /**
     * (4008,0202) VR=LO VM=1 Interpretation ID Issuer RET
     */
    @Deprecated
    public final static DicomTag TAG_interpretationIDIssuer = new DicomTag(0x40080202L);
    /**
     * (4008,0210) VR=CS VM=1 Interpretation Type ID RET
     */
    @Deprecated
    public final static DicomTag TAG_interpretationTypeID = new DicomTag(0x40080210L);
    /**
     * (4008,0212) VR=CS VM=1 Interpretation Status ID RET
     */
    @Deprecated
    public final static DicomTag TAG_interpretationStatusID = new DicomTag(0x40080212L);
    /**
     * (4008,0300) VR=ST VM=1 Impressions RET
     */
    @Deprecated
    public final static DicomTag TAG_impressions = new DicomTag(0x40080300L);
    /**
     * (4008,4000) VR=ST VM=1 Results Comments RET
     */
    @Deprecated
    public final static DicomTag TAG_resultsComments = new DicomTag(0x40084000L);
    /**
     * (4010,0001) VR=CS VM=1 Low Energy Detectors
     */
    public final static DicomTag TAG_lowEnergyDetectors = new DicomTag(0x40100001L);
    /**
     * (4010,0002) VR=CS VM=1 High Energy Detectors
     */
    public final static DicomTag TAG_highEnergyDetectors = new DicomTag(0x40100002L);
    /**
     * (4010,0004) VR=SQ VM=1 Detector Geometry Sequence
     */
    public final static DicomTag TAG_detectorGeometrySequence = new DicomTag(0x40100004L);
    /**
     * (4010,1001) VR=SQ VM=1 Threat ROI Voxel Sequence
     */
    public final static DicomTag TAG_threatROIVoxelSequence = new DicomTag(0x40101001L);
    /**
     * (4010,1004) VR=FL VM=3 Threat ROI Base
     */
    public final static DicomTag TAG_threatROIBase = new DicomTag(0x40101004L);
    /**
     * (4010,1005) VR=FL VM=3 Threat ROI Extents
     */
    public final static DicomTag TAG_threatROIExtents = new DicomTag(0x40101005L);
    /**
     * (4010,1006) VR=OB VM=1 Threat ROI Bitmap
     */
    public final static DicomTag TAG_threatROIBitmap = new DicomTag(0x40101006L);
    /**
     * (4010,1007) VR=SH VM=1 Route Segment ID
     */
    public final static DicomTag TAG_routeSegmentID = new DicomTag(0x40101007L);
    /**
     * (4010,1008) VR=CS VM=1 Gantry Type
     */
    public final static DicomTag TAG_gantryType = new DicomTag(0x40101008L);
    /**
     * (4010,1009) VR=CS VM=1 OOI Owner Type
     */
    public final static DicomTag TAG_ooiOwnerType = new DicomTag(0x40101009L);
    /**
     * (4010,100A) VR=SQ VM=1 Route Segment Sequence
     */
    public final static DicomTag TAG_routeSegmentSequence = new DicomTag(0x4010100AL);
    /**
     * (4010,1010) VR=US VM=1 Potential Threat Object ID
     */
    public final static DicomTag TAG_potentialThreatObjectID = new DicomTag(0x40101010L);
    /**
     * (4010,1011) VR=SQ VM=1 Threat Sequence
     */
    public final static DicomTag TAG_threatSequence = new DicomTag(0x40101011L);
    /**
     * (4010,1012) VR=CS VM=1 Threat Category
     */
    public final static DicomTag TAG_threatCategory = new DicomTag(0x40101012L);
    /**
     * (4010,1013) VR=LT VM=1 Threat Category Description
     */
    public final static DicomTag TAG_threatCategoryDescription = new DicomTag(0x40101013L);
    /**
     * (4010,1014) VR=CS VM=1 ATD Ability Assessment
     */
    public final static DicomTag TAG_atdAbilityAssessment = new DicomTag(0x40101014L);
    /**
     * (4010,1015) VR=CS VM=1 ATD Assessment Flag
     */
    public final static DicomTag TAG_atdAssessmentFlag = new DicomTag(0x40101015L);
    /**
     * (4010,1016) VR=FL VM=1 ATD Assessment Probability
     */
    public final static DicomTag TAG_atdAssessmentProbability = new DicomTag(0x40101016L);
    /**
     * (4010,1017) VR=FL VM=1 Mass
     */
    public final static DicomTag TAG_mass = new DicomTag(0x40101017L);
    /**
     * (4010,1018) VR=FL VM=1 Density
     */
    public final static DicomTag TAG_density = new DicomTag(0x40101018L);
    /**
     * (4010,1019) VR=FL VM=1 Z Effective
     */
    public final static DicomTag TAG_zEffective = new DicomTag(0x40101019L);
    /**
     * (4010,101A) VR=SH VM=1 Boarding Pass ID
     */
    public final static DicomTag TAG_boardingPassID = new DicomTag(0x4010101AL);
    /**
     * (4010,101B) VR=FL VM=3 Center of Mass
     */
    public final static DicomTag TAG_centerOfMass = new DicomTag(0x4010101BL);
    /**
     * (4010,101C) VR=FL VM=3 Center of PTO
     */
    public final static DicomTag TAG_centerOfPTO = new DicomTag(0x4010101CL);
    /**
     * (4010,101D) VR=FL VM=6-n Bounding Polygon
     */
    public final static DicomTag TAG_boundingPolygon = new DicomTag(0x4010101DL);
    /**
     * (4010,101E) VR=SH VM=1 Route Segment Start Location ID
     */
    public final static DicomTag TAG_routeSegmentStartLocationID = new DicomTag(0x4010101EL);
    /**
     * (4010,101F) VR=SH VM=1 Route Segment End Location ID
     */
    public final static DicomTag TAG_routeSegmentEndLocationID = new DicomTag(0x4010101FL);
    /**
     * (4010,1020) VR=CS VM=1 Route Segment Location ID Type
     */
    public final static DicomTag TAG_routeSegmentLocationIDType = new DicomTag(0x40101020L);
    /**
     * (4010,1021) VR=CS VM=1-n Abort Reason
     */
    public final static DicomTag TAG_abortReason = new DicomTag(0x40101021L);
    /**
     * (4010,1023) VR=FL VM=1 Volume of PTO
     */
    public final static DicomTag TAG_volumeOfPTO = new DicomTag(0x40101023L);
    /**
     * (4010,1024) VR=CS VM=1 Abort Flag
     */
    public final static DicomTag TAG_abortFlag = new DicomTag(0x40101024L);
    /**
     * (4010,1025) VR=DT VM=1 Route Segment Start Time
     */
    public final static DicomTag TAG_routeSegmentStartTime = new DicomTag(0x40101025L);
    /**
     * (4010,1026) VR=DT VM=1 Route Segment End Time
     */
    public final static DicomTag TAG_routeSegmentEndTime = new DicomTag(0x40101026L);
    /**
     * (4010,1027) VR=CS VM=1 TDR Type
     */
    public final static DicomTag TAG_tdrType = new DicomTag(0x40101027L);
    /**
     * (4010,1028) VR=CS VM=1 International Route Segment
     */
    public final static DicomTag TAG_internationalRouteSegment = new DicomTag(0x40101028L);
    /**
     * (4010,1029) VR=LO VM=1 Threat Detection Algorithm and Version
     */
    public final static DicomTag TAG_threatDetectionAlgorithmandVersion = new DicomTag(0x40101029L);
    /**
     * (4010,102A) VR=SH VM=1 Assigned Location
     */
    public final static DicomTag TAG_assignedLocation = new DicomTag(0x4010102AL);
    /**
     * (4010,102B) VR=DT VM=1 Alarm Decision Time
     */
    public final static DicomTag TAG_alarmDecisionTime = new DicomTag(0x4010102BL);
    /**
     * (4010,1031) VR=CS VM=1 Alarm Decision
     */
    public final static DicomTag TAG_alarmDecision = new DicomTag(0x40101031L);
    /**
     * (4010,1033) VR=US VM=1 Number of Total Objects
     */
    public final static DicomTag TAG_numberOfTotalObjects = new DicomTag(0x40101033L);
    /**
     * (4010,1034) VR=US VM=1 Number of Alarm Objects
     */
    public final static DicomTag TAG_numberOfAlarmObjects = new DicomTag(0x40101034L);
    /**
     * (4010,1037) VR=SQ VM=1 PTO Representation Sequence
     */
    public final static DicomTag TAG_ptoRepresentationSequence = new DicomTag(0x40101037L);
    /**
     * (4010,1038) VR=SQ VM=1 ATD Assessment Sequence
     */
    public final static DicomTag TAG_atdAssessmentSequence = new DicomTag(0x40101038L);
    /**
     * (4010,1039) VR=CS VM=1 TIP Type
     */
    public final static DicomTag TAG_tipType = new DicomTag(0x40101039L);
    /**
     * (4010,103A) VR=CS VM=1 DICOS Version
     */
    public final static DicomTag TAG_dicosVersion = new DicomTag(0x4010103AL);
    /**
     * (4010,1041) VR=DT VM=1 OOI Owner Creation Time
     */
    public final static DicomTag TAG_ooiOwnerCreationTime = new DicomTag(0x40101041L);
    /**
     * (4010,1042) VR=CS VM=1 OOI Type
     */
    public final static DicomTag TAG_ooiType = new DicomTag(0x40101042L);
    /**
     * (4010,1043) VR=FL VM=3 OOI Size
     */
    public final static DicomTag TAG_ooiSize = new DicomTag(0x40101043L);
    /**
     * (4010,1044) VR=CS VM=1 Acquisition Status
     */
    public final static DicomTag TAG_acquisitionStatus = new DicomTag(0x40101044L);
    /**
     * (4010,1045) VR=SQ VM=1 Basis Materials Code Sequence
     */
    public final static DicomTag TAG_basisMaterialsCodeSequence = new DicomTag(0x40101045L);
    /**
     * (4010,1046) VR=CS VM=1 Phantom Type
     */
    public final static DicomTag TAG_phantomType = new DicomTag(0x40101046L);
    /**
     * (4010,1047) VR=SQ VM=1 OOI Owner Sequence
     */
    public final static DicomTag TAG_ooiOwnerSequence = new DicomTag(0x40101047L);
    /**
     * (4010,1048) VR=CS VM=1 Scan Type
     */
    public final static DicomTag TAG_scanType = new DicomTag(0x40101048L);
    /**
     * (4010,1051) VR=LO VM=1 Itinerary ID
     */
    public final static DicomTag TAG_itineraryID = new DicomTag(0x40101051L);
    /**
     * (4010,1052) VR=SH VM=1 Itinerary ID Type
     */
    public final static DicomTag TAG_itineraryIDType = new DicomTag(0x40101052L);
    /**
     * (4010,1053) VR=LO VM=1 Itinerary ID Assigning Authority
     */
    public final static DicomTag TAG_itineraryIDAssigningAuthority = new DicomTag(0x40101053L);
    /**
     * (4010,1054) VR=SH VM=1 Route ID
     */
    public final static DicomTag TAG_routeID = new DicomTag(0x40101054L);
    /**
     * (4010,1055) VR=SH VM=1 Route ID Assigning Authority
     */
    public final static DicomTag TAG_routeIDAssigningAuthority = new DicomTag(0x40101055L);
    /**
     * (4010,1056) VR=SH VM=1 Inbound Arrival Type
     */
    public final static DicomTag TAG_inboundArrivalType = new DicomTag(0x40101056L);
    /**
     * (4010,1058) VR=SH VM=1 Carrier ID
     */
    public final static DicomTag TAG_carrierID = new DicomTag(0x40101058L);
    /**
     * (4010,1059) VR=CS VM=1 Carrier ID Assigning Authority
     */
    public final static DicomTag TAG_carrierIDAssigningAuthority = new DicomTag(0x40101059L);
    /**
     * (4010,1060) VR=FL VM=6 Source Orientation
     */
    public final static DicomTag TAG_sourceOrientation = new DicomTag(0x40101060L);
    /**
     * (4010,1061) VR=FL VM=3 Source Position
     */
    public final static DicomTag TAG_sourcePosition = new DicomTag(0x40101061L);
    /**
     * (4010,1062) VR=FL VM=1 Belt Height
     */
    public final static DicomTag TAG_beltHeight = new DicomTag(0x40101062L);
    /**
     * (4010,1064) VR=SQ VM=1 Algorithm Routing Code Sequence
     */
    public final static DicomTag TAG_algorithmRoutingCodeSequence = new DicomTag(0x40101064L);
    /**
     * (4010,1067) VR=CS VM=1 Transport Classification
     */
    public final static DicomTag TAG_transportClassification = new DicomTag(0x40101067L);
    /**
     * (4010,1068) VR=ST VM=1 OOI Type Descriptor
     */
    public final static DicomTag TAG_ooiTypeDescriptor = new DicomTag(0x40101068L);
    /**
     * (4010,1069) VR=FL VM=1 Total Processing Time
     */
    public final static DicomTag TAG_totalProcessingTime = new DicomTag(0x40101069L);
    /**
     * (4010,106C) VR=OB VM=1 Detector Calibration Data
     */
    public final static DicomTag TAG_detectorCalibrationData = new DicomTag(0x4010106CL);
    /**
     * (4010,106D) VR=CS VM=1 Additional Screening Performed
     */
    public final static DicomTag TAG_additionalScreeningPerformed = new DicomTag(0x4010106DL);
    /**
     * (4010,106E) VR=CS VM=1 Additional Inspection Selection Criteria
     */
    public final static DicomTag TAG_additionalInspectionSelectionCriteria = new DicomTag(0x4010106EL);
    /**
     * (4010,106F) VR=SQ VM=1 Additional Inspection Method Sequence
     */
    public final static DicomTag TAG_additionalInspectionMethodSequence = new DicomTag(0x4010106FL);
    /**
     * (4010,1070) VR=CS VM=1 AIT Device Type
     */
    public final static DicomTag TAG_aitDeviceType = new DicomTag(0x40101070L);
    /**
     * (4010,1071) VR=SQ VM=1 QR Measurements Sequence
     */
    public final static DicomTag TAG_qrMeasurementsSequence = new DicomTag(0x40101071L);
    /**
     * (4010,1072) VR=SQ VM=1 Target Material Sequence
     */
    public final static DicomTag TAG_targetMaterialSequence = new DicomTag(0x40101072L);
    /**
     * (4010,1073) VR=FD VM=1 SNR Threshold
     */
    public final static DicomTag TAG_snrThreshold = new DicomTag(0x40101073L);
    /**
     * (4010,1075) VR=DS VM=2 Image Scale Representation
     */
    public final static DicomTag TAG_imageScaleRepresentation = new DicomTag(0x40101075L);
    /**
     * (4010,1076) VR=SQ VM=1 Referenced PTO Sequence
     */
    public final static DicomTag TAG_referencedPTOSequence = new DicomTag(0x40101076L);
    /**
     * (4010,1077) VR=SQ VM=1 Referenced TDR Instance Sequence
     */
    public final static DicomTag TAG_referencedTDRInstanceSequence = new DicomTag(0x40101077L);
    /**
     * (4010,1078) VR=ST VM=1 PTO Location Description
     */
    public final static DicomTag TAG_ptoLocationDescription = new DicomTag(0x40101078L);
    /**
     * (4010,1079) VR=SQ VM=1 Anomaly Locator Indicator Sequence
     */
    public final static DicomTag TAG_anomalyLocatorIndicatorSequence = new DicomTag(0x40101079L);
    /**
     * (4010,107A) VR=FL VM=3 Anomaly Locator Indicator
     */
    public final static DicomTag TAG_anomalyLocatorIndicator = new DicomTag(0x4010107AL);
    /**
     * (4010,107B) VR=SQ VM=1 PTO Region Sequence
     */
    public final static DicomTag TAG_ptoRegionSequence = new DicomTag(0x4010107BL);
    /**
     * (4010,107C) VR=CS VM=1 Inspection Selection Criteria
     */
    public final static DicomTag TAG_inspectionSelectionCriteria = new DicomTag(0x4010107CL);
    /**
     * (4010,107D) VR=SQ VM=1 Secondary Inspection Method Sequence
     */
    public final static DicomTag TAG_secondaryInspectionMethodSequence = new DicomTag(0x4010107DL);
    /**
     * (4010,107E) VR=DS VM=6 PRCS to RCS Orientation
     */
    public final static DicomTag TAG_prcsToRCSOrientation = new DicomTag(0x4010107EL);
    /**
     * (4FFE,0001) VR=SQ VM=1 MAC Parameters Sequence
     */
    public final static DicomTag TAG_macParametersSequence = new DicomTag(0x4FFE0001L);
    /**
     * (5200,9229) VR=SQ VM=1 Shared Functional Groups Sequence
     */
    public final static DicomTag TAG_sharedFunctionalGroupsSequence = new DicomTag(0x52009229L);
    /**
     * (5200,9230) VR=SQ VM=1 Per-frame Functional Groups Sequence
     */
    public final static DicomTag TAG_perFrameFunctionalGroupsSequence = new DicomTag(0x52009230L);
    /**
     * (5400,0100) VR=SQ VM=1 Waveform Sequence
     */
    public final static DicomTag TAG_waveformSequence = new DicomTag(0x54000100L);
    /**
     * (5400,0110) VR=OB or OW VM=1 Channel Minimum Value
     */
    public final static DicomTag TAG_channelMinimumValue = new DicomTag(0x54000110L);
    /**
     * (5400,0112) VR=OB or OW VM=1 Channel Maximum Value
     */
    public final static DicomTag TAG_channelMaximumValue = new DicomTag(0x54000112L);
    /**
     * (5400,1004) VR=US VM=1 Waveform Bits Allocated
     */
    public final static DicomTag TAG_waveformBitsAllocated = new DicomTag(0x54001004L);
    /**
     * (5400,1006) VR=CS VM=1 Waveform Sample Interpretation
     */
    public final static DicomTag TAG_waveformSampleInterpretation = new DicomTag(0x54001006L);
    /**
     * (5400,100A) VR=OB or OW VM=1 Waveform Padding Value
     */
    public final static DicomTag TAG_waveformPaddingValue = new DicomTag(0x5400100AL);
    /**
     * (5400,1010) VR=OB or OW VM=1 Waveform Data
     */
    public final static DicomTag TAG_waveformData = new DicomTag(0x54001010L);
    /**
     * (5600,0010) VR=FL VM=1 First Order Phase Correction Angle
     */
    public final static DicomTag TAG_firstOrderPhaseCorrectionAngle = new DicomTag(0x56000010L);
    /**
     * (5600,0020) VR=OF VM=1 Spectroscopy Data
     */
    public final static DicomTag TAG_spectroscopyData = new DicomTag(0x56000020L);
    /**
     * (7FE0,0008) VR=OF VM=1 Float Pixel Data
     */
    public final static DicomTag TAG_floatPixelData = new DicomTag(0x7FE00008L);
    /**
     * (7FE0,0009) VR=OD VM=1 Double Float Pixel Data
     */
    public final static DicomTag TAG_doubleFloatPixelData = new DicomTag(0x7FE00009L);
    /**
     * (7FE0,0010) VR=OW or OB VM=1 Pixel Data
     */
    public final static DicomTag TAG_pixelData = new DicomTag(0x7FE00010L);
    /**
     * (7FE0,0020) VR=OW VM=1 Coefficients SDVN RET
     */
    @Deprecated
    public final static DicomTag TAG_coefficientsSDVN = new DicomTag(0x7FE00020L);
    /**
     * (7FE0,0030) VR=OW VM=1 Coefficients SDHN RET
     */
    @Deprecated
    public final static DicomTag TAG_coefficientsSDHN = new DicomTag(0x7FE00030L);
    /**
     * (7FE0,0040) VR=OW VM=1 Coefficients SDDN RET
     */
    @Deprecated
    public final static DicomTag TAG_coefficientsSDDN = new DicomTag(0x7FE00040L);
    /**
     * (FFFA,FFFA) VR=SQ VM=1 Digital Signatures Sequence
     */
    public final static DicomTag TAG_digitalSignaturesSequence = new DicomTag(0xFFFAFFFAL);
    /**
     * (FFFC,FFFC) VR=OB VM=1 Data Set Trailing Padding
     */
    public final static DicomTag TAG_dataSetTrailingPadding = new DicomTag(0xFFFCFFFCL);
    /**
     * (FFFE,E000) VR=-- VM=1 Item
     */
    public final static DicomTag TAG_item = new DicomTag(0xFFFEE000L);
    /**
     * (FFFE,E00D) VR=-- VM=1 Item Delimitation Item
     */
    public final static DicomTag TAG_itemDelimitationItem = new DicomTag(0xFFFEE00DL);
    /**
     * (FFFE,E0DD) VR=-- VM=1 Sequence Delimitation Item
     */
    public final static DicomTag TAG_sequenceDelimitationItem = new DicomTag(0xFFFEE0DDL);
}

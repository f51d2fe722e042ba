package com.fenvonor.dicomTk;

/**
 * Base list of DicomTag constants used in the DICOM toolkit. Extending interfaces may extend this one to include tags for
 * specific IOD, like CT.
 * 
 */
@SuppressWarnings( "javadoc" )
public interface BaseDicomTagNames
{
   /*# ---------------------------------------------------------------
     # Print
     # --------------------------------------------------------------- */
   @Deprecated
   static final DicomTag TAG_overlayBackgroundDensity            = new DicomTag( 0x20400082 );
   @Deprecated
   static final DicomTag TAG_overlayMode                         = new DicomTag( 0x20400090 );
   @Deprecated
   static final DicomTag TAG_thresholdDensity                    = new DicomTag( 0x20400100 );
   @Deprecated
   static final DicomTag TAG_referencedImageBoxSequenceRetired   = new DicomTag( 0x20400500 );

   /**
    * Each tag packs the group into the upper 16 bits and the element into the lower 16. For
    * example, 0x20500010 is group 0x2050, element 0x0010. A swapped or mistyped digit still
    * compiles, but the constant then names a different attribute.
    */
   static final DicomTag TAG_presentationLUTSequence             = new DicomTag( 0x20500010 );
   /**
    * All these instances are created once, when the interface is first initialized. Every
    * implementing class and extending interface shares them.
    */
   static final DicomTag TAG_presentationLUTShape                = new DicomTag( 0x20500020 );
   /**
    * Because the value comes from new rather than a literal, this is not a compile-time constant.
    * Other classes read the field at run time instead of inlining it. It also cannot be used as a
    * switch case label.
    */
   static final DicomTag TAG_referencedPresentationLUTSequence   = new DicomTag( 0x20500500 );

   /*# ---------------------------------------------------------------
     # Print Management
     # --------------------------------------------------------------- */

   // General
   @Deprecated 
   static final DicomTag TAG_printJobID                       = new DicomTag( 0x21000010 );
   /**
    * Interface fields are implicitly public, static and final. The static final written here is
    * redundant, and leaving it out would change nothing.
    */
   static final DicomTag TAG_executionStatus                  = new DicomTag( 0x21000020 );
   static final DicomTag TAG_executionStatusInfo              = new DicomTag( 0x21000030 );
   static final DicomTag TAG_creationDate                     = new DicomTag( 0x21000040 );
   static final DicomTag TAG_creationTime                     = new DicomTag( 0x21000050 );
   static final DicomTag TAG_originator                       = new DicomTag( 0x21000070 );
   @Deprecated 
   static final DicomTag TAG_destinationAE                    = new DicomTag( 0x21000140 );
   static final DicomTag TAG_ownerID                          = new DicomTag( 0x21000160 );
   static final DicomTag TAG_numberOfFilms                    = new DicomTag( 0x21000170 );
   @Deprecated 
   static final DicomTag TAG_referencedPrintJobSequencePullStoredPrint= new DicomTag( 0x21000500 );

   // Printer
   static final DicomTag TAG_printerStatus                    = new DicomTag( 0x21100010 );
   /**
    * Suppose a class implements this interface and another that declares a field with the same
    * name. It must then qualify the name, because an unqualified TAG_ reference is ambiguous and
    * fails to compile. An extending interface that redeclares a name hides this one.
    */
   static final DicomTag TAG_printerStatusInfo                = new DicomTag( 0x21100020 );
   static final DicomTag TAG_printerName                      = new DicomTag( 0x21100030 );
   @Deprecated 
   static final DicomTag TAG_printQueueID                     = new DicomTag( 0x21100099 );

   // Print Queue Managment
   @Deprecated 
   static final DicomTag TAG_queueStatus                      = new DicomTag( 0x21200010 );
   @Deprecated 
   static final DicomTag TAG_printJobDescriptionSequence      = new DicomTag( 0x21200050 );
   @Deprecated 
   static final DicomTag TAG_referencedPrintJobSequence       = new DicomTag( 0x21200070 );

   // Print Content Management ------------------------------------
   @Deprecated 
   static final DicomTag TAG_printManagementCapabilitiesSequence   = new DicomTag( 0x21300010 );
   @Deprecated 
   static final DicomTag TAG_printerCharacteristicsSequence        = new DicomTag( 0x21300015 );
   @Deprecated 
   static final DicomTag TAG_filmBoxContentSequence                = new DicomTag( 0x21300030 );
   @Deprecated 
   static final DicomTag TAG_imageBoxContentSequence               = new DicomTag( 0x21300040 );
   @Deprecated 
   static final DicomTag TAG_annotationContentSequence             = new DicomTag( 0x21300050 );
   @Deprecated 
   static final DicomTag TAG_imageOverlayBoxContentSequence        = new DicomTag( 0x21300060 );
   @Deprecated 
   static final DicomTag TAG_presentationLUTContentSequence        = new DicomTag( 0x21300080 );
   @Deprecated 
   static final DicomTag TAG_proposedStudySequence                 = new DicomTag( 0x213000A0 );
   @Deprecated 
   static final DicomTag TAG_originalImageSequence                 = new DicomTag( 0x213000C0 );

   /*# ---------------------------------------------------------------
     # Storage Media
     # --------------------------------------------------------------- */

   static final DicomTag TAG_labelUsingInformationExtractedFromInstances= new DicomTag( 0x22000001 );
   static final DicomTag TAG_labelText                                  = new DicomTag( 0x22000002 );
   static final DicomTag TAG_labelStyleSelection                        = new DicomTag( 0x22000003 );
   static final DicomTag TAG_mediaDisposition                           = new DicomTag( 0x22000004 );
   static final DicomTag TAG_barcodeValue                               = new DicomTag( 0x22000005 );
   static final DicomTag TAG_barcodeSymbology                           = new DicomTag( 0x22000006 );
   static final DicomTag TAG_allowMediaSplitting                        = new DicomTag( 0x22000007 );
   static final DicomTag TAG_includeNonDICOMObjects                     = new DicomTag( 0x22000008 );
   static final DicomTag TAG_includeDisplayApplication                  = new DicomTag( 0x22000009 );
   /**
    * Elements count in hexadecimal, so 0x2200000A (element 10) follows 0x22000009. 0x22000010
    * would be element 16, and the next constant, 0x22000020, leaves elements 0x0010 to 0x001F
    * undeclared.
    */
   static final DicomTag TAG_preserveCompositeInstancesAfterMediaCreation=new DicomTag( 0x2200000A );
   static final DicomTag TAG_totalNumberOfPiecesOfMediaCreated           =new DicomTag( 0x2200000B );
   static final DicomTag TAG_requestedMediaApplicationProfile            =new DicomTag( 0x2200000C );
   static final DicomTag TAG_referencedStorageMediaSequence              =new DicomTag( 0x2200000D );
   static final DicomTag TAG_failureAttributes                           =new DicomTag( 0x2200000E );
   static final DicomTag TAG_allowLossyCompression                       =new DicomTag( 0x2200000F );
   static final DicomTag TAG_requestPriority                             =new DicomTag( 0x22000020 );


   /*# ---------------------------------------------------------------
     # DICOM RT
     # --------------------------------------------------------------- */
   // RTImageModule
   static final DicomTag TAG_rtImageLabel                     = new DicomTag( 0x30020002 );
   /**
    * Every tag from here down to the dose heading has group 0x3002. Elements missing from the run,
    * such as 0x0005 to 0x0009, are simply not declared.
    */
   static final DicomTag TAG_rtImageName                      = new DicomTag( 0x30020003 );
   static final DicomTag TAG_rtImageDescription               = new DicomTag( 0x30020004 );
   static final DicomTag TAG_reportedValuesOrigin             = new DicomTag( 0x3002000A );
   static final DicomTag TAG_rtImagePlane                     = new DicomTag( 0x3002000C );
   static final DicomTag TAG_xRayImageReceptorTranslation     = new DicomTag( 0x3002000D );
   static final DicomTag TAG_xRayImageReceptorAngle           = new DicomTag( 0x3002000E );
   static final DicomTag TAG_rtImageOrientation               = new DicomTag( 0x30020010 );
   static final DicomTag TAG_imagePlanePixelSpacing           = new DicomTag( 0x30020011 );
   static final DicomTag TAG_rtImagePosition                  = new DicomTag( 0x30020012 );
   static final DicomTag TAG_radiationMachineName             = new DicomTag( 0x30020020 );
   static final DicomTag TAG_radiationMachineSAD              = new DicomTag( 0x30020022 );
   static final DicomTag TAG_radiationMachineSSD              = new DicomTag( 0x30020024 );
   static final DicomTag TAG_rtImageSID                       = new DicomTag( 0x30020026 );
   static final DicomTag TAG_sourceToReferenceObjectDistance  = new DicomTag( 0x30020028 );
   static final DicomTag TAG_fractionNumber                   = new DicomTag( 0x30020029 );
   static final DicomTag TAG_exposureSequence                 = new DicomTag( 0x30020030 );
   static final DicomTag TAG_metersetExposure                 = new DicomTag( 0x30020032 );
   static final DicomTag TAG_diaphragmPosition                = new DicomTag( 0x30020034 );
   static final DicomTag TAG_fluenceMapSequence               = new DicomTag( 0x30020040 );
   static final DicomTag TAG_fluenceDataSource                = new DicomTag( 0x30020041 );
   static final DicomTag TAG_fluenceDataScale                 = new DicomTag( 0x30020042 );
   static final DicomTag TAG_primaryFluenceModeSequence       = new DicomTag( 0x30020050 );
   static final DicomTag TAG_fluenceMode                      = new DicomTag( 0x30020051 );
   static final DicomTag TAG_fluenceModeID                    = new DicomTag( 0x30020052 );
   // RT Dose Module
   static final DicomTag TAG_dvhType                          = new DicomTag( 0x30040001 );
   /**
    * Every tag in this block has group 0x3004. The elements are not contiguous: after 0x0014 the
    * next one is 0x0040.
    */
   static final DicomTag TAG_doseUnits                        = new DicomTag( 0x30040002 );
   static final DicomTag TAG_doseType                         = new DicomTag( 0x30040004 );
   static final DicomTag TAG_spatialTransformOfDose           = new DicomTag( 0x30040005 );
   static final DicomTag TAG_doseComment                      = new DicomTag( 0x30040006 );
   static final DicomTag TAG_normalizationPoint               = new DicomTag( 0x30040008 );
   static final DicomTag TAG_doseSummationType                = new DicomTag( 0x3004000A );
   static final DicomTag TAG_gridFrameOffsetVector            = new DicomTag( 0x3004000C );
   static final DicomTag TAG_doseGridScaling                  = new DicomTag( 0x3004000E );
   static final DicomTag TAG_rtDoseROISequence                = new DicomTag( 0x30040010 );
   static final DicomTag TAG_doseValue                        = new DicomTag( 0x30040012 );
   static final DicomTag TAG_tissueHeterogeneityCorrection    = new DicomTag( 0x30040014 );
   static final DicomTag TAG_dvhNormalizationPoint            = new DicomTag( 0x30040040 );
   static final DicomTag TAG_dvhNormalizationDoseValue        = new DicomTag( 0x30040042 );
   static final DicomTag TAG_dvhSequence                      = new DicomTag( 0x30040050 );
   static final DicomTag TAG_dvhDoseScaling                   = new DicomTag( 0x30040052 );
   static final DicomTag TAG_dvhVolumeUnits                   = new DicomTag( 0x30040054 );
   static final DicomTag TAG_dvhNumberOfBins                  = new DicomTag( 0x30040056 );
   static final DicomTag TAG_dvhData                          = new DicomTag( 0x30040058 );
   static final DicomTag TAG_dvhReferencedROISequence         = new DicomTag( 0x30040060 );
   static final DicomTag TAG_dvhroiContributionType           = new DicomTag( 0x30040062 );
   static final DicomTag TAG_dvhMinimumDose                   = new DicomTag( 0x30040070 );
   static final DicomTag TAG_dvhMaximumDose                   = new DicomTag( 0x30040072 );
   static final DicomTag TAG_dvhMeanDose                      = new DicomTag( 0x30040074 );
   // RT Structure Set Module
   static final DicomTag TAG_structureSetLabel                    = new DicomTag( 0x30060002 );
   static final DicomTag TAG_structureSetName                     = new DicomTag( 0x30060004 );
   static final DicomTag TAG_structureSetDescription              = new DicomTag( 0x30060006 );
   static final DicomTag TAG_structureSetDate                     = new DicomTag( 0x30060008 );
   static final DicomTag TAG_structureSetTime                     = new DicomTag( 0x30060009 );
   static final DicomTag TAG_referencedFrameOfReferenceSequence   = new DicomTag( 0x30060010 );
   static final DicomTag TAG_rtReferencedStudySequence            = new DicomTag( 0x30060012 );
   static final DicomTag TAG_rtReferencedSeriesSequence           = new DicomTag( 0x30060014 );
   static final DicomTag TAG_contourImageSequence                 = new DicomTag( 0x30060016 );
   static final DicomTag TAG_predecessorStructureSetSequence      = new DicomTag( 0x30060018 );
   static final DicomTag TAG_structureSetROISequence              = new DicomTag( 0x30060020 );
   static final DicomTag TAG_roiNumber                            = new DicomTag( 0x30060022 );
   static final DicomTag TAG_referencedFrameOfReferenceUID        = new DicomTag( 0x30060024 );
   static final DicomTag TAG_roiName                              = new DicomTag( 0x30060026 );
   static final DicomTag TAG_roiDescription                       = new DicomTag( 0x30060028 );           
   static final DicomTag TAG_roiDisplayColor                      = new DicomTag( 0x3006002A );
   static final DicomTag TAG_roiVolume                            = new DicomTag( 0x3006002C );
   static final DicomTag TAG_rtRelatedROISequence                 = new DicomTag( 0x30060030 );
   static final DicomTag TAG_rtroiRelationship                       = new DicomTag( 0x30060033 );
   static final DicomTag TAG_roiGenerationAlgorithm               = new DicomTag( 0x30060036 );
   static final DicomTag TAG_roiGenerationDescription             = new DicomTag( 0x30060038 );             
   static final DicomTag TAG_roiContourSequence                   = new DicomTag( 0x30060039 );
   static final DicomTag TAG_contourSequence                      = new DicomTag( 0x30060040 );
   static final DicomTag TAG_contourGeometricType                  = new DicomTag( 0x30060042 );
   static final DicomTag TAG_contourSlabThickness                 = new DicomTag( 0x30060044 );
   static final DicomTag TAG_contourOffsetVector                  = new DicomTag( 0x30060045 );
   static final DicomTag TAG_numberOfContourPoints                = new DicomTag( 0x30060046 );
   static final DicomTag TAG_contourNumber                        = new DicomTag( 0x30060048 );
   static final DicomTag TAG_attachedContours                     = new DicomTag( 0x30060049 );
   static final DicomTag TAG_contourData                          = new DicomTag( 0x30060050 );
   // RT Structure Set Observation Module
   static final DicomTag TAG_rtroiObservationsSequence                      = new DicomTag( 0x30060080 );
   /**
    * The observation tags share group 0x3006 with the structure set tags above. Only the headings,
    * not the group, mark where one module ends. The observation elements start at 0x0080, after
    * the last contour tag at 0x0050.
    */
   static final DicomTag TAG_observationNumber                        = new DicomTag( 0x30060082 );
   static final DicomTag TAG_referencedROINumber                      = new DicomTag( 0x30060084 );
   static final DicomTag TAG_roiObservationLabel                      = new DicomTag( 0x30060085 );
   static final DicomTag TAG_rtroiIdentificationCodeSequence          = new DicomTag( 0x30060086 );
   static final DicomTag TAG_roiObservationDescription                = new DicomTag( 0x30060088 );               
   static final DicomTag TAG_relatedRTROIObservationsSequence              = new DicomTag( 0x300600A0 );
   static final DicomTag TAG_rtroiInterpretedType                       = new DicomTag( 0x300600A4 );
   static final DicomTag TAG_roiInterpreter                           = new DicomTag( 0x300600A6 );
   static final DicomTag TAG_roiPhysicalPropertiesSequence            = new DicomTag( 0x300600B0 );
   static final DicomTag TAG_roiPhysicalProperty                      = new DicomTag( 0x300600B2 );
   static final DicomTag TAG_roiPhysicalPropertyValue                 = new DicomTag( 0x300600B4 );
   static final DicomTag TAG_roiElementalCompositionSequence              = new DicomTag( 0x300600B6 );
   static final DicomTag TAG_roiElementalCompositionAtomicNumber          = new DicomTag( 0x300600B7 );
   static final DicomTag TAG_roiElementalCompositionAtomicMassFraction    = new DicomTag( 0x300600B8 );
   static final DicomTag TAG_additionalRTROIIdentificationCodeSequence    = new DicomTag( 0x300600B9 );
   // Frame of reference relationships
   @Deprecated 
   static final DicomTag TAG_frameOfReferenceRelationshipSequence     = new DicomTag( 0x300600C0 );
   @Deprecated 
   static final DicomTag TAG_relatedFrameOfReferenceUID               = new DicomTag( 0x300600C2 );
   @Deprecated 
   static final DicomTag TAG_frameOfReferenceTransformationType       = new DicomTag( 0x300600C4 );
   static final DicomTag TAG_frameOfReferenceTransformationMatrix     = new DicomTag( 0x300600C6 );
   static final DicomTag TAG_frameOfReferenceTransformationComment    = new DicomTag( 0x300600C8 );
   // RT Treatment Summary Record Module
   static final DicomTag TAG_measuredDoseReferenceSequence                 = new DicomTag( 0x30080010 );
   /**
    * Every tag down to the plan heading has group 0x3008. Some elements sit next to each other,
    * such as 0x0020 and 0x0021 or 0x0036 and 0x0037, so a single-digit slip lands on a
    * neighbouring declared tag.
    */
   static final DicomTag TAG_measuredDoseDescription                       = new DicomTag( 0x30080012 );
   static final DicomTag TAG_measuredDoseType                              = new DicomTag( 0x30080014 );
   static final DicomTag TAG_measuredDoseValue                             = new DicomTag( 0x30080016 );
   static final DicomTag TAG_treatmentSessionBeamSequence                  = new DicomTag( 0x30080020 );
   static final DicomTag TAG_treatmentSessionIonBeamSequence                  = new DicomTag( 0x30080021 );
   static final DicomTag TAG_currentFractionNumber                            = new DicomTag( 0x30080022 );
   static final DicomTag TAG_treatmentControlPointDate                      = new DicomTag( 0x30080024 );
   static final DicomTag TAG_treatmentControlPointTime                      = new DicomTag( 0x30080025 );
   static final DicomTag TAG_treatmentTerminationStatus                     = new DicomTag( 0x3008002A );
   static final DicomTag TAG_treatmentTerminationCode                       = new DicomTag( 0x3008002B );
   static final DicomTag TAG_treatmentVerificationStatus                    = new DicomTag( 0x3008002C );
   static final DicomTag TAG_referencedTreatmentRecordSequence                 = new DicomTag( 0x30080030 );
   static final DicomTag TAG_specifiedPrimaryMeterset                       = new DicomTag( 0x30080032 );
   static final DicomTag TAG_specifiedSecondaryMeterset                     = new DicomTag( 0x30080033 );
   static final DicomTag TAG_deliveredPrimaryMeterset                          = new DicomTag( 0x30080036 );
   static final DicomTag TAG_deliveredSecondaryMeterset                        = new DicomTag( 0x30080037 );
   static final DicomTag TAG_specifiedTreatmentTime                      = new DicomTag( 0x3008003A );
   static final DicomTag TAG_deliveredTreatmentTime                         = new DicomTag( 0x3008003B );
   static final DicomTag TAG_controlPointDeliverySequence                   = new DicomTag( 0x30080040 );
   static final DicomTag TAG_ionControlPointDeliverySequence				= new DicomTag( 0x30080041 );
   static final DicomTag TAG_specifiedMeterset                              = new DicomTag( 0x30080042 );
   static final DicomTag TAG_deliveredMeterset                              = new DicomTag( 0x30080044 );
   static final DicomTag TAG_metersetRateSet                                = new DicomTag( 0x30080045 );
   static final DicomTag TAG_metersetRateDelivered                          = new DicomTag( 0x30080046 );
   static final DicomTag TAG_scanSpotMetersetsDelivered                     = new DicomTag( 0x30080047 );
   static final DicomTag TAG_doseRateDelivered                              = new DicomTag( 0x30080048 );
   static final DicomTag TAG_treatmentSummaryCalculatedDoseReferenceSequence= new DicomTag( 0x30080050 );
   static final DicomTag TAG_cumulativeDoseToDoseReference                  = new DicomTag( 0x30080052 );
   static final DicomTag TAG_firstTreatmentDate                             = new DicomTag( 0x30080054 );
   static final DicomTag TAG_mostRecentTreatmentDate                        = new DicomTag( 0x30080056 );
   static final DicomTag TAG_numberOfFractionsDelivered                     = new DicomTag( 0x3008005A );           
   static final DicomTag TAG_overrideSequence                               = new DicomTag( 0x30080060 );           
   static final DicomTag TAG_parameterSequencePointer                       = new DicomTag( 0x30080061 );
   static final DicomTag TAG_overrideParameterPointer                       = new DicomTag( 0x30080062 );
   static final DicomTag TAG_parameterItemIndex                             = new DicomTag( 0x30080063 );
   static final DicomTag TAG_measuredDoseReferenceNumber                 = new DicomTag( 0x30080064 );           
   static final DicomTag TAG_parameterPointer                                 = new DicomTag( 0x30080065 );           
   static final DicomTag TAG_overrideReason                                 = new DicomTag( 0x30080066 );           
   static final DicomTag TAG_correctedParameterSequence                     = new DicomTag( 0x30080068 );           
   static final DicomTag TAG_correctionValue                                = new DicomTag( 0x3008006A );           
   static final DicomTag TAG_calculatedDoseReferenceSequence         = new DicomTag( 0x30080070 );           
   static final DicomTag TAG_calculatedDoseReferenceNumber                                 = new DicomTag( 0x30080072 );           
   static final DicomTag TAG_calculatedDoseReferenceDescription      = new DicomTag( 0x30080074 );           
   static final DicomTag TAG_calculatedDoseReferenceDoseValue         = new DicomTag( 0x30080076 );           
   static final DicomTag TAG_startMeterset                                 = new DicomTag( 0x30080078 );           
   static final DicomTag TAG_endMeterset                                 = new DicomTag( 0x3008007A );           
   static final DicomTag TAG_referencedMeasuredDoseReferenceSequence                                 = new DicomTag( 0x30080080 );           
   static final DicomTag TAG_referencedMeasuredDoseReferenceNumber              = new DicomTag( 0x30080082 );           
   static final DicomTag TAG_referencedCalculatedDoseReferenceSequence                                 = new DicomTag( 0x30080090 );           
   static final DicomTag TAG_referencedCalculatedDoseReferenceNumber                                 = new DicomTag( 0x30080092 );           
   static final DicomTag TAG_beamLimitingDeviceLeafPairsSequence                                 = new DicomTag( 0x300800A0 );           
   static final DicomTag TAG_recordedWedgeSequence                                 = new DicomTag( 0x300800B0 );           
   static final DicomTag TAG_recordedCompensatorSequence                                 = new DicomTag( 0x300800C0 );           
   static final DicomTag TAG_recordedBlockSequence                                 = new DicomTag( 0x300800D0 );           
   static final DicomTag TAG_treatmentSummaryMeasuredDoseReferenceSequence                 = new DicomTag( 0x300800E0 );           
   static final DicomTag TAG_recordedSnoutSequence                                 = new DicomTag( 0x300800F0 );           
   static final DicomTag TAG_recordedRangeShifterSequence                                 = new DicomTag( 0x300800F2 );           
   static final DicomTag TAG_recordedLateralSpreadingDeviceSequence                              = new DicomTag( 0x300800F4 );           
   static final DicomTag TAG_recordedRangeModulatorSequence                              = new DicomTag( 0x300800F6 );           
   static final DicomTag TAG_recordedSourceSequence                                 = new DicomTag( 0x30080100 );           
   static final DicomTag TAG_sourceSerialNumber                               = new DicomTag( 0x30080105 );                
   static final DicomTag TAG_treatmentSessionApplicationSetupSequence                                 = new DicomTag( 0x30080110 );           
   static final DicomTag TAG_applicationSetupCheck                               = new DicomTag( 0x30080116 );                
   static final DicomTag TAG_recordedBrachyAccessoryDeviceSequence                                 = new DicomTag( 0x30080120 );           
   static final DicomTag TAG_referencedBrachyAccessoryDeviceNumber                                 = new DicomTag( 0x30080122 );           
   static final DicomTag TAG_recordedChannelSequence                                 = new DicomTag( 0x30080130 );           
   static final DicomTag TAG_specifiedChannelTotalTime                                 = new DicomTag( 0x30080132 );           
   static final DicomTag TAG_deliveredChannelTotalTime                                 = new DicomTag( 0x30080134 );           
   static final DicomTag TAG_specifiedNumberOfPulses                                 = new DicomTag( 0x30080136 );           
   static final DicomTag TAG_deliveredNumberOfPulses                                 = new DicomTag( 0x30080138 );           
   static final DicomTag TAG_specifiedPulseRepetitionInterval                                 = new DicomTag( 0x3008013A );           
   static final DicomTag TAG_deliveredPulseRepetitionInterval                                 = new DicomTag( 0x3008013C );           
   static final DicomTag TAG_recordedSourceApplicatorSequence                                 = new DicomTag( 0x30080140 );           
   static final DicomTag TAG_referencedSourceApplicatorNumber                                 = new DicomTag( 0x30080142 );           
   static final DicomTag TAG_recordedChannelShieldSequence                                 = new DicomTag( 0x30080150 );           
   static final DicomTag TAG_referencedChannelShieldNumber                                 = new DicomTag( 0x30080152 );           
   static final DicomTag TAG_brachyControlPointDeliveredSequence                                 = new DicomTag( 0x30080160 );           
   static final DicomTag TAG_safePositionExitDate                               = new DicomTag( 0x30080162 );                
   static final DicomTag TAG_safePositionExitTime                               = new DicomTag( 0x30080164 );                
   static final DicomTag TAG_safePositionReturnDate                               = new DicomTag( 0x30080166 );                
   static final DicomTag TAG_safePositionReturnTime                               = new DicomTag( 0x30080168 );                
   static final DicomTag TAG_pulseSpecificBrachyControlPointDeliveredSequence      = new DicomTag( 0x30080171 );           
   static final DicomTag TAG_pulseNumber                                          = new DicomTag( 0x30080172 );           
   static final DicomTag TAG_brachyPulseControlPointDeliveredSequence              = new DicomTag( 0x30080173 );           
   static final DicomTag TAG_currentTreatmentStatus                                 = new DicomTag( 0x30080200 );           
   static final DicomTag TAG_treatmentStatusComment                              = new DicomTag( 0x30080202 );                
   static final DicomTag TAG_fractionGroupSummarySequence                           = new DicomTag( 0x30080220 );           
   static final DicomTag TAG_referencedFractionNumber                            = new DicomTag( 0x30080223 );                
   static final DicomTag TAG_fractionGroupType                            = new DicomTag( 0x30080224 );                
   static final DicomTag TAG_beamStopperPosition                              = new DicomTag( 0x30080230 );              
   static final DicomTag TAG_fractionStatusSummarySequence                              = new DicomTag( 0x30080240 );           
   static final DicomTag TAG_treatmentDate                                   = new DicomTag( 0x30080250 );           
   static final DicomTag TAG_treatmentTime                                 = new DicomTag( 0x30080251 );           
   // RT Plan Module
   static final DicomTag TAG_rtPlanLabel                                        = new DicomTag( 0x300A0002 );              
   /**
    * The plan tags use group 0x300A, whose hex digit A keeps them above all of group 0x3008 in
    * numeric order.
    */
   static final DicomTag TAG_rtPlanName                                         = new DicomTag( 0x300A0003 );              
   static final DicomTag TAG_rtPlanDescription                                  = new DicomTag( 0x300A0004 );              
   static final DicomTag TAG_rtPlanDate                                         = new DicomTag( 0x300A0006 );              
   static final DicomTag TAG_rtPlanTime                                         = new DicomTag( 0x300A0007 );              
   static final DicomTag TAG_treatmentProtocols                                 = new DicomTag( 0x300A0009 );              
   static final DicomTag TAG_planIntent                                         = new DicomTag( 0x300A000A );              
   static final DicomTag TAG_treatmentSites                                     = new DicomTag( 0x300A000B );              
   static final DicomTag TAG_rtPlanGeometry                                     = new DicomTag( 0x300A000C );              
   static final DicomTag TAG_prescriptionDescription                            = new DicomTag( 0x300A000E );              
   static final DicomTag TAG_doseReferenceSequence                                    = new DicomTag( 0x300A0010 );              
   static final DicomTag TAG_doseReferenceNumber                                         = new DicomTag( 0x300A0012 );              
   static final DicomTag TAG_doseReferenceUID                                         = new DicomTag( 0x300A0013 );              
   static final DicomTag TAG_doseReferenceStructureType                                         = new DicomTag( 0x300A0014 );              
   static final DicomTag TAG_nominalBeamEnergyUnit                                         = new DicomTag( 0x300A0015 );           
   static final DicomTag TAG_doseReferenceDescription                                         = new DicomTag( 0x300A0016 );           
   static final DicomTag TAG_doseReferencePointCoordinates                                         = new DicomTag( 0x300A0018 );           
   static final DicomTag TAG_nominalPriorDose                                         = new DicomTag( 0x300A001A );           
   static final DicomTag TAG_doseReferenceType                     = new DicomTag( 0x300A0020 );           
   /**
    * The highest group here is 0x300A, which is below 0x8000. Every tag is therefore a positive
    * int, and signed comparison of the raw values matches group-then-element order. A group from
    * 0x8000 up, written the same way, would come out negative.
    */
   static final DicomTag TAG_constraintWeight                     = new DicomTag( 0x300A0021 );
}

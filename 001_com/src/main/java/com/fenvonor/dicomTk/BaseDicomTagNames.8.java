package com.fenvonor.dicomTk;

/**
 * Constants for DICOM attribute tags, one DicomTag per attribute. Fields in an interface are
 * implicitly public, static and final, so the modifiers written on each line change nothing. A
 * class that implements this interface can use the names unqualified. The initializers call a
 * constructor, so these are not compile-time constants. They are not inlined into other classes,
 * they cannot serve as switch case labels, and they are created when the interface is first
 * initialized. Each field is its own object, and new never hands back an existing instance.
 * Comparing one of these with == against a tag built elsewhere with new is therefore always false.
 */
public interface BaseDicomTagNames {
  /**
   * Each literal is eight hex digits: the high four are the DICOM group and the low four the
   * element, as in the (gggg,eeee) notation. For example, 0x0028701D is group 0x0028, element
   * 0x701D, which as an int is 40 * 65536 + 28701 = 2650141. Every group in this interface is
   * even, since DICOM keeps odd groups for private elements. Every group is also below 0x8000, so
   * each literal is a positive int. A group at 0x8000 or above written the same way would give a
   * negative int literal.
   */
  public static final DicomTag TAG_targetMinimumLuminance                    = new DicomTag(0x0028701D);
  public static final DicomTag TAG_targetMaximumLuminance                    = new DicomTag(0x0028701E);
  public static final DicomTag TAG_luminanceValue                            = new DicomTag(0x0028701F);
  public static final DicomTag TAG_luminanceResponseDescription              = new DicomTag(0x00287020);
  public static final DicomTag TAG_whitePointFlag                            = new DicomTag(0x00287021);
  public static final DicomTag TAG_displayDeviceTypeCodeSequence             = new DicomTag(0x00287022);
  public static final DicomTag TAG_displaySubsystemSequence                  = new DicomTag(0x00287023);
  public static final DicomTag TAG_luminanceResultSequence                   = new DicomTag(0x00287024);
  public static final DicomTag TAG_ambientLightValueSource                   = new DicomTag(0x00287025);
  public static final DicomTag TAG_measuredCharacteristics                   = new DicomTag(0x00287026);
  public static final DicomTag TAG_luminanceUniformityResultSequence         = new DicomTag(0x00287027);
  public static final DicomTag TAG_visualEvaluationTestSequence              = new DicomTag(0x00287028);
  public static final DicomTag TAG_testResult                                = new DicomTag(0x00287029);
  public static final DicomTag TAG_testResultComment                         = new DicomTag(0x0028702A);
  public static final DicomTag TAG_testImageValidation                       = new DicomTag(0x0028702B);
  public static final DicomTag TAG_testPatternCodeSequence                   = new DicomTag(0x0028702C);
  public static final DicomTag TAG_measurementPatternCodeSequence            = new DicomTag(0x0028702D);
  public static final DicomTag TAG_visualEvaluationMethodCodeSequence =
      new DicomTag(0x0028702E);
  /**
   * Java hex digits are case-insensitive, so the lower-case 0x00287fe0 is the same value as
   * 0x00287FE0. Only the spelling differs from the neighbouring lines.
   */
  public static final DicomTag TAG_pixelDataProviderURL                      = new DicomTag(0x00287fe0);
  public static final DicomTag TAG_dataPointRows                             = new DicomTag(0x00289001);
  public static final DicomTag TAG_dataPointColumns                          = new DicomTag(0x00289002);
  public static final DicomTag TAG_signalDomainColumns                       = new DicomTag(0x00289003);
  @Deprecated public static final DicomTag TAG_largestMonochromePixelValue   = new DicomTag(0x00289099);
  public static final DicomTag TAG_dataRepresentation                        = new DicomTag(0x00289108);
  public static final DicomTag TAG_pixelMeasuresSequence                     = new DicomTag(0x00289110);
  public static final DicomTag TAG_frameVOILUTSequence                       = new DicomTag(0x00289132);
  public static final DicomTag TAG_pixelValueTransformationSequence          = new DicomTag(0x00289145);
  public static final DicomTag TAG_signalDomainRows                          = new DicomTag(0x00289235);
  public static final DicomTag TAG_displayFilterPercentage                   = new DicomTag(0x00289411);
  public static final DicomTag TAG_framePixelShiftSequence                   = new DicomTag(0x00289415);
  public static final DicomTag TAG_subtractionItemID                         = new DicomTag(0x00289416);
  public static final DicomTag TAG_pixelIntensityRelationshipLUTSequence     = new DicomTag(0x00289422);
  public static final DicomTag TAG_framePixelDataPropertiesSequence          = new DicomTag(0x00289443);
  public static final DicomTag TAG_geometricalProperties                     = new DicomTag(0x00289444);
  public static final DicomTag TAG_geometricMaximumDistortion                = new DicomTag(0x00289445);
  public static final DicomTag TAG_imageProcessingApplied                    = new DicomTag(0x00289446);
  public static final DicomTag TAG_maskSelectionMode                         = new DicomTag(0x00289454);
  public static final DicomTag TAG_lutFunction                               = new DicomTag(0x00289474);
  public static final DicomTag TAG_maskVisibilityPercentage                  = new DicomTag(0x00289478);
  public static final DicomTag TAG_pixelShiftSequence                        = new DicomTag(0x00289501);
  public static final DicomTag TAG_regionPixelShiftSequence                  = new DicomTag(0x00289502);
  public static final DicomTag TAG_verticesOfTheRegion                       = new DicomTag(0x00289503);
  public static final DicomTag TAG_multiFramePresentationSequence            = new DicomTag(0x00289505);
  public static final DicomTag TAG_pixelShiftFrameRange                      = new DicomTag(0x00289506);
  public static final DicomTag TAG_lutFrameRange                             = new DicomTag(0x00289507);
  public static final DicomTag TAG_imageToEquipmentMappingMatrix             = new DicomTag(0x00289520);
  public static final DicomTag TAG_equipmentCoordinateSystemIdentification   = new DicomTag(0x00289537);
  /**
   * Group 0x0032 starts here; by name these are request and study-scheduling attributes. Most of
   * the group is deprecated. The requesting-physician, requesting-service, requested-procedure and
   * contrast-agent entries are not, so a blanket removal of this group would take those with it.
   */
  @Deprecated public static final DicomTag TAG_studyStatusID                 = new DicomTag(0x0032000A);
  @Deprecated public static final DicomTag TAG_studyPriorityID
      = new DicomTag(0x0032000C);
  @Deprecated public static final DicomTag TAG_studyIDIssuer
      = new DicomTag(0x00320012);
  @Deprecated public static final DicomTag TAG_studyVerifiedDate             = new DicomTag(0x00320032);
  @Deprecated public static final DicomTag TAG_studyVerifiedTime
      = new DicomTag(0x00320033);
  @Deprecated public static final DicomTag TAG_studyReadDate                 = new DicomTag(0x00320034);
  @Deprecated public static final DicomTag TAG_studyReadTime                 = new DicomTag(0x00320035);
  @Deprecated public static final DicomTag TAG_scheduledStudyStartDate
      = new DicomTag(0x00321000);
  @Deprecated public static final DicomTag TAG_scheduledStudyStartTime
      = new DicomTag(0x00321001);
  @Deprecated public static final DicomTag TAG_scheduledStudyStopDate
      = new DicomTag(0x00321010);
  @Deprecated public static final DicomTag TAG_scheduledStudyStopTime
      = new DicomTag(0x00321011);
  @Deprecated public static final DicomTag TAG_scheduledStudyLocation
      = new DicomTag(0x00321020);
  @Deprecated public static final DicomTag TAG_scheduledStudyLocationAETitle
      = new DicomTag(0x00321021);
  @Deprecated public static final DicomTag TAG_reasonForStudy                = new DicomTag(0x00321030);
  public static final DicomTag TAG_requestingPhysicianIdentificationSequence = new DicomTag(0x00321031);
  public static final DicomTag TAG_requestingPhysician
      = new DicomTag(0x00321032);
  public static final DicomTag TAG_requestingService                         = new DicomTag(0x00321033);
  public static final DicomTag TAG_requestingServiceCodeSequence             = new DicomTag(0x00321034);
  @Deprecated public static final DicomTag TAG_studyArrivalDate
      = new DicomTag(0x00321040);
  @Deprecated public static final DicomTag TAG_studyArrivalTime
      = new DicomTag(0x00321041);
  @Deprecated public static final DicomTag TAG_studyCompletionDate           = new DicomTag(0x00321050);
  @Deprecated public static final DicomTag TAG_studyCompletionTime           = new DicomTag(0x00321051);
  @Deprecated public static final DicomTag TAG_studyComponentStatusID
      = new DicomTag(0x00321055);
  public static final DicomTag TAG_requestedProcedureDescription             = new DicomTag(0x00321060);
  public static final DicomTag TAG_requestedProcedureCodeSequence            = new DicomTag(0x00321064);
  public static final DicomTag TAG_requestedContrastAgent                    = new DicomTag(0x00321070);
  @Deprecated public static final DicomTag TAG_studyComments
      = new DicomTag(0x00324000);
  /**
   * Group 0x0038 starts here; by name these are visit and admission attributes. The issuer of an
   * admission ID appears in two forms: a plain issuer at element 0x0011, which is deprecated, and
   * an issuer sequence at 0x0014, which is not. Both are distinct tags, so code reading one will
   * not see a value stored under the other.
   */
  public static final DicomTag TAG_referencedPatientAliasSequence            = new DicomTag(0x00380004);
  public static final DicomTag TAG_visitStatusID                             = new DicomTag(0x00380008);
  public static final DicomTag TAG_admissionID                               = new DicomTag(0x00380010);
  @Deprecated public static final DicomTag TAG_issuerOfAdmissionID
      = new DicomTag(0x00380011);
  public static final DicomTag TAG_issuerOfAdmissionIDSequence               = new DicomTag(0x00380014);
  public static final DicomTag TAG_routeOfAdmissions                         = new DicomTag(0x00380016);
  @Deprecated public static final DicomTag TAG_scheduledAdmissionDate
      = new DicomTag(0x0038001A);
  @Deprecated public static final DicomTag TAG_scheduledAdmissionTime
      = new DicomTag(0x0038001B);
  @Deprecated public static final DicomTag TAG_scheduledDischargeDate
      = new DicomTag(0x0038001C);
  @Deprecated public static final DicomTag TAG_scheduledDischargeTime
      = new DicomTag(0x0038001D);
  @Deprecated public static final DicomTag TAG_scheduledPatientInstitutionResidence
      = new DicomTag(0x0038001E);
  public static final DicomTag TAG_admittingDate                             = new DicomTag(0x00380020);
  public static final DicomTag TAG_admittingTime                             = new DicomTag(0x00380021);
  @Deprecated public static final DicomTag TAG_dischargeDate                 = new DicomTag(0x00380030);
  @Deprecated public static final DicomTag TAG_dischargeTime
      = new DicomTag(0x00380032);
  @Deprecated public static final DicomTag TAG_dischargeDiagnosisDescription = new DicomTag(0x00380040);
  @Deprecated public static final DicomTag TAG_dischargeDiagnosisCodeSequence
      = new DicomTag(0x00380044);
  public static final DicomTag TAG_specialNeeds                              = new DicomTag(0x00380050);
  public static final DicomTag TAG_serviceEpisodeID                          = new DicomTag(0x00380060);
  /**
   * The same pairing as for admission IDs: the plain issuer at element 0x0061 is deprecated, while
   * the sequence form at 0x0064 further down is not.
   */
  @Deprecated public static final DicomTag TAG_issuerOfServiceEpisodeID      = new DicomTag(0x00380061);
  public static final DicomTag TAG_serviceEpisodeDescription                 = new DicomTag(0x00380062);
  public static final DicomTag TAG_issuerOfServiceEpisodeIDSequence          = new DicomTag(0x00380064);
  public static final DicomTag TAG_pertinentDocumentsSequence                = new DicomTag(0x00380100);
  public static final DicomTag TAG_pertinentResourcesSequence
      = new DicomTag(0x00380101);
  public static final DicomTag TAG_resourceDescription
      = new DicomTag(0x00380102);
  public static final DicomTag TAG_currentPatientLocation                    = new DicomTag(0x00380300);
  public static final DicomTag TAG_patientInstitutionResidence               = new DicomTag(0x00380400);
  public static final DicomTag TAG_patientState
      = new DicomTag(0x00380500);
  public static final DicomTag TAG_patientClinicalTrialParticipationSequence = new DicomTag(0x00380502);
  public static final DicomTag TAG_visitComments                             = new DicomTag(0x00384000);
  /**
   * Group 0x003A starts here; by name these are waveform channel and display attributes. Elements
   * are not contiguous, so a tag cannot be derived by adding one to its neighbour. For example,
   * channelStatus is 0x0205 and the next entry, channelSourceSequence, is 0x0208.
   */
  public static final DicomTag TAG_waveformOriginality                       = new DicomTag(0x003A0004);
  public static final DicomTag TAG_numberOfWaveformChannels
      = new DicomTag(0x003A0005);
  public static final DicomTag TAG_numberOfWaveformSamples
      = new DicomTag(0x003A0010);
  public static final DicomTag TAG_samplingFrequency                         = new DicomTag(0x003A001A);
  public static final DicomTag TAG_multiplexGroupLabel
      = new DicomTag(0x003A0020);
  public static final DicomTag TAG_channelDefinitionSequence
      = new DicomTag(0x003A0200);
  public static final DicomTag TAG_waveformChannelNumber                     = new DicomTag(0x003A0202);
  public static final DicomTag TAG_channelLabel                              = new DicomTag(0x003A0203);
  public static final DicomTag TAG_channelStatus                             = new DicomTag(0x003A0205);
  public static final DicomTag TAG_channelSourceSequence                     = new DicomTag(0x003A0208);
  public static final DicomTag TAG_channelSourceModifiersSequence
      = new DicomTag(0x003A0209);
  public static final DicomTag TAG_sourceWaveformSequence                    = new DicomTag(0x003A020A);
  public static final DicomTag TAG_channelDerivationDescription
      = new DicomTag(0x003A020C);
  public static final DicomTag TAG_channelSensitivity                        = new DicomTag(0x003A0210);
  public static final DicomTag TAG_channelSensitivityUnitsSequence           = new DicomTag(0x003A0211);
  public static final DicomTag TAG_channelSensitivityCorrectionFactor        = new DicomTag(0x003A0212);
  public static final DicomTag TAG_channelBaseline                           = new DicomTag(0x003A0213);
  public static final DicomTag TAG_channelTimeSkew                           = new DicomTag(0x003A0214);
  public static final DicomTag TAG_channelSampleSkew                         = new DicomTag(0x003A0215);
  public static final DicomTag TAG_channelOffset
      = new DicomTag(0x003A0218);
  public static final DicomTag TAG_waveformBitsStored                        = new DicomTag(0x003A021A);
  public static final DicomTag TAG_filterLowFrequency
      = new DicomTag(0x003A0220);
  public static final DicomTag TAG_filterHighFrequency
      = new DicomTag(0x003A0221);
  public static final DicomTag TAG_notchFilterFrequency
      = new DicomTag(0x003A0222);
  public static final DicomTag TAG_notchFilterBandwidth
      = new DicomTag(0x003A0223);
  public static final DicomTag TAG_waveformDataDisplayScale                  = new DicomTag(0x003A0230);
  public static final DicomTag TAG_waveformDisplayBackgroundCIELabValue
      = new DicomTag(0x003A0231);
  public static final DicomTag TAG_waveformPresentationGroupSequence
      = new DicomTag(0x003A0240);
  public static final DicomTag TAG_presentationGroupNumber                   = new DicomTag(0x003A0241);
  public static final DicomTag TAG_channelDisplaySequence                    = new DicomTag(0x003A0242);
  public static final DicomTag TAG_channelRecommendedDisplayCIELabValue
      = new DicomTag(0x003A0244);
  public static final DicomTag TAG_channelPosition                           = new DicomTag(0x003A0245);
  public static final DicomTag TAG_displayShadingFlag                        = new DicomTag(0x003A0246);
  public static final DicomTag TAG_fractionalChannelDisplayScale
      = new DicomTag(0x003A0247);
  public static final DicomTag TAG_absoluteChannelDisplayScale               = new DicomTag(0x003A0248);
  public static final DicomTag TAG_multiplexedAudioChannelsDescriptionCodeSequence
      = new DicomTag(0x003A0300);
  public static final DicomTag TAG_channelIdentificationCode                 = new DicomTag(0x003A0301);
  public static final DicomTag TAG_channelMode
      = new DicomTag(0x003A0302);
  /**
   * Group 0x0040 starts here and runs to the end of the interface; by name these are scheduled and
   * performed procedure-step attributes. Elements below 0x0100 describe the scheduled step. The
   * 0x024x and 0x025x range holds the performed step, and 0x0293 to 0x0330 holds quantity, dose
   * and billing entries.
   */
  public static final DicomTag TAG_scheduledStationAETitle
      = new DicomTag(0x00400001);
  public static final DicomTag TAG_scheduledProcedureStepStartDate           = new DicomTag(0x00400002);
  public static final DicomTag TAG_scheduledProcedureStepStartTime           = new DicomTag(0x00400003);
  public static final DicomTag TAG_scheduledProcedureStepEndDate             = new DicomTag(0x00400004);
  public static final DicomTag TAG_scheduledProcedureStepEndTime             = new DicomTag(0x00400005);
  public static final DicomTag TAG_scheduledPerformingPhysicianName          = new DicomTag(0x00400006);
  public static final DicomTag TAG_scheduledProcedureStepDescription         = new DicomTag(0x00400007);
  public static final DicomTag TAG_scheduledProtocolCodeSequence
      = new DicomTag(0x00400008);
  public static final DicomTag TAG_scheduledProcedureStepID                  = new DicomTag(0x00400009);
  public static final DicomTag TAG_stageCodeSequence                         = new DicomTag(0x0040000A);
  /**
   * The type name sits on the following line, which Java ignores. This is still one DicomTag field
   * like its neighbours.
   */
  public static final
  DicomTag TAG_scheduledPerformingPhysicianIdentificationSequence            = new DicomTag(0x0040000B);
  public static final DicomTag TAG_scheduledStationName
      = new DicomTag(0x00400010);
  public static final DicomTag TAG_scheduledProcedureStepLocation            = new DicomTag(0x00400011);
  public static final DicomTag TAG_preMedication
      = new DicomTag(0x00400012);
  public static final DicomTag TAG_scheduledProcedureStepStatus              = new DicomTag(0x00400020);
  public static final DicomTag TAG_orderPlacerIdentifierSequence
      = new DicomTag(0x00400026);
  public static final DicomTag TAG_orderFillerIdentifierSequence             = new DicomTag(0x00400027);
  public static final DicomTag TAG_localNamespaceEntityID                    = new DicomTag(0x00400031);
  public static final DicomTag TAG_universalEntityID                         = new DicomTag(0x00400032);
  public static final DicomTag TAG_universalEntityIDType                     = new DicomTag(0x00400033);
  public static final DicomTag TAG_identifierTypeCode                        = new DicomTag(0x00400035);
  public static final DicomTag TAG_assigningFacilitySequence                 = new DicomTag(0x00400036);
  public static final DicomTag TAG_assigningJurisdictionCodeSequence         = new DicomTag(0x00400039);
  public static final DicomTag TAG_assigningAgencyOrDepartmentCodeSequence   = new DicomTag(0x0040003A);
  public static final DicomTag TAG_scheduledProcedureStepSequence
      = new DicomTag(0x00400100);
  /**
   * The argument 0x00400220 continues on the next line after the opening parenthesis. It is still
   * a single int argument, and the line break has no effect on the value.
   */
  public static final
  DicomTag TAG_referencedNonImageCompositeSOPInstanceSequence                = new DicomTag(
      0x00400220);
  public static final DicomTag TAG_performedStationAETitle                   = new DicomTag(0x00400241);
  public static final DicomTag TAG_performedStationName                      = new DicomTag(0x00400242);
  public static final DicomTag TAG_performedLocation                         = new DicomTag(0x00400243);
  public static final DicomTag TAG_performedProcedureStepStartDate           = new DicomTag(0x00400244);
  public static final DicomTag TAG_performedProcedureStepStartTime           = new DicomTag(0x00400245);
  public static final DicomTag TAG_performedProcedureStepEndDate             = new DicomTag(0x00400250);
  public static final DicomTag TAG_performedProcedureStepEndTime             = new DicomTag(0x00400251);
  public static final DicomTag TAG_performedProcedureStepStatus              = new DicomTag(0x00400252);
  public static final DicomTag TAG_performedProcedureStepID                  = new DicomTag(0x00400253);
  public static final DicomTag TAG_performedProcedureStepDescription         = new DicomTag(0x00400254);
  public static final DicomTag TAG_performedProcedureTypeDescription         = new DicomTag(0x00400255);
  public static final DicomTag TAG_performedProtocolCodeSequence             = new DicomTag(0x00400260);
  public static final DicomTag TAG_performedProtocolType                     = new DicomTag(0x00400261);
  public static final DicomTag TAG_scheduledStepAttributesSequence           = new DicomTag(0x00400270);
  public static final DicomTag TAG_requestAttributesSequence
      = new DicomTag(0x00400275);
  public static final
  DicomTag TAG_commentsOnThePerformedProcedureStep                           = new DicomTag(0x00400280);
  public static final DicomTag TAG_performedProcedureStepDiscontinuationReasonCodeSequence
      = new DicomTag(0x00400281);
  public static final DicomTag TAG_quantitySequence
      = new DicomTag(0x00400293);
  public static final DicomTag TAG_quantity
      = new DicomTag(0x00400294);
  public static final DicomTag TAG_measuringUnitsSequence                    = new DicomTag(0x00400295);
  public static final DicomTag TAG_billingItemSequence                       = new DicomTag(0x00400296);
  public static final DicomTag TAG_totalTimeOfFluoroscopy
      = new DicomTag(0x00400300);
  public static final DicomTag TAG_totalNumberOfExposures
      = new DicomTag(0x00400301);
  public static final DicomTag TAG_entranceDose
      = new DicomTag(0x00400302);
  public static final DicomTag TAG_exposedArea                               = new DicomTag(0x00400303);
  public static final DicomTag TAG_distanceSourceToEntrance                  = new DicomTag(0x00400306);
  @Deprecated public static final
  DicomTag TAG_distanceSourceToSupport                                       = new DicomTag(0x00400307);
  public static final DicomTag TAG_exposureDoseSequence                      = new DicomTag(0x0040030E);
  public static final
  DicomTag TAG_commentsOnRadiationDose
      = new DicomTag(0x00400310);
  public static final DicomTag TAG_xRayOutput                                = new DicomTag(0x00400312);
  public static final DicomTag TAG_halfValueLayer                            = new DicomTag(0x00400314);
  public static final DicomTag TAG_organDose                                 = new DicomTag(0x00400316);
  public static final DicomTag TAG_organExposed                              = new DicomTag(0x00400318);
  public static final DicomTag TAG_billingProcedureStepSequence              = new DicomTag(0x00400320);
  public static final DicomTag TAG_filmConsumptionSequence                   = new DicomTag(0x00400321);
  public static final
  DicomTag TAG_billingSuppliesAndDevicesSequence                             = new DicomTag(0x00400324);
  @Deprecated public static final
  DicomTag TAG_referencedProcedureStepSequence
      = new DicomTag(0x00400330);
  public static final DicomTag TAG_performedSeriesSequence                   = new DicomTag(0x00400340);
  public static final
  DicomTag TAG_commentsOnTheScheduledProcedureStep                           = new DicomTag(0x00400400);
  public static final DicomTag TAG_protocolContextSequence                   = new DicomTag(0x00400440);
  public static final DicomTag TAG_contentItemModifierSequence               = new DicomTag(0x00400441);
  public static final DicomTag TAG_scheduledSpecimenSequence
      = new DicomTag(0x00400500);
  /**
   * In this stretch of the specimen entries, some are deprecated and some are current, interleaved
   * by element number. A deprecated entry and a current one with a similar name, such as
   * specimenDescriptionSequenceTrial at 0x0552 and specimenDescriptionSequence at 0x0560, are
   * different tags.
   */
  @Deprecated public static final DicomTag TAG_specimenAccessionNumber
      = new DicomTag(0x0040050A);
  public static final DicomTag TAG_containerIdentifier                       = new DicomTag(0x00400512);
  public static final DicomTag TAG_issuerOfTheContainerIdentifierSequence    = new DicomTag(0x00400513);
  public static final DicomTag TAG_alternateContainerIdentifierSequence      = new DicomTag(0x00400515);
  public static final DicomTag TAG_containerTypeCodeSequence                 = new DicomTag(0x00400518);
  public static final DicomTag TAG_containerDescription                      = new DicomTag(0x0040051A);
  public static final DicomTag TAG_containerComponentSequence                = new DicomTag(0x00400520);
  @Deprecated public static final
  DicomTag TAG_specimenSequence
      = new DicomTag(0x00400550);
  public static final DicomTag TAG_specimenIdentifier
      = new DicomTag(0x00400551);
  @Deprecated public static final DicomTag TAG_specimenDescriptionSequenceTrial
      = new DicomTag(0x00400552);
  @Deprecated public static final DicomTag TAG_specimenDescriptionTrial
      = new DicomTag(0x00400553);
  public static final DicomTag TAG_specimenUID                               = new DicomTag(0x00400554);
  public static final DicomTag TAG_acquisitionContextSequence                = new DicomTag(0x00400555);
  public static final DicomTag TAG_acquisitionContextDescription             = new DicomTag(0x00400556);
  public static final DicomTag TAG_specimenTypeCodeSequence                  = new DicomTag(0x0040059A);
  public static final DicomTag TAG_specimenDescriptionSequence
      = new DicomTag(0x00400560);
  public static final DicomTag TAG_issuerOfTheSpecimenIdentifierSequence
      = new DicomTag(0x00400562);
  public static final DicomTag TAG_specimenShortDescription
      = new DicomTag(0x00400600);
  public static final DicomTag TAG_specimenDetailedDescription
      = new DicomTag(0x00400602);
  public static final DicomTag TAG_specimenPreparationSequence               = new DicomTag(0x00400610);
  public static final
  DicomTag TAG_specimenPreparationStepContentItemSequence                    = new DicomTag(
      0x00400612);
  public static final
  DicomTag TAG_specimenLocalizationContentItemSequence                       = new DicomTag(0x00400620);
  @Deprecated public static final
  DicomTag TAG_slideIdentifier
      = new DicomTag(0x004006FA);
  public static final
  DicomTag TAG_imageCenterPointCoordinatesSequence                           = new DicomTag(0x0040071A);
  public static final
  DicomTag TAG_xOffsetInSlideCoordinateSystem
      = new DicomTag(0x0040072A);
  public static final DicomTag TAG_yOffsetInSlideCoordinateSystem
      = new DicomTag(0x0040073A);
  public static final DicomTag TAG_zOffsetInSlideCoordinateSystem
      = new DicomTag(0x0040074A);
  @Deprecated public static final
  DicomTag TAG_pixelSpacingSequence
      = new DicomTag(0x004008D8);
  @Deprecated public static final
  DicomTag TAG_coordinateSystemAxisCodeSequence
      = new DicomTag(0x004008DA);
  public static final DicomTag TAG_measurementUnitsCodeSequence              = new DicomTag(0x004008EA);
  @Deprecated public static final DicomTag TAG_vitalStainCodeSequenceTrial
      = new DicomTag(0x004009F8);
  /**
   * Element 0x1001 and up in group 0x0040 hold requested-procedure attributes by name. Among them,
   * the placer and filler order number entries at 0x1006 and 0x1007 are deprecated.
   */
  public static final DicomTag TAG_requestedProcedureID                      = new DicomTag(0x00401001);
  public static final DicomTag TAG_reasonForTheRequestedProcedure            = new DicomTag(0x00401002);
  public static final DicomTag TAG_requestedProcedurePriority                = new DicomTag(0x00401003);
  public static final DicomTag TAG_patientTransportArrangements              = new DicomTag(0x00401004);
  public static final DicomTag TAG_requestedProcedureLocation                = new DicomTag(0x00401005);
  @Deprecated public static final DicomTag TAG_placerOrderNumberProcedure
      = new DicomTag(0x00401006);
  @Deprecated public static final DicomTag TAG_fillerOrderNumberProcedure
      = new DicomTag(0x00401007);
  public static final DicomTag TAG_confidentialityCode                       = new DicomTag(0x00401008);
  public static final DicomTag TAG_reportingPriority                         = new DicomTag(0x00401009);
  public static final
  DicomTag TAG_reasonForRequestedProcedureCodeSequence                       = new DicomTag(0x0040100A);
  public static final DicomTag TAG_namesOfIntendedRecipientsOfResults        = new DicomTag(0x00401010);
  public static final
  DicomTag TAG_intendedRecipientsOfResultsIdentificationSequence             = new DicomTag(0x00401011);
  public static final
  DicomTag TAG_reasonForPerformedProcedureCodeSequence                       = new DicomTag(0x00401012);

  
}

package com.fenvonor.dicomTk;

/*
 * Named DICOM data element tags; each value is (group << 16) | element.
 */
public interface BaseDicomTagNames {

    /**
     * Interface fields are implicitly public, static and final, so these modifiers change nothing.
     * Any class implementing this interface can use the names unqualified. Each constant is built
     * once, when the interface is initialized. Group 0x0000 holds the command elements:
     * 0x00000900L splits into group 0x0000 (upper 16 bits) and element 0x0900 (lower 16 bits).
     */
    public static final DicomTag
    TAG_commandGroupLength = new DicomTag(0x00000000L),
    TAG_affectedSOPClassUID = new DicomTag(0x00000002L),
    TAG_requestedSOPClassUID = new DicomTag(0x00000003L),
    TAG_commandField = new DicomTag(0x00000100L),
    TAG_messageID = new DicomTag(0x00000110L),
    TAG_messageIDBeingRespondedTo = new DicomTag(0x00000120L),
    TAG_moveDestination = new DicomTag(0x00000600L),
    TAG_priority = new DicomTag(0x00000700L),
    TAG_commandDataSetType = new DicomTag(0x00000800L),
    TAG_status = new DicomTag(0x00000900L),
    TAG_offendingElement = new DicomTag(0x00000901L),
    TAG_errorComment = new DicomTag(0x00000902L),
    TAG_errorID = new DicomTag(0x00000903L),
    TAG_affectedSOPInstanceUID = new DicomTag(0x00001000L),
    TAG_requestedSOPInstanceUID = new DicomTag(0x00001001L),
    TAG_eventTypeID = new DicomTag(0x00001002L),
    TAG_attributeIdentifierList = new DicomTag(0x00001005L),
    TAG_actionTypeID = new DicomTag(0x00001008L),
    TAG_numberOfRemainingSuboperations = new DicomTag(0x00001020L),
    TAG_numberOfCompletedSuboperations = new DicomTag(0x00001021L),
    TAG_numberOfFailedSuboperations = new DicomTag(0x00001022L),
    TAG_numberOfWarningSuboperations = new DicomTag(0x00001023L),
    TAG_moveOriginatorApplicationEntityTitle = new DicomTag(0x00001030L),
    TAG_moveOriginatorMessageID = new DicomTag(0x00001031L);

    /**
     * An annotation on a field declaration applies to every variable in that declaration, which is
     * why each deprecated tag gets its own declaration instead of joining a comma list. Folding
     * one into a shared list would mark all its neighbours deprecated too.
     */
    @Deprecated
    public static final DicomTag
    TAG_commandLengthToEnd = new DicomTag(0x00000001L);
    /**
     * Deprecated tags keep the same (group << 16) | element encoding as the others. Referencing
     * them in source draws compiler deprecation warnings, but their values still name real
     * elements, so data carrying them can still be matched.
     */
    @Deprecated
    public static final DicomTag
    TAG_commandRecognitionCode = new DicomTag(0x00000010L);
    @Deprecated
    public static final DicomTag
    TAG_initiator = new DicomTag(0x00000200L);
    @Deprecated
    public static final DicomTag
    TAG_receiver = new DicomTag(0x00000300L);
    @Deprecated
    public static final DicomTag
    TAG_findLocation = new DicomTag(0x00000400L);
    @Deprecated
    public static final DicomTag
    TAG_numberOfMatches = new DicomTag(0x00000850L);
    @Deprecated
    public static final DicomTag
    TAG_responseSequenceNumber = new DicomTag(0x00000860L);
    @Deprecated
    public static final DicomTag
    TAG_dialogReceiver = new DicomTag(0x00004000L);
    @Deprecated
    public static final DicomTag
    TAG_terminalType = new DicomTag(0x00004010L);
    @Deprecated
    public static final DicomTag
    TAG_messageSetID = new DicomTag(0x00005010L);
    @Deprecated
    public static final DicomTag
    TAG_endMessageID = new DicomTag(0x00005020L);
    @Deprecated
    public static final DicomTag
    TAG_displayFormat = new DicomTag(0x00005110L);
    @Deprecated
    public static final DicomTag
    TAG_pagePositionID = new DicomTag(0x00005120L);
    @Deprecated
    public static final DicomTag
    TAG_textFormatID = new DicomTag(0x00005130L);
    @Deprecated
    public static final DicomTag
    TAG_normalReverse = new DicomTag(0x00005140L);
    @Deprecated
    public static final DicomTag
    TAG_addGrayScale = new DicomTag(0x00005150L);
    @Deprecated
    public static final DicomTag
    TAG_borders = new DicomTag(0x00005160L);
    @Deprecated
    public static final DicomTag
    TAG_copies = new DicomTag(0x00005170L);
    @Deprecated
    public static final DicomTag
    TAG_commandMagnificationType = new DicomTag(0x00005180L);
    @Deprecated
    public static final DicomTag
    TAG_erase = new DicomTag(0x00005190L);
    @Deprecated
    public static final DicomTag
    TAG_print = new DicomTag(0x000051A0L);
    @Deprecated
    public static final DicomTag
    TAG_overlays = new DicomTag(0x000051B0L);

    /**
     * Groups 0x0002 and 0x0004 share this declaration, ordered by value. For example, 0x00041220L
     * is group 0x0004, element 0x1220, and 0x00020010L is group 0x0002, element 0x0010. Every
     * value here fits in 32 bits, so the upper half of each long is always zero.
     */
    public static final DicomTag
    TAG_fileMetaInformationGroupLength = new DicomTag(0x00020000L),
    TAG_fileMetaInformationVersion = new DicomTag(0x00020001L),
    TAG_mediaStorageSOPClassUID = new DicomTag(0x00020002L),
    TAG_mediaStorageSOPInstanceUID = new DicomTag(0x00020003L),
    TAG_transferSyntaxUID = new DicomTag(0x00020010L),
    TAG_implementationClassUID = new DicomTag(0x00020012L),
    TAG_implementationVersionName = new DicomTag(0x00020013L),
    TAG_sourceApplicationEntityTitle = new DicomTag(0x00020016L),
    TAG_sendingApplicationEntityTitle = new DicomTag(0x00020017L),
    TAG_receivingApplicationEntityTitle = new DicomTag(0x00020018L),
    TAG_privateInformationCreatorUID = new DicomTag(0x00020100L),
    TAG_privateInformation = new DicomTag(0x00020102L),
    TAG_fileSetID = new DicomTag(0x00041130L),
    TAG_fileSetDescriptorFileID = new DicomTag(0x00041141L),
    TAG_specificCharacterSetOfFileSetDescriptorFile = new DicomTag(0x00041142L),
    TAG_offsetOfTheFirstDirectoryRecordOfTheRootDirectoryEntity = new DicomTag(0x00041200L),
    TAG_offsetOfTheLastDirectoryRecordOfTheRootDirectoryEntity = new DicomTag(0x00041202L),
    TAG_fileSetConsistencyFlag = new DicomTag(0x00041212L),
    TAG_directoryRecordSequence = new DicomTag(0x00041220L),
    TAG_offsetOfTheNextDirectoryRecord = new DicomTag(0x00041400L),
    TAG_recordInUseFlag = new DicomTag(0x00041410L),
    TAG_offsetOfReferencedLowerLevelDirectoryEntity = new DicomTag(0x00041420L),
    TAG_directoryRecordType = new DicomTag(0x00041430L),
    TAG_privateRecordUID = new DicomTag(0x00041432L),
    TAG_referencedFileID = new DicomTag(0x00041500L);

    /**
     * This single deprecated tag in group 0x0004 is why the surrounding non-deprecated tags are
     * split into two declarations, one before it and one after it. Moving it into either list
     * would deprecate that whole list.
     */
    @Deprecated
    public static final DicomTag
    TAG_mrdrDirectoryRecordOffset = new DicomTag(0x00041504L);

    public static final DicomTag
    TAG_referencedSOPClassUIDInFile = new DicomTag(0x00041510L),
    TAG_referencedSOPInstanceUIDInFile = new DicomTag(0x00041511L),
    TAG_referencedTransferSyntaxUIDInFile = new DicomTag(0x00041512L),
    TAG_referencedRelatedGeneralSOPClassUIDInFile = new DicomTag(0x0004151AL);

    @Deprecated
    public static final DicomTag
    TAG_numberOfReferences = new DicomTag(0x00041600L);
    /**
     * This is the first group 0x0008 tag and is deprecated. The following non-deprecated group
     * 0x0008 tags therefore start a new declaration instead of continuing the group 0x0004 list.
     */
    @Deprecated
    public static final DicomTag
    TAG_lengthToEnd = new DicomTag(0x00080001L);

    /**
     * Group 0x0008, elements 0x0005 to 0x0008. For example, 0x00080005L has element 0x0005 in its
     * low 16 bits.
     */
    public static final DicomTag
    TAG_specificCharacterSet = new DicomTag(0x00080005L),
    TAG_languageCodeSequence = new DicomTag(0x00080006L),
    TAG_imageType = new DicomTag(0x00080008L);

    @Deprecated
    public static final DicomTag
    TAG_recognitionCode = new DicomTag(0x00080010L);

    /**
     * Element values may use hex digits above 9 in the low byte. 0x0008001AL is group 0x0008,
     * element 0x001A (26 decimal), so it sits between 0x0018 and 0x0020.
     */
    public static final DicomTag
    TAG_instanceCreationDate = new DicomTag(0x00080012L),
    TAG_instanceCreationTime = new DicomTag(0x00080013L),
    TAG_instanceCreatorUID = new DicomTag(0x00080014L),
    TAG_instanceCoercionDateTime = new DicomTag(0x00080015L),
    TAG_sopClassUID = new DicomTag(0x00080016L),
    TAG_sopInstanceUID = new DicomTag(0x00080018L),
    TAG_relatedGeneralSOPClassUID = new DicomTag(0x0008001AL),
    TAG_originalSpecializedSOPClassUID = new DicomTag(0x0008001BL),
    TAG_studyDate = new DicomTag(0x00080020L),
    TAG_seriesDate = new DicomTag(0x00080021L),
    TAG_acquisitionDate = new DicomTag(0x00080022L),
    TAG_contentDate = new DicomTag(0x00080023L);

    @Deprecated
    public static final DicomTag
    TAG_overlayDate = new DicomTag(0x00080024L);
    @Deprecated
    public static final DicomTag
    TAG_curveDate = new DicomTag(0x00080025L);

    public static final DicomTag
    TAG_acquisitionDateTime = new DicomTag(0x0008002AL),
    TAG_studyTime = new DicomTag(0x00080030L),
    TAG_seriesTime = new DicomTag(0x00080031L),
    TAG_acquisitionTime = new DicomTag(0x00080032L),
    TAG_contentTime = new DicomTag(0x00080033L);

    @Deprecated
    public static final DicomTag
    TAG_overlayTime = new DicomTag(0x00080034L);
    @Deprecated
    public static final DicomTag
    TAG_curveTime = new DicomTag(0x00080035L);
    @Deprecated
    public static final DicomTag
    TAG_dataSetType = new DicomTag(0x00080040L);
    @Deprecated
    public static final DicomTag
    TAG_dataSetSubtype = new DicomTag(0x00080041L);
    @Deprecated
    public static final DicomTag
    TAG_nuclearMedicineSeriesType = new DicomTag(0x00080042L);

    /**
     * Declaration order in this list is not strictly ascending by tag value.
     * deidentificationActionSequence (0x00080305) is declared after identifyingPrivateElements
     * (0x00080306), so code that needs tags in order must sort by value rather than rely on field
     * order.
     */
    public static final DicomTag
    TAG_accessionNumber = new DicomTag(0x00080050L),
    TAG_issuerOfAccessionNumberSequence = new DicomTag(0x00080051L),
    TAG_queryRetrieveLevel = new DicomTag(0x00080052L),
    TAG_queryRetrieveView = new DicomTag(0x00080053L),
    TAG_retrieveAETitle = new DicomTag(0x00080054L),
    TAG_instanceAvailability = new DicomTag(0x00080056L),
    TAG_failedSOPInstanceUIDList = new DicomTag(0x00080058L),
    TAG_modality = new DicomTag(0x00080060L),
    TAG_modalitiesInStudy = new DicomTag(0x00080061L),
    TAG_sopClassesInStudy = new DicomTag(0x00080062L),
    TAG_conversionType = new DicomTag(0x00080064L),
    TAG_presentationIntentType = new DicomTag(0x00080068L),
    TAG_manufacturer = new DicomTag(0x00080070L),
    TAG_institutionName = new DicomTag(0x00080080L),
    TAG_institutionAddress = new DicomTag(0x00080081L),
    TAG_institutionCodeSequence = new DicomTag(0x00080082L),
    TAG_referringPhysicianName = new DicomTag(0x00080090L),
    TAG_referringPhysicianAddress = new DicomTag(0x00080092L),
    TAG_referringPhysicianTelephoneNumbers = new DicomTag(0x00080094L),
    TAG_referringPhysicianIdentificationSequence = new DicomTag(0x00080096L),
    TAG_consultingPhysicianName = new DicomTag(0x0008009CL),
    TAG_consultingPhysicianIdentificationSequence = new DicomTag(0x0008009DL),
    TAG_codeValue = new DicomTag(0x00080100L),
    TAG_extendedCodeValue = new DicomTag(0x00080101L),
    TAG_codingSchemeDesignator = new DicomTag(0x00080102L),
    TAG_codingSchemeVersion = new DicomTag(0x00080103L),
    TAG_codeMeaning = new DicomTag(0x00080104L),
    TAG_mappingResource = new DicomTag(0x00080105L),
    TAG_contextGroupVersion = new DicomTag(0x00080106L),
    TAG_contextGroupLocalVersion = new DicomTag(0x00080107L),
    TAG_extendedCodeMeaning = new DicomTag(0x00080108L),
    TAG_contextGroupExtensionFlag = new DicomTag(0x0008010BL),
    TAG_codingSchemeUID = new DicomTag(0x0008010CL),
    TAG_contextGroupExtensionCreatorUID = new DicomTag(0x0008010DL),
    TAG_contextIdentifier = new DicomTag(0x0008010FL),
    TAG_codingSchemeIdentificationSequence = new DicomTag(0x00080110L),
    TAG_codingSchemeRegistry = new DicomTag(0x00080112L),
    TAG_codingSchemeExternalID = new DicomTag(0x00080114L),
    TAG_codingSchemeName = new DicomTag(0x00080115L),
    TAG_codingSchemeResponsibleOrganization = new DicomTag(0x00080116L),
    TAG_contextUID = new DicomTag(0x00080117L),
    TAG_mappingResourceUID = new DicomTag(0x00080118L),
    TAG_longCodeValue = new DicomTag(0x00080119L),
    TAG_urnCodeValue = new DicomTag(0x00080120L),
    TAG_equivalentCodeSequence = new DicomTag(0x00080121L),
    TAG_timezoneOffsetFromUTC = new DicomTag(0x00080201L),
    TAG_privateDataElementCharacteristicsSequence = new DicomTag(0x00080300L),
    TAG_privateGroupReference = new DicomTag(0x00080301L),
    TAG_privateCreatorReference = new DicomTag(0x00080302L),
    TAG_blockIdentifyingInformationStatus = new DicomTag(0x00080303L),
    TAG_nonidentifyingPrivateElements = new DicomTag(0x00080304L),
    TAG_identifyingPrivateElements = new DicomTag(0x00080306L),
    TAG_deidentificationActionSequence = new DicomTag(0x00080305L),
    TAG_deidentificationAction = new DicomTag(0x00080307L);

    /**
     * Deprecated and given its own declaration, so the lists before and after it stay
     * undeprecated.
     */
    @Deprecated
    public static final DicomTag
    TAG_networkID = new DicomTag(0x00081000L);

    /**
     * 0x0008103EL is group 0x0008, element 0x103E. It falls after 0x1032 and before 0x103F because
     * element values compare as 16-bit numbers.
     */
    public static final DicomTag
    TAG_stationName = new DicomTag(0x00081010L),
    TAG_studyDescription = new DicomTag(0x00081030L),
    TAG_procedureCodeSequence = new DicomTag(0x00081032L),
    TAG_seriesDescription = new DicomTag(0x0008103EL),
    TAG_seriesDescriptionCodeSequence = new DicomTag(0x0008103FL),
    TAG_institutionalDepartmentName = new DicomTag(0x00081040L),
    TAG_physiciansOfRecord = new DicomTag(0x00081048L),
    TAG_physiciansOfRecordIdentificationSequence = new DicomTag(0x00081049L),
    TAG_performingPhysicianName = new DicomTag(0x00081050L),
    TAG_performingPhysicianIdentificationSequence = new DicomTag(0x00081052L),
    TAG_nameOfPhysiciansReadingStudy = new DicomTag(0x00081060L),
    TAG_physiciansReadingStudyIdentificationSequence = new DicomTag(0x00081062L),
    TAG_operatorsName = new DicomTag(0x00081070L),
    TAG_operatorIdentificationSequence = new DicomTag(0x00081072L),
    TAG_admittingDiagnosesDescription = new DicomTag(0x00081080L),
    TAG_admittingDiagnosesCodeSequence = new DicomTag(0x00081084L),
    TAG_manufacturerModelName = new DicomTag(0x00081090L);

    @Deprecated
    public static final DicomTag
    TAG_referencedResultsSequence = new DicomTag(0x00081100L);

    public static final DicomTag
    TAG_referencedStudySequence = new DicomTag(0x00081110L),
    TAG_referencedPerformedProcedureStepSequence = new DicomTag(0x00081111L),
    TAG_referencedSeriesSequence = new DicomTag(0x00081115L),
    TAG_referencedPatientSequence = new DicomTag(0x00081120L),
    TAG_referencedVisitSequence = new DicomTag(0x00081125L);

    @Deprecated
    public static final DicomTag
    TAG_referencedOverlaySequence = new DicomTag(0x00081130L);

    public static final DicomTag
    TAG_referencedStereometricInstanceSequence = new DicomTag(0x00081134L),
    TAG_referencedWaveformSequence = new DicomTag(0x0008113AL),
    TAG_referencedImageSequence = new DicomTag(0x00081140L);

    @Deprecated
    public static final DicomTag
    TAG_referencedCurveSequence = new DicomTag(0x00081145L);

    /**
     * Continues group 0x0008 after the deprecated referencedCurveSequence, so this is a separate
     * declaration. 0x0008115AL is element 0x115A.
     */
    public static final DicomTag
    TAG_referencedInstanceSequence = new DicomTag(0x0008114AL),
    TAG_referencedRealWorldValueMappingInstanceSequence = new DicomTag(0x0008114BL),
    TAG_referencedSOPClassUID = new DicomTag(0x00081150L),
    TAG_referencedSOPInstanceUID = new DicomTag(0x00081155L),
    TAG_sopClassesSupported = new DicomTag(0x0008115AL),
    TAG_referencedFrameNumber = new DicomTag(0x00081160L),
    TAG_simpleFrameList = new DicomTag(0x00081161L),
    TAG_calculatedFrameList = new DicomTag(0x00081162L),
    TAG_timeRange = new DicomTag(0x00081163L),
    TAG_frameExtractionSequence = new DicomTag(0x00081164L),
    TAG_multiFrameSourceSOPInstanceUID = new DicomTag(0x00081167L),
    TAG_retrieveURL = new DicomTag(0x00081190L),
    TAG_transactionUID = new DicomTag(0x00081195L),
    TAG_warningReason = new DicomTag(0x00081196L),
    TAG_failureReason = new DicomTag(0x00081197L),
    TAG_failedSOPSequence = new DicomTag(0x00081198L),
    TAG_referencedSOPSequence = new DicomTag(0x00081199L),
    TAG_studiesContainingOtherReferencedInstancesSequence = new DicomTag(0x00081200L),
    TAG_relatedSeriesSequence = new DicomTag(0x00081250L);

    @Deprecated
    public static final DicomTag
    TAG_lossyImageCompressionRetired = new DicomTag(0x00082110L);

    /**
     * Resumes group 0x0008 just after the deprecated lossyImageCompressionRetired (element
     * 0x2110). The next tag here starts at element 0x2111.
     */
    public static final DicomTag
    TAG_derivationDescription = new DicomTag(0x00082111L),
    TAG_sourceImageSequence = new DicomTag(0x00082112L),
    TAG_stageName = new DicomTag(0x00082120L),
    TAG_stageNumber = new DicomTag(0x00082122L),
    TAG_numberOfStages = new DicomTag(0x00082124L),
    TAG_viewName = new DicomTag(0x00082127L),
    TAG_viewNumber = new DicomTag(0x00082128L),
    TAG_numberOfEventTimers = new DicomTag(0x00082129L),
    TAG_numberOfViewsInStage = new DicomTag(0x0008212AL),
    TAG_eventElapsedTimes = new DicomTag(0x00082130L),
    TAG_eventTimerNames = new DicomTag(0x00082132L),
    TAG_eventTimerSequence = new DicomTag(0x00082133L),
    TAG_eventTimeOffset = new DicomTag(0x00082134L),
    TAG_eventCodeSequence = new DicomTag(0x00082135L),
    TAG_startTrim = new DicomTag(0x00082142L),
    TAG_stopTrim = new DicomTag(0x00082143L),
    TAG_recommendedDisplayFrameRate = new DicomTag(0x00082144L);

    /**
     * A run of deprecated group 0x0008 tags, each in its own declaration so the annotation stays
     * on that one field.
     */
    @Deprecated
    public static final DicomTag
    TAG_transducerPosition = new DicomTag(0x00082200L);
    @Deprecated
    public static final DicomTag
    TAG_transducerOrientation = new DicomTag(0x00082204L);
    @Deprecated
    public static final DicomTag
    TAG_anatomicStructure = new DicomTag(0x00082208L);

    /**
     * Non-deprecated tags between two deprecated runs. 0x00082218L is group 0x0008, element
     * 0x2218.
     */
    public static final DicomTag
    TAG_anatomicRegionSequence = new DicomTag(0x00082218L),
    TAG_anatomicRegionModifierSequence = new DicomTag(0x00082220L),
    TAG_primaryAnatomicStructureSequence = new DicomTag(0x00082228L),
    TAG_anatomicStructureSpaceOrRegionSequence = new DicomTag(0x00082229L),
    TAG_primaryAnatomicStructureModifierSequence = new DicomTag(0x00082230L);

    @Deprecated
    public static final DicomTag
    TAG_transducerPositionSequence = new DicomTag(0x00082240L);
    @Deprecated
    public static final DicomTag
    TAG_transducerPositionModifierSequence = new DicomTag(0x00082242L);
    @Deprecated
    public static final DicomTag
    TAG_transducerOrientationSequence = new DicomTag(0x00082244L);
    @Deprecated
    public static final DicomTag
    TAG_transducerOrientationModifierSequence = new DicomTag(0x00082246L);
    /**
     * Deprecated tags with element values from 0x2251 to 0x225C. 0x0008225CL is group 0x0008,
     * element 0x225C.
     */
    @Deprecated
    public static final DicomTag
    TAG_anatomicStructureSpaceOrRegionCodeSequenceTrial = new DicomTag(0x00082251L);
    @Deprecated
    public static final DicomTag
    TAG_anatomicPortalOfEntranceCodeSequenceTrial = new DicomTag(0x00082253L);
    @Deprecated
    public static final DicomTag
    TAG_anatomicApproachDirectionCodeSequenceTrial = new DicomTag(0x00082255L);
    @Deprecated
    public static final DicomTag
    TAG_anatomicPerspectiveDescriptionTrial = new DicomTag(0x00082256L);
    @Deprecated
    public static final DicomTag
    TAG_anatomicPerspectiveCodeSequenceTrial = new DicomTag(0x00082257L);
    @Deprecated
    public static final DicomTag
    TAG_anatomicLocationOfExaminingInstrumentDescriptionTrial = new DicomTag(0x00082258L);
    @Deprecated
    public static final DicomTag
    TAG_anatomicLocationOfExaminingInstrumentCodeSequenceTrial = new DicomTag(0x00082259L);
    @Deprecated
    public static final DicomTag
    TAG_anatomicStructureSpaceOrRegionModifierCodeSequenceTrial = new DicomTag(0x0008225AL);
    @Deprecated
    public static final DicomTag
    TAG_onAxisBackgroundAnatomicStructureCodeSequenceTrial = new DicomTag(0x0008225CL);

    /**
     * Group 0x0008 elements in the 0x3xxx range. 0x00083001L is element 0x3001.
     */
    public static final DicomTag
    TAG_alternateRepresentationSequence = new DicomTag(0x00083001L),
    TAG_irradiationEventUID = new DicomTag(0x00083010L),
    TAG_sourceIrradiationEventSequence = new DicomTag(0x00083011L),
    TAG_radiopharmaceuticalAdministrationEventUID = new DicomTag(0x00083012L);

    /**
     * Deprecated and declared alone, between the 0x3xxx list above and the 0x9xxx list below.
     */
    @Deprecated
    public static final DicomTag
    TAG_identifyingComments = new DicomTag(0x00084000L);

    /**
     * The blank line inside this list does not end the declaration. The two tags after it are
     * still part of the same comma list and share its modifiers. These are group 0x0008 elements
     * in the 0x9xxx range: 0x00089215L is group 0x0008, element 0x9215.
     */
    public static final DicomTag
    TAG_frameType = new DicomTag(0x00089007L),
    TAG_referencedImageEvidenceSequence = new DicomTag(0x00089092L),
    TAG_referencedRawDataSequence = new DicomTag(0x00089121L),
    TAG_creatorVersionUID = new DicomTag(0x00089123L),
    TAG_derivationImageSequence = new DicomTag(0x00089124L),
    TAG_sourceImageEvidenceSequence = new DicomTag(0x00089154L),
    TAG_pixelPresentation = new DicomTag(0x00089205L),
    TAG_volumetricProperties = new DicomTag(0x00089206L),
    TAG_volumeBasedCalculationTechnique = new DicomTag(0x00089207L),
    TAG_complexImageComponent = new DicomTag(0x00089208L),
    TAG_acquisitionContrast = new DicomTag(0x00089209L),

    TAG_derivationCodeSequence = new DicomTag(0x00089215L),
    TAG_referencedPresentationStateSequence = new DicomTag(0x00089237L);

    /*
 * Names DICOM tags as constants, among them patient, clinical trial, material, evaluation,
 * calibration, probe, wedge and MR scanning attributes.
     */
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
	

    /*
 * Declares DICOM tag constants for ultrasound, detector, grid, filter, exposure,
 * and MR/CT acquisition attributes.
     */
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

    /*
 * Each constant wraps a 32-bit tag that packs the group number in the high 16 bits and the element
 * number in the low 16 bits, the usual DICOM (gggg,eeee) form. Because these are interface fields,
 * every class that implements this interface can use the names without qualification. If two
 * implemented interfaces declare the same field name, an unqualified use of that name does not
 * compile.
     */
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

    /*
 * Constants that name DICOM tags, covering frame, plane, cardiac and respiratory attributes,
 * ophthalmic measurements and visual field data.
     */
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

    /*
 * Every field here is implicitly public, static and final, so implementing classes and static
 * imports see each tag under the same name. Because the initializers call a constructor, none of
 * them is a compile-time constant. Touching any one field initializes the interface, which
 * constructs every DicomTag declared below at that moment.
     */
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

    /*
 * Constants for DICOM attribute tags, one DicomTag per attribute. Fields in an interface are
 * implicitly public, static and final, so the modifiers written on each line change nothing. A
 * class that implements this interface can use the names unqualified. The initializers call a
 * constructor, so these are not compile-time constants. They are not inlined into other classes,
 * they cannot serve as switch case labels, and they are created when the interface is first
 * initialized. Each field is its own object, and new never hands back an existing instance.
 * Comparing one of these with == against a tag built elsewhere with new is therefore always false.
     */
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

  

    @Deprecated
    public static final DicomTag TAG_requestedProcedureDescriptionTrial = new DicomTag(0x0040_1060L);

    /**
     * Entries run in ascending tag value, group first and element second. Deprecated tags are
     * interleaved at their own value. Keeping that order lets a tag be found by its number. Every
     * value here is below 0x80000000, so none needs the L for its size; the suffix just makes each
     * argument a long.
     */
    public static final DicomTag TAG_personIdentificationCodeSequence = new DicomTag(0x0040_1101L);
    public static final DicomTag TAG_personAddress = new DicomTag(0x0040_1102L);
    public static final DicomTag TAG_personTelephoneNumbers = new DicomTag(0x0040_1103L);
    public static final DicomTag TAG_personTelecomInformation = new DicomTag(0x0040_1104L);
    public static final DicomTag TAG_requestedProcedureComments = new DicomTag(0x0040_1400L);

    @Deprecated
    public static final DicomTag TAG_reasonForTheImagingServiceRequest = new DicomTag(0x0040_2001L);

    public static final DicomTag TAG_issueDateOfImagingServiceRequest = new DicomTag(0x0040_2004L);
    public static final DicomTag TAG_issueTimeOfImagingServiceRequest = new DicomTag(0x0040_2005L);

    /**
     * Two constants share this attribute name. This one, with the Retired suffix, holds
     * 0x0040_2006, and TAG_placerOrderNumberImagingServiceRequest holds 0x0040_2016. All constants
     * live in one namespace, so dropping the suffix would clash with the current name. Only the
     * 2016 tag is not deprecated.
     */
    @Deprecated
    public static final DicomTag TAG_placerOrderNumberImagingServiceRequestRetired = new DicomTag(
        0x0040_2006L);

    /**
     * This is the same pairing as the placer order number. 0x0040_2007 is the deprecated form, and
     * TAG_fillerOrderNumberImagingServiceRequest at 0x0040_2017 is the current one.
     */
    @Deprecated
    public static final DicomTag TAG_fillerOrderNumberImagingServiceRequestRetired = new DicomTag(
        0x0040_2007L);

    public static final DicomTag TAG_orderEnteredBy = new DicomTag(0x0040_2008L);
    public static final DicomTag TAG_orderEntererLocation = new DicomTag(0x0040_2009L);
    public static final DicomTag TAG_orderCallbackPhoneNumber = new DicomTag(0x0040_2010L);
    public static final DicomTag TAG_orderCallbackTelecomInformation = new DicomTag(0x0040_2011L);
    /**
     * This is the current placer order number. Its deprecated twin at 0x0040_2006 carries the same
     * name plus Retired, so the two must not be renamed toward each other.
     */
    public static final DicomTag TAG_placerOrderNumberImagingServiceRequest = new DicomTag(
        0x0040_2016L);

    /**
     * This is the current filler order number. Its deprecated twin is 0x0040_2007.
     */
    public static final DicomTag TAG_fillerOrderNumberImagingServiceRequest = new DicomTag(
        0x0040_2017L);

    public static final DicomTag TAG_imagingServiceRequestComments = new DicomTag(0x0040_2400L);

    public static final DicomTag TAG_confidentialityConstraintOnPatientDataDescription =
        new DicomTag(0x0040_3001L);

    @Deprecated
    public static final DicomTag TAG_generalPurposeScheduledProcedureStepStatus = new DicomTag(
        0x0040_4001L);

    @Deprecated
    public static final DicomTag TAG_generalPurposePerformedProcedureStepStatus = new DicomTag(
        0x0040_4002L);

    @Deprecated
    public static final DicomTag TAG_generalPurposeScheduledProcedureStepPriority = new DicomTag(
        0x0040_4003L);

    @Deprecated
    public static final DicomTag TAG_scheduledProcessingApplicationsCodeSequence = new DicomTag(
        0x0040_4004L);

    /**
     * The 0x0040_40xx block mixes current and deprecated tags. For example, 4005 is current while
     * 4004 and 4006 around it are deprecated, so check the annotation on each tag rather than the
     * block.
     */
    public static final DicomTag TAG_scheduledProcedureStepStartDateTime = new DicomTag(0x0040_4005L);

    /**
     * This is another deprecated tag with no suffix in its name. Rely on the annotation when
     * choosing tags.
     */
    @Deprecated
    public static final DicomTag TAG_multipleCopiesFlag = new DicomTag(0x0040_4006L);

    public static final DicomTag TAG_performedProcessingApplicationsCodeSequence = new DicomTag(
        0x0040_4007L);

    public static final DicomTag TAG_humanPerformerCodeSequence = new DicomTag(0x0040_4009L);

    public static final DicomTag TAG_scheduledProcedureStepModificationDateTime = new DicomTag(
        0x0040_4010L);

    public static final DicomTag TAG_expectedCompletionDateTime = new DicomTag(0x0040_4011L);

    @Deprecated
    public static final DicomTag TAG_resultingGeneralPurposePerformedProcedureStepsSequence =
        new DicomTag(0x0040_4015L);

    @Deprecated
    public static final DicomTag TAG_referencedGeneralPurposeScheduledProcedureStepSequence =
        new DicomTag(0x0040_4016L);

    public static final DicomTag TAG_scheduledWorkitemCodeSequence = new DicomTag(0x0040_4018L);
    public static final DicomTag TAG_performedWorkitemCodeSequence = new DicomTag(0x0040_4019L);
    public static final DicomTag TAG_inputAvailabilityFlag = new DicomTag(0x0040_4020L);

    public static final DicomTag TAG_inputInformationSequence = new DicomTag(0x0040_4021L);

    @Deprecated
    public static final DicomTag TAG_relevantInformationSequence = new DicomTag(0x0040_4022L);

    @Deprecated
    public static final DicomTag TAG_referencedGeneralPurposeScheduledProcedureStepTransactionUID =
        new DicomTag(0x0040_4023L);

    public static final DicomTag TAG_scheduledStationNameCodeSequence = new DicomTag(0x0040_4025L);
    public static final DicomTag TAG_scheduledStationClassCodeSequence = new DicomTag(0x0040_4026L);

    public static final DicomTag TAG_scheduledStationGeographicLocationCodeSequence = new DicomTag(
        0x0040_4027L);

    public static final DicomTag TAG_performedStationNameCodeSequence = new DicomTag(0x0040_4028L);
    public static final DicomTag TAG_performedStationClassCodeSequence = new DicomTag(0x0040_4029L);

    public static final DicomTag TAG_performedStationGeographicLocationCodeSequence = new DicomTag(
        0x0040_4030L);

    @Deprecated
    public static final DicomTag TAG_requestedSubsequentWorkitemCodeSequence = new DicomTag(
        0x0040_4031L);

    @Deprecated
    public static final DicomTag TAG_nonDICOMOutputCodeSequence = new DicomTag(0x0040_4032L);

    public static final DicomTag TAG_outputInformationSequence = new DicomTag(0x0040_4033L);

    public static final DicomTag TAG_scheduledHumanPerformersSequence = new DicomTag(0x0040_4034L);

    public static final DicomTag TAG_actualHumanPerformersSequence = new DicomTag(0x0040_4035L);
    public static final DicomTag TAG_humanPerformerOrganization = new DicomTag(0x0040_4036L);
    public static final DicomTag TAG_humanPerformerName = new DicomTag(0x0040_4037L);

    public static final DicomTag TAG_rawDataHandling = new DicomTag(0x0040_4040L);

    public static final DicomTag TAG_inputReadinessState = new DicomTag(0x0040_4041L);

    public static final DicomTag TAG_performedProcedureStepStartDateTime = new DicomTag(0x0040_4050L);

    public static final DicomTag TAG_performedProcedureStepEndDateTime = new DicomTag(0x0040_4051L);

    public static final DicomTag TAG_procedureStepCancellationDateTime = new DicomTag(0x0040_4052L);

    public static final DicomTag TAG_entranceDoseInmGy = new DicomTag(0x0040_8302L);

    public static final DicomTag TAG_parametricMapFrameTypeSequence = new DicomTag(0x0040_9092L);

    public static final DicomTag TAG_referencedImageRealWorldValueMappingSequence = new DicomTag(
        0x0040_9094L);

    public static final DicomTag TAG_realWorldValueMappingSequence = new DicomTag(0x0040_9096L);
    public static final DicomTag TAG_pixelValueMappingCodeSequence = new DicomTag(0x0040_9098L);

    public static final DicomTag TAG_lutLabel = new DicomTag(0x0040_9210L);

    /**
     * The real world value tags are not contiguous: LastValueMapped is 0x0040_9211, LUTData 9212
     * and FirstValueMapped 9216. Sorting by name would not match sorting by tag here.
     */
    public static final DicomTag TAG_realWorldValueLastValueMapped = new DicomTag(0x0040_9211L);
    public static final DicomTag TAG_realWorldValueLUTData = new DicomTag(0x0040_9212L);
    public static final DicomTag TAG_realWorldValueFirstValueMapped = new DicomTag(0x0040_9216L);
    public static final DicomTag TAG_quantityDefinitionSequence = new DicomTag(0x0040_9220L);

    /**
     * Intercept is 0x0040_9224 and Slope is 0x0040_9225. They are adjacent elements, so a mixup in
     * a copied literal would silently swap the two.
     */
    public static final DicomTag TAG_realWorldValueIntercept = new DicomTag(0x0040_9224L);
    public static final DicomTag TAG_realWorldValueSlope = new DicomTag(0x0040_9225L);

    @Deprecated
    public static final DicomTag TAG_findingsFlagTrial = new DicomTag(0x0040_A007L);

    public static final DicomTag TAG_relationshipType = new DicomTag(0x0040_A010L);

    @Deprecated
    public static final DicomTag TAG_findingsSequenceTrial = new DicomTag(0x0040_A020L);

    @Deprecated
    public static final DicomTag TAG_findingsGroupUIDTrial = new DicomTag(0x0040_A021L);

    @Deprecated
    public static final DicomTag TAG_referencedFindingsGroupUIDTrial = new DicomTag(0x0040_A022L);

    @Deprecated
    public static final DicomTag TAG_findingsGroupRecordingDateTrial = new DicomTag(0x0040_A023L);

    @Deprecated
    public static final DicomTag TAG_findingsGroupRecordingTimeTrial = new DicomTag(0x0040_A024L);

    @Deprecated
    public static final DicomTag TAG_findingsSourceCategoryCodeSequenceTrial = new DicomTag(
        0x0040_A026L);

    public static final DicomTag TAG_verifyingOrganization = new DicomTag(0x0040_A027L);

    @Deprecated
    public static final DicomTag TAG_documentingOrganizationIdentifierCodeSequenceTrial = new DicomTag(
        0x0040_A028L);

    public static final DicomTag TAG_verificationDateTime = new DicomTag(0x0040_A030L);

    /**
     * This is the current observation date-and-time tag. The deprecated TAG_observationDateTrial
     * and TAG_observationTimeTrial at 0x0040_A192 and A193 split the same idea into two values.
     */
    public static final DicomTag TAG_observationDateTime = new DicomTag(0x0040_A032L);

    public static final DicomTag TAG_valueType = new DicomTag(0x0040_A040L);

    public static final DicomTag TAG_conceptNameCodeSequence = new DicomTag(0x0040_A043L);

    @Deprecated
    public static final DicomTag TAG_measurementPrecisionDescriptionTrial = new DicomTag(
        0x0040_A047L);

    public static final DicomTag TAG_continuityOfContent = new DicomTag(0x0040_A050L);

    @Deprecated
    public static final DicomTag TAG_urgencyOrPriorityAlertsTrial = new DicomTag(0x0040_A057L);

    @Deprecated
    public static final DicomTag TAG_sequencingIndicatorTrial = new DicomTag(0x0040_A060L);

    @Deprecated
    public static final DicomTag TAG_documentIdentifierCodeSequenceTrial = new DicomTag(0x0040_A066L);

    @Deprecated
    public static final DicomTag TAG_documentAuthorTrial = new DicomTag(0x0040_A067L);

    @Deprecated
    public static final DicomTag TAG_documentAuthorIdentifierCodeSequenceTrial = new DicomTag(
        0x0040_A068L);

    @Deprecated
    public static final DicomTag TAG_identifierCodeSequenceTrial = new DicomTag(0x0040_A070L);

    public static final DicomTag TAG_verifyingObserverSequence = new DicomTag(0x0040_A073L);

    @Deprecated
    public static final DicomTag TAG_objectBinaryIdentifierTrial = new DicomTag(0x0040_A074L);

    public static final DicomTag TAG_verifyingObserverName = new DicomTag(0x0040_A075L);

    @Deprecated
    public static final DicomTag TAG_documentingObserverIdentifierCodeSequenceTrial = new DicomTag(
        0x0040_A076L);

    public static final DicomTag TAG_authorObserverSequence = new DicomTag(0x0040_A078L);
    /**
     * Letters in the element are hex digits, and the trailing L is the long suffix, not a digit.
     * For example, 0x0040_A07AL is 0x0040A07A = 64 × 65536 + 41082 = 4235386, which is group
     * 0x0040, element 0xA07A.
     */
    public static final DicomTag TAG_participantSequence = new DicomTag(0x0040_A07AL);
    public static final DicomTag TAG_custodialOrganizationSequence = new DicomTag(0x0040_A07CL);
    public static final DicomTag TAG_participationType = new DicomTag(0x0040_A080L);
    public static final DicomTag TAG_participationDateTime = new DicomTag(0x0040_A082L);
    public static final DicomTag TAG_observerType = new DicomTag(0x0040_A084L);

    @Deprecated
    public static final DicomTag TAG_procedureIdentifierCodeSequenceTrial = new DicomTag(
        0x0040_A085L);

    public static final DicomTag TAG_verifyingObserverIdentificationCodeSequence = new DicomTag(
        0x0040_A088L);

    @Deprecated
    public static final DicomTag TAG_objectDirectoryBinaryIdentifierTrial = new DicomTag(0x0040_A089L);

    /**
     * This tag is deprecated, but its name carries no Trial or Retired suffix. The annotation, not
     * the name, is the only marker here.
     */
    @Deprecated
    public static final DicomTag TAG_equivalentCDADocumentSequence = new DicomTag(0x0040_A090L);

    public static final DicomTag TAG_referencedWaveformChannels = new DicomTag(0x0040_A0B0L);

    @Deprecated
    public static final DicomTag TAG_dateOfDocumentOrVerbalTransactionTrial = new DicomTag(
        0x0040_A110L);

    @Deprecated
    public static final DicomTag TAG_timeOfDocumentCreationOrVerbalTransactionTrial = new DicomTag(
        0x0040_A112L);

    /**
     * Despite their generic names, these five constants are group 0x0040 elements A120 to A124. A
     * date, time, person name or UID tag from another group is not any of these and needs its own
     * constant.
     */
    public static final DicomTag TAG_dateTime = new DicomTag(0x0040_A120L);
    public static final DicomTag TAG_date = new DicomTag(0x0040_A121L);
    public static final DicomTag TAG_time = new DicomTag(0x0040_A122L);
    public static final DicomTag TAG_personName = new DicomTag(0x0040_A123L);
    public static final DicomTag TAG_uid = new DicomTag(0x0040_A124L);

    @Deprecated
    public static final DicomTag TAG_reportStatusIDTrial = new DicomTag(0x0040_A125L);

    public static final DicomTag TAG_temporalRangeType = new DicomTag(0x0040_A130L);

    public static final DicomTag TAG_referencedSamplePositions = new DicomTag(0x0040_A132L);

    public static final DicomTag TAG_referencedFrameNumbers = new DicomTag(0x0040_A136L);

    public static final DicomTag TAG_referencedTimeOffsets = new DicomTag(0x0040_A138L);

    public static final DicomTag TAG_referencedDateTime = new DicomTag(0x0040_A13AL);
    public static final DicomTag TAG_textValue = new DicomTag(0x0040_A160L);

    /**
     * Elements A161 to A163 sit next to TAG_textValue at A160 and are all current. The rational
     * numerator and denominator are separate tags, so both must be read to form one value.
     */
    public static final DicomTag TAG_floatingPointValue = new DicomTag(0x0040_A161L);

    public static final DicomTag TAG_rationalNumeratorValue = new DicomTag(0x0040_A162L);

    public static final DicomTag TAG_rationalDenominatorValue = new DicomTag(0x0040_A163L);

    @Deprecated
    public static final DicomTag TAG_observationCategoryCodeSequenceTrial = new DicomTag(0x0040_A167L);

    public static final DicomTag TAG_conceptCodeSequence = new DicomTag(0x0040_A168L);

    @Deprecated
    public static final DicomTag TAG_bibliographicCitationTrial = new DicomTag(0x0040_A16AL);

    public static final DicomTag TAG_purposeOfReferenceCodeSequence = new DicomTag(0x0040_A170L);

    public static final DicomTag TAG_observationUID = new DicomTag(0x0040_A171L);

    @Deprecated
    public static final DicomTag TAG_referencedObservationUIDTrial = new DicomTag(0x0040_A172L);

    @Deprecated
    public static final DicomTag TAG_referencedObservationClassTrial = new DicomTag(0x0040_A173L);

    @Deprecated
    public static final DicomTag TAG_referencedObjectObservationClassTrial = new DicomTag(0x0040_A174L);

    public static final DicomTag TAG_annotationGroupNumber = new DicomTag(0x0040_A180L);

    @Deprecated
    public static final DicomTag TAG_observationDateTrial = new DicomTag(0x0040_A192L);

    @Deprecated
    public static final DicomTag TAG_observationTimeTrial = new DicomTag(0x0040_A193L);

    @Deprecated
    public static final DicomTag TAG_measurementAutomationTrial = new DicomTag(0x0040_A194L);

    public static final DicomTag TAG_modifierCodeSequence = new DicomTag(0x0040_A195L);

    @Deprecated
    public static final DicomTag TAG_identificationDescriptionTrial = new DicomTag(0x0040_A224L);

    @Deprecated
    public static final DicomTag TAG_coordinatesSetGeometricTypeTrial = new DicomTag(0x0040_A290L);

    @Deprecated
    public static final DicomTag TAG_algorithmCodeSequenceTrial = new DicomTag(0x0040_A296L);

    @Deprecated
    public static final DicomTag TAG_algorithmDescriptionTrial = new DicomTag(0x0040_A297L);

    @Deprecated
    public static final DicomTag TAG_pixelCoordinatesSetTrial = new DicomTag(0x0040_A29AL);

    public static final DicomTag TAG_measuredValueSequence = new DicomTag(0x0040_A300L);

    public static final DicomTag TAG_numericValueQualifierCodeSequence = new DicomTag(0x0040_A301L);

    @Deprecated
    public static final DicomTag TAG_currentObserverTrial = new DicomTag(0x0040_A307L);

    public static final DicomTag TAG_numericValue = new DicomTag(0x0040_A30AL);

    @Deprecated
    public static final DicomTag TAG_referencedAccessionSequenceTrial = new DicomTag(0x0040_A313L);

    @Deprecated
    public static final DicomTag TAG_reportStatusCommentTrial = new DicomTag(0x0040_A33AL);

    @Deprecated
    public static final DicomTag TAG_procedureContextSequenceTrial = new DicomTag(0x0040_A340L);

    @Deprecated
    public static final DicomTag TAG_verbalSourceTrial = new DicomTag(0x0040_A352L);
    @Deprecated
    public static final DicomTag TAG_addressTrial = new DicomTag(0x0040_A353L);
    @Deprecated
    public static final DicomTag TAG_telephoneNumberTrial = new DicomTag(0x0040_A354L);

    @Deprecated
    public static final DicomTag TAG_verbalSourceIdentifierCodeSequenceTrial = new DicomTag(
        0x0040_A358L);

    public static final DicomTag TAG_predecessorDocumentsSequence = new DicomTag(0x0040_A360L);

    public static final DicomTag TAG_referencedRequestSequence = new DicomTag(0x0040_A370L);

    public static final DicomTag TAG_performedProcedureCodeSequence = new DicomTag(0x0040_A372L);

    public static final DicomTag TAG_currentRequestedProcedureEvidenceSequence = new DicomTag(
        0x0040_A375L);

    @Deprecated
    public static final DicomTag TAG_reportDetailSequenceTrial = new DicomTag(0x0040_A380L);

    public static final DicomTag TAG_pertinentOtherEvidenceSequence = new DicomTag(0x0040_A385L);

    /**
     * In this name and the other hl7 names, the prefix is part of the identifier as written.
     * Callers must spell it in lower case.
     */
    public static final DicomTag TAG_hl7StructuredDocumentReferenceSequence = new DicomTag(0x0040_A390L);

    @Deprecated
    public static final DicomTag TAG_observationSubjectUIDTrial = new DicomTag(0x0040_A402L);

    @Deprecated
    public static final DicomTag TAG_observationSubjectClassTrial = new DicomTag(0x0040_A403L);

    @Deprecated
    public static final DicomTag TAG_observationSubjectTypeCodeSequenceTrial = new DicomTag(
        0x0040_A404L);

    public static final DicomTag TAG_completionFlag = new DicomTag(0x0040_A491L);

    public static final DicomTag TAG_completionFlagDescription = new DicomTag(0x0040_A492L);

    public static final DicomTag TAG_verificationFlag = new DicomTag(0x0040_A493L);

    public static final DicomTag TAG_archiveRequested = new DicomTag(0x0040_A494L);

    public static final DicomTag TAG_preliminaryFlag = new DicomTag(0x0040_A496L);

    public static final DicomTag TAG_contentTemplateSequence = new DicomTag(0x0040_A504L);

    public static final DicomTag TAG_identicalDocumentsSequence = new DicomTag(0x0040_A525L);

    @Deprecated
    public static final DicomTag TAG_observationSubjectContextFlagTrial = new DicomTag(0x0040_A600L);

    @Deprecated
    public static final DicomTag TAG_observerContextFlagTrial = new DicomTag(0x0040_A601L);

    @Deprecated
    public static final DicomTag TAG_procedureContextFlagTrial = new DicomTag(0x0040_A603L);

    public static final DicomTag TAG_contentSequence = new DicomTag(0x0040_A730L);

    @Deprecated
    public static final DicomTag TAG_relationshipSequenceTrial = new DicomTag(0x0040_A731L);

    @Deprecated
    public static final DicomTag TAG_relationshipTypeCodeSequenceTrial = new DicomTag(0x0040_A732L);

    @Deprecated
    public static final DicomTag TAG_languageCodeSequenceTrial = new DicomTag(0x0040_A744L);

    @Deprecated
    public static final DicomTag TAG_uniformResourceLocatorTrial = new DicomTag(0x0040_A992L);

    public static final DicomTag TAG_waveformAnnotationSequence = new DicomTag(0x0040_B020L);

    public static final DicomTag TAG_templateIdentifier = new DicomTag(0x0040_DB00L);

    /**
     * Among the template constants, only TAG_templateIdentifier (0x0040_DB00) is current. The
     * version, local version, extension flag and extension UID tags from DB06 to DB0D are all
     * deprecated.
     */
    @Deprecated
    public static final DicomTag TAG_templateVersion = new DicomTag(0x0040_DB06L);

    @Deprecated
    public static final DicomTag TAG_templateLocalVersion = new DicomTag(0x0040_DB07L);

    @Deprecated
    public static final DicomTag TAG_templateExtensionFlag = new DicomTag(0x0040_DB0BL);

    @Deprecated
    public static final DicomTag TAG_templateExtensionOrganizationUID = new DicomTag(0x0040_DB0CL);

    @Deprecated
    public static final DicomTag TAG_templateExtensionCreatorUID = new DicomTag(0x0040_DB0DL);

    public static final DicomTag TAG_referencedContentItemIdentifier = new DicomTag(0x0040_DB73L);

    public static final DicomTag TAG_hl7InstanceIdentifier = new DicomTag(0x0040_E001L);

    public static final DicomTag TAG_hl7DocumentEffectiveTime = new DicomTag(0x0040_E004L);

    public static final DicomTag TAG_hl7DocumentTypeCodeSequence = new DicomTag(0x0040_E006L);

    public static final DicomTag TAG_documentClassCodeSequence = new DicomTag(0x0040_E008L);

    public static final DicomTag TAG_retrieveURI = new DicomTag(0x0040_E010L);

    public static final DicomTag TAG_retrieveLocationUID = new DicomTag(0x0040_E011L);

    public static final DicomTag TAG_typeOfInstances = new DicomTag(0x0040_E020L);

    public static final DicomTag TAG_dicomRetrievalSequence = new DicomTag(0x0040_E021L);

    public static final DicomTag TAG_dicomMediaRetrievalSequence = new DicomTag(0x0040_E022L);

    public static final DicomTag TAG_wadoRetrievalSequence = new DicomTag(0x0040_E023L);

    public static final DicomTag TAG_xdsRetrievalSequence = new DicomTag(0x0040_E024L);

    /**
     * This tag follows the WADO, XDS and media retrieval sequences at E021 to E024. The retrieval
     * sequences form a contiguous run of elements.
     */
    public static final DicomTag TAG_wadorsRetrievalSequence = new DicomTag(0x0040_E025L);

    public static final DicomTag TAG_repositoryUniqueID = new DicomTag(0x0040_E030L);

    public static final DicomTag TAG_homeCommunityID = new DicomTag(0x0040_E031L);

    /**
     * From here the group changes to 0x0042, then to 0x0044 and 0x0046 further down. Every group
     * in this interface is even, because DICOM reserves odd groups for private attributes. All of
     * these are therefore public tags.
     */
    public static final DicomTag TAG_documentTitle = new DicomTag(0x0042_0010L);

    public static final DicomTag TAG_encapsulatedDocument = new DicomTag(0x0042_0011L);

    public static final DicomTag TAG_mimeTypeOfEncapsulatedDocument = new DicomTag(0x0042_0012L);

    public static final DicomTag TAG_sourceInstanceSequence = new DicomTag(0x0042_0013L);

    public static final DicomTag TAG_listOfMIMETypes = new DicomTag(0x0042_0014L);

    public static final DicomTag TAG_productPackageIdentifier = new DicomTag(0x0044_0001L);

    public static final DicomTag TAG_substanceAdministrationApproval = new DicomTag(0x0044_0002L);

    public static final DicomTag TAG_approvalStatusFurtherDescription = new DicomTag(0x0044_0003L);

    public static final DicomTag TAG_approvalStatusDateTime = new DicomTag(0x0044_0004L);

    public static final DicomTag TAG_productTypeCodeSequence = new DicomTag(0x0044_0007L);
    public static final DicomTag TAG_productName = new DicomTag(0x0044_0008L);
    public static final DicomTag TAG_productDescription = new DicomTag(0x0044_0009L);
    /**
     * This literal ends in element 0x000A, and the final L only makes it a long. L is not a hex
     * digit, so it can never belong to the element.
     */
    public static final DicomTag TAG_productLotIdentifier = new DicomTag(0x0044_000AL);

    public static final DicomTag TAG_productExpirationDateTime = new DicomTag(0x0044_000BL);

    public static final DicomTag TAG_substanceAdministrationDateTime = new DicomTag(0x0044_0010L);

    public static final DicomTag TAG_substanceAdministrationNotes = new DicomTag(0x0044_0011L);

    public static final DicomTag TAG_substanceAdministrationDeviceID = new DicomTag(0x0044_0012L);

    public static final DicomTag TAG_productParameterSequence = new DicomTag(0x0044_0013L);

    public static final DicomTag TAG_substanceAdministrationParameterSequence = new DicomTag(0x0044_0019L);

    public static final DicomTag TAG_lensDescription = new DicomTag(0x0046_0012L);

    public static final DicomTag TAG_rightLensSequence = new DicomTag(0x0046_0014L);

    public static final DicomTag TAG_leftLensSequence = new DicomTag(0x0046_0015L);

    public static final DicomTag TAG_unspecifiedLateralityLensSequence = new DicomTag(0x0046_0016L);

    public static final DicomTag TAG_cylinderSequence = new DicomTag(0x0046_0018L);

    public static final DicomTag TAG_prismSequence = new DicomTag(0x0046_0028L);

    public static final DicomTag TAG_horizontalPrismPower = new DicomTag(0x0046_0030L);

    public static final DicomTag TAG_horizontalPrismBase = new DicomTag(0x0046_0032L);

    public static final DicomTag TAG_verticalPrismPower = new DicomTag(0x0046_0034L);

    public static final DicomTag TAG_verticalPrismBase = new DicomTag(0x0046_0036L);

    public static final DicomTag TAG_lensSegmentType = new DicomTag(0x0046_0038L);

    public static final DicomTag TAG_opticalTransmittance = new DicomTag(0x0046_0040L);

    public static final DicomTag TAG_channelWidth = new DicomTag(0x0046_0042L);

    public static final DicomTag TAG_pupilSize = new DicomTag(0x0046_0044L);

    public static final DicomTag TAG_cornealSize = new DicomTag(0x0046_0046L);

    public static final DicomTag TAG_autorefractionRightEyeSequence = new DicomTag(0x0046_0050L);

    public static final DicomTag TAG_autorefractionLeftEyeSequence = new DicomTag(0x0046_0052L);

    /**
     * The pupillary distance elements skip 0x0061. Distance is 0060, near 0062, intermediate 0063
     * and other 0064.
     */
    public static final DicomTag TAG_distancePupillaryDistance = new DicomTag(0x0046_0060L);

    public static final DicomTag TAG_nearPupillaryDistance = new DicomTag(0x0046_0062L);

    public static final DicomTag TAG_intermediatePupillaryDistance = new DicomTag(0x0046_0063L);

    public static final DicomTag TAG_otherPupillaryDistance = new DicomTag(0x0046_0064L);

    public static final DicomTag TAG_keratometryRightEyeSequence = new DicomTag(0x0046_0070L);

    public static final DicomTag TAG_keratometryLeftEyeSequence = new DicomTag(0x0046_0071L);

    public static final DicomTag TAG_steepKeratometricAxisSequence = new DicomTag(0x0046_0074L);

    /**
     * Every field below holds an object, so none is a compile-time constant. The first read of any
     * one of them initializes this interface and constructs all of these DicomTag instances at
     * once, in declaration order. As a worked example of the packing, 0x00460075 splits into group
     * 0x0046 (upper 16 bits) and element 0x0075 (lower 16 bits). Across all groups the
     * declarations run in strictly ascending tag value, and no value appears twice. Insert new
     * tags at their sorted position so that both properties hold and no new name aliases an
     * element that already has one.
     */
    public static final DicomTag TAG_radiusOfCurvature                  = new DicomTag(0x00460075L);
    /**
     * A class that implements this interface sees every name here unqualified. If that class
     * declares a field with the same name it hides the inherited one, and if two implemented
     * interfaces both declare it, an unqualified use fails to compile as ambiguous. Qualifying
     * with BaseDicomTagNames avoids both cases.
     */
    public static final DicomTag TAG_keratometricPower                 = new DicomTag(0x00460076L);
    public static final DicomTag TAG_keratometricAxis                  = new DicomTag(0x00460077L);
    public static final DicomTag TAG_flatKeratometricAxisSequence       = new DicomTag(0x00460080L);
    public static final DicomTag TAG_backgroundColor                   = new DicomTag(0x00460092L);
    public static final DicomTag TAG_optotype                          = new DicomTag(0x00460094L);
    public static final DicomTag TAG_optotypePresentation               = new DicomTag(0x00460095L);
    public static final DicomTag TAG_subjectiveRefractionRightEyeSequence
                                                                       = new DicomTag(0x00460097L);
    public static final DicomTag TAG_subjectiveRefractionLeftEyeSequence = new DicomTag(0x00460098L);
    public static final DicomTag TAG_addNearSequence                   = new DicomTag(0x00460100L);
    public static final DicomTag TAG_addIntermediateSequence            = new DicomTag(0x00460101L);
    public static final DicomTag TAG_addOtherSequence                  = new DicomTag(0x00460102L);
    public static final DicomTag TAG_addPower                          = new DicomTag(0x00460104L);
    public static final DicomTag TAG_viewingDistance                   = new DicomTag(0x00460106L);
    public static final DicomTag TAG_visualAcuityTypeCodeSequence       = new DicomTag(0x00460121L);
    public static final DicomTag TAG_visualAcuityRightEyeSequence       = new DicomTag(0x00460122L);
    public static final DicomTag TAG_visualAcuityLeftEyeSequence       = new DicomTag(0x00460123L);
    public static final DicomTag TAG_visualAcuityBothEyesOpenSequence
                                                                       = new DicomTag(0x00460124L);
    public static final DicomTag TAG_viewingDistanceType                = new DicomTag(0x00460125L);
    public static final DicomTag TAG_visualAcuityModifiers               = new DicomTag(0x00460135L);
    public static final DicomTag TAG_decimalVisualAcuity                = new DicomTag(0x00460137L);
    public static final DicomTag TAG_optotypeDetailedDefinition
                                                                       = new DicomTag(0x00460139L);
    public static final DicomTag TAG_referencedRefractiveMeasurementsSequence
                                                                       = new DicomTag(0x00460145L);
    public static final DicomTag TAG_spherePower                       = new DicomTag(0x00460146L);
    public static final DicomTag TAG_cylinderPower                     = new DicomTag(0x00460147L);
    public static final DicomTag TAG_cornealTopographySurface            = new DicomTag(0x00460201L);
    public static final DicomTag TAG_cornealVertexLocation               = new DicomTag(0x00460202L);
    public static final DicomTag TAG_pupilCentroidXCoordinate            = new DicomTag(0x00460203L);
    public static final DicomTag TAG_pupilCentroidYCoordinate            = new DicomTag(0x00460204L);
    public static final DicomTag TAG_equivalentPupilRadius            = new DicomTag(0x00460205L);
    public static final DicomTag TAG_cornealTopographyMapTypeCodeSequence
                                                                       = new DicomTag(0x00460207L);
    public static final DicomTag TAG_verticesOfTheOutlineOfPupil        = new DicomTag(0x00460208L);
    public static final DicomTag TAG_cornealTopographyMappingNormalsSequence
                                                                       = new DicomTag(0x00460210L);
    public static final DicomTag TAG_maximumCornealCurvatureSequence
                                                                       = new DicomTag(0x00460211L);
    public static final DicomTag TAG_maximumCornealCurvature            = new DicomTag(0x00460212L);
    public static final DicomTag TAG_maximumCornealCurvatureLocation     = new DicomTag(0x00460213L);
    public static final DicomTag TAG_minimumKeratometricSequence
                                                                       = new DicomTag(0x00460215L);
    public static final DicomTag TAG_simulatedKeratometricCylinderSequence
                                                                       = new DicomTag(0x00460218L);
    public static final DicomTag TAG_averageCornealPower               = new DicomTag(0x00460220L);
    public static final DicomTag TAG_cornealISValue                  = new DicomTag(0x00460224L);
    public static final DicomTag TAG_analyzedArea                      = new DicomTag(0x00460227L);
    public static final DicomTag TAG_surfaceRegularityIndex             = new DicomTag(0x00460230L);
    public static final DicomTag TAG_surfaceAsymmetryIndex            = new DicomTag(0x00460232L);
    public static final DicomTag TAG_cornealEccentricityIndex          = new DicomTag(0x00460234L);
    public static final DicomTag TAG_keratoconusPredictionIndex        = new DicomTag(0x00460236L);
    public static final DicomTag TAG_decimalPotentialVisualAcuity       = new DicomTag(0x00460238L);
    public static final DicomTag TAG_cornealTopographyMapQualityEvaluation
                                                                       = new DicomTag(0x00460242L);
    public static final DicomTag TAG_sourceImageCornealProcessedDataSequence
                                                                       = new DicomTag(0x00460244L);
    public static final DicomTag TAG_cornealPointLocation              = new DicomTag(0x00460247L);
    public static final DicomTag TAG_cornealPointEstimated             = new DicomTag(0x00460248L);
    public static final DicomTag TAG_axialPower                      = new DicomTag(0x00460249L);
    public static final DicomTag TAG_tangentialPower                   = new DicomTag(0x00460250L);
    public static final DicomTag TAG_refractivePower                   = new DicomTag(0x00460251L);
    public static final DicomTag TAG_relativeElevation                 = new DicomTag(0x00460252L);
    public static final DicomTag TAG_cornealWavefront                   = new DicomTag(0x00460253L);
    /**
     * The group changes here from 0x0046 to 0x0048. Every group used in this file is even, from
     * 0x0046 through 0x0066. DICOM reserves odd group numbers for private tags, so a standard tag
     * added here should carry an even group as well.
     */
    public static final DicomTag TAG_imagedVolumeWidth                  = new DicomTag(0x00480001L);
    public static final DicomTag TAG_imagedVolumeHeight                 = new DicomTag(0x00480002L);
    public static final DicomTag TAG_imagedVolumeDepth                  = new DicomTag(0x00480003L);
    public static final DicomTag TAG_totalPixelMatrixColumns            = new DicomTag(0x00480006L);
    public static final DicomTag TAG_totalPixelMatrixRows               = new DicomTag(0x00480007L);
    public static final DicomTag TAG_totalPixelMatrixOriginSequence       = new DicomTag(0x00480008L);
    public static final DicomTag TAG_specimenLabelInImage               = new DicomTag(0x00480010L);
    public static final DicomTag TAG_focusMethod                      = new DicomTag(0x00480011L);
    public static final DicomTag TAG_extendedDepthOfField             = new DicomTag(0x00480012L);
    public static final DicomTag TAG_numberOfFocalPlanes              = new DicomTag(0x00480013L);
    public static final DicomTag TAG_distanceBetweenFocalPlanes         = new DicomTag(0x00480014L);
    public static final DicomTag TAG_recommendedAbsentPixelCIELabValue
                                                                       = new DicomTag(0x00480015L);
    public static final DicomTag TAG_illuminatorTypeCodeSequence         = new DicomTag(0x00480100L);
    public static final DicomTag TAG_imageOrientationSlide             = new DicomTag(0x00480102L);
    public static final DicomTag TAG_opticalPathSequence              = new DicomTag(0x00480105L);
    public static final DicomTag TAG_opticalPathIdentifier             = new DicomTag(0x00480106L);
    public static final DicomTag TAG_opticalPathDescription             = new DicomTag(0x00480107L);
    public static final DicomTag TAG_illuminationColorCodeSequence       = new DicomTag(0x00480108L);
    public static final DicomTag TAG_specimenReferenceSequence           = new DicomTag(0x00480110L);
    public static final DicomTag TAG_condenserLensPower               = new DicomTag(0x00480111L);
    public static final DicomTag TAG_objectiveLensPower               = new DicomTag(0x00480112L);
    public static final DicomTag TAG_objectiveLensNumericalAperture    = new DicomTag(0x00480113L);
    public static final DicomTag TAG_paletteColorLookupTableSequence    = new DicomTag(0x00480120L);
    public static final DicomTag TAG_referencedImageNavigationSequence    = new DicomTag(0x00480200L);
    public static final DicomTag TAG_topLeftHandCornerOfLocalizerArea    = new DicomTag(0x00480201L);
    public static final DicomTag TAG_bottomRightHandCornerOfLocalizerArea = new DicomTag(0x00480202L);
    public static final DicomTag TAG_opticalPathIdentificationSequence   = new DicomTag(0x00480207L);
    /**
     * Element digits are hexadecimal, so 0x021A (538) falls between 0x0207 (519) and 0x021E (542).
     * Place new tags by numeric value, not by how the digits read.
     */
    public static final DicomTag TAG_planePositionSlideSequence         = new DicomTag(0x0048021AL);
    public static final DicomTag TAG_columnPositionInTotalImagePixelMatrix
                                                                       = new DicomTag(0x0048021EL);
    public static final DicomTag TAG_rowPositionInTotalImagePixelMatrix   = new DicomTag(0x0048021FL);
    public static final DicomTag TAG_pixelOriginInterpretation            = new DicomTag(0x00480301L);
    /**
     * Group 0x0050 starts here at element 0x0004. For example, 0x00500004 is (0x0050 << 16) |
     * 0x0004, which is 5,242,880 + 4 = 5,242,884 in decimal.
     */
    public static final DicomTag TAG_calibrationImage                  = new DicomTag(0x00500004L);
    public static final DicomTag TAG_deviceSequence                    = new DicomTag(0x00500010L);
    public static final DicomTag TAG_containerComponentTypeCodeSequence  = new DicomTag(0x00500012L);
    public static final DicomTag TAG_containerComponentThickness        = new DicomTag(0x00500013L);
    public static final DicomTag TAG_deviceLength                      = new DicomTag(0x00500014L);
    public static final DicomTag TAG_containerComponentWidth          = new DicomTag(0x00500015L);
    public static final DicomTag TAG_deviceDiameter                    = new DicomTag(0x00500016L);
    public static final DicomTag TAG_deviceDiameterUnits                = new DicomTag(0x00500017L);
    public static final DicomTag TAG_deviceVolume                      = new DicomTag(0x00500018L);
    public static final DicomTag TAG_interMarkerDistance               = new DicomTag(0x00500019L);
    /**
     * Elements 0x001A through 0x001E carry hex letters but still belong to the same group. They
     * sort after 0x0019 and before 0x0020.
     */
    public static final DicomTag TAG_containerComponentMaterial            = new DicomTag(0x0050001AL);
    public static final DicomTag TAG_containerComponentID                  = new DicomTag(0x0050001BL);
    public static final DicomTag TAG_containerComponentLength           = new DicomTag(0x0050001CL);
    public static final DicomTag TAG_containerComponentDiameter         = new DicomTag(0x0050001DL);
    public static final DicomTag TAG_containerComponentDescription        = new DicomTag(0x0050001EL);
    public static final DicomTag TAG_deviceDescription                    = new DicomTag(0x00500020L);
    /**
     * Group 0x0052 begins with element 0x0001. Every constant down to 0x0052003A shares the upper
     * half 0x0052, so each of them is greater than any tag in group 0x0050.
     */
    public static final DicomTag TAG_contrastBolusIngredientPercentByVolume
                                                                       = new DicomTag(0x00520001L);
    public static final DicomTag TAG_octFocalDistance                   = new DicomTag(0x00520002L);
    public static final DicomTag TAG_beamSpotSize                      = new DicomTag(0x00520003L);
    public static final DicomTag TAG_effectiveRefractiveIndex           = new DicomTag(0x00520004L);
    public static final DicomTag TAG_octAcquisitionDomain               = new DicomTag(0x00520006L);
    public static final DicomTag TAG_octOpticalCenterWavelength         = new DicomTag(0x00520007L);
    public static final DicomTag TAG_axialResolution                    = new DicomTag(0x00520008L);
    public static final DicomTag TAG_rangingDepth                       = new DicomTag(0x00520009L);
    public static final DicomTag TAG_aLineRate                         = new DicomTag(0x00520011L);
    public static final DicomTag TAG_aLinesPerFrame                    = new DicomTag(0x00520012L);
    public static final DicomTag TAG_catheterRotationalRate             = new DicomTag(0x00520013L);
    public static final DicomTag TAG_aLinePixelSpacing                  = new DicomTag(0x00520014L);
    public static final DicomTag TAG_modeOfPercutaneousAccessSequence
                                                                       = new DicomTag(0x00520016L);
    public static final DicomTag TAG_intravascularOCTFrameTypeSequence   = new DicomTag(0x00520025L);
    public static final DicomTag TAG_octzOffsetApplied                  = new DicomTag(0x00520026L);
    public static final DicomTag TAG_intravascularFrameContentSequence
                                                                       = new DicomTag(0x00520027L);
    public static final DicomTag TAG_intravascularLongitudinalDistance
                                                                       = new DicomTag(0x00520028L);
    public static final DicomTag TAG_intravascularOCTFrameContentSequence
                                                                       = new DicomTag(0x00520029L);
    public static final DicomTag TAG_octzOffsetCorrection               = new DicomTag(0x00520030L);
    public static final DicomTag TAG_catheterDirectionOfRotation          = new DicomTag(0x00520031L);
    public static final DicomTag TAG_seamLineLocation                        = new DicomTag(0x00520033L);
    public static final DicomTag TAG_firstALineLocation                 = new DicomTag(0x00520034L);
    public static final DicomTag TAG_seamLineIndex                      = new DicomTag(0x00520036L);
    public static final DicomTag TAG_numberOfPaddedALines             = new DicomTag(0x00520038L);
    public static final DicomTag TAG_interpolationType                    = new DicomTag(0x00520039L);
    public static final DicomTag TAG_refractiveIndexApplied            = new DicomTag(0x0052003AL);
    /**
     * The L suffix makes each literal a long. All groups here are below 0x8000, so these
     * particular values would also fit in an int. A group of 0x8000 or higher, however, packs to a
     * value with bit 31 set: 0x80000000 is negative as an int but 2,147,483,648 as a long. Keep
     * the suffix on new entries so the packed value stays non-negative.
     */
    public static final DicomTag TAG_energyWindowVector                  = new DicomTag(0x00540010L);
    public static final DicomTag TAG_numberOfEnergyWindows             = new DicomTag(0x00540011L);
    public static final DicomTag TAG_energyWindowInformationSequence   = new DicomTag(0x00540012L);
    public static final DicomTag TAG_energyWindowRangeSequence         = new DicomTag(0x00540013L);
    public static final DicomTag TAG_energyWindowLowerLimit            = new DicomTag(0x00540014L);
    public static final DicomTag TAG_energyWindowUpperLimit            = new DicomTag(0x00540015L);
    public static final DicomTag TAG_radiopharmaceuticalInformationSequence
                                                                       = new DicomTag(0x00540016L);
    public static final DicomTag TAG_residualSyringeCounts              = new DicomTag(0x00540017L);
    public static final DicomTag TAG_energyWindowName                  = new DicomTag(0x00540018L);
    public static final DicomTag TAG_detectorVector                    = new DicomTag(0x00540020L);
    public static final DicomTag TAG_numberOfDetectors               = new DicomTag(0x00540021L);
    public static final DicomTag TAG_detectorInformationSequence      = new DicomTag(0x00540022L);
    public static final DicomTag TAG_phaseVector                      = new DicomTag(0x00540030L);
    public static final DicomTag TAG_numberOfPhases                  = new DicomTag(0x00540031L);
    public static final DicomTag TAG_phaseInformationSequence          = new DicomTag(0x00540032L);
    public static final DicomTag TAG_numberOfFramesInPhase               = new DicomTag(0x00540033L);
    public static final DicomTag TAG_phaseDelay                       = new DicomTag(0x00540036L);
    public static final DicomTag TAG_pauseBetweenFrames               = new DicomTag(0x00540038L);
    public static final DicomTag TAG_phaseDescription                 = new DicomTag(0x00540039L);
    public static final DicomTag TAG_rotationVector                   = new DicomTag(0x00540050L);
    public static final DicomTag TAG_numberOfRotations               = new DicomTag(0x00540051L);
    public static final DicomTag TAG_rotationInformationSequence       = new DicomTag(0x00540052L);
    public static final DicomTag TAG_numberOfFramesInRotation             = new DicomTag(0x00540053L);
    public static final DicomTag TAG_rrIntervalVector                     = new DicomTag(0x00540060L);
    public static final DicomTag TAG_numberOfRRIntervals             = new DicomTag(0x00540061L);
    public static final DicomTag TAG_gatedInformationSequence          = new DicomTag(0x00540062L);
    public static final DicomTag TAG_dataInformationSequence           = new DicomTag(0x00540063L);
    public static final DicomTag TAG_timeSlotVector                       = new DicomTag(0x00540070L);
    public static final DicomTag TAG_numberOfTimeSlots               = new DicomTag(0x00540071L);
    public static final DicomTag TAG_timeSlotInformationSequence       = new DicomTag(0x00540072L);
    public static final DicomTag TAG_timeSlotTime                     = new DicomTag(0x00540073L);
    public static final DicomTag TAG_sliceVector                      = new DicomTag(0x00540080L);
    public static final DicomTag TAG_numberOfSlices                  = new DicomTag(0x00540081L);
    public static final DicomTag TAG_angularViewVector                  = new DicomTag(0x00540090L);
    public static final DicomTag TAG_timeSliceVector                    = new DicomTag(0x00540100L);
    public static final DicomTag TAG_numberOfTimeSlices                = new DicomTag(0x00540101L);
    public static final DicomTag TAG_startAngle                       = new DicomTag(0x00540200L);
    public static final DicomTag TAG_typeOfDetectorMotion               = new DicomTag(0x00540202L);
    public static final DicomTag TAG_triggerVector                      = new DicomTag(0x00540210L);
    public static final DicomTag TAG_numberOfTriggersInPhase           = new DicomTag(0x00540211L);
    public static final DicomTag TAG_viewCodeSequence                   = new DicomTag(0x00540220L);
    public static final DicomTag TAG_viewModifierCodeSequence           = new DicomTag(0x00540222L);
    public static final DicomTag TAG_radionuclideCodeSequence           = new DicomTag(0x00540300L);
    public static final DicomTag TAG_administrationRouteCodeSequence    = new DicomTag(0x00540302L);
    public static final DicomTag TAG_radiopharmaceuticalCodeSequence    = new DicomTag(0x00540304L);
    public static final DicomTag TAG_calibrationDataSequence           = new DicomTag(0x00540306L);
    public static final DicomTag TAG_energyWindowNumber               = new DicomTag(0x00540308L);
    public static final DicomTag TAG_imageID                         = new DicomTag(0x00540400L);
    public static final DicomTag TAG_patientOrientationCodeSequence     = new DicomTag(0x00540410L);
    public static final DicomTag TAG_patientOrientationModifierCodeSequence
                                                                       = new DicomTag(0x00540412L);
    public static final DicomTag TAG_patientGantryRelationshipCodeSequence
                                                                       = new DicomTag(0x00540414L);
    public static final DicomTag TAG_sliceProgressionDirection          = new DicomTag(0x00540500L);
    public static final DicomTag TAG_scanProgressionDirection           = new DicomTag(0x00540501L);
    /**
     * Element 0x1000 is still in group 0x0054. 0x00541000 splits into group 0x0054 and element
     * 0x1000, so it sorts after 0x00540501 because the element half is larger, not because the
     * group changed.
     */
    public static final DicomTag TAG_seriesType                        = new DicomTag(0x00541000L);
    public static final DicomTag TAG_units                            = new DicomTag(0x00541001L);
    public static final DicomTag TAG_countsSource                     = new DicomTag(0x00541002L);
    public static final DicomTag TAG_reprojectionMethod               = new DicomTag(0x00541004L);
    public static final DicomTag TAG_suvType                          = new DicomTag(0x00541006L);
    public static final DicomTag TAG_randomsCorrectionMethod              = new DicomTag(0x00541100L);
    public static final DicomTag TAG_attenuationCorrectionMethod      = new DicomTag(0x00541101L);
    public static final DicomTag TAG_decayCorrection                 = new DicomTag(0x00541102L);
    public static final DicomTag TAG_reconstructionMethod             = new DicomTag(0x00541103L);
    public static final DicomTag TAG_detectorLinesOfResponseUsed      = new DicomTag(0x00541104L);
    public static final DicomTag TAG_scatterCorrectionMethod           = new DicomTag(0x00541105L);
    public static final DicomTag TAG_axialAcceptance                    = new DicomTag(0x00541200L);
    public static final DicomTag TAG_axialMash                        = new DicomTag(0x00541201L);
    public static final DicomTag TAG_transverseMash                   = new DicomTag(0x00541202L);
    public static final DicomTag TAG_detectorElementSize                 = new DicomTag(0x00541203L);
    public static final DicomTag TAG_coincidenceWindowWidth             = new DicomTag(0x00541210L);
    public static final DicomTag TAG_secondaryCountsType                = new DicomTag(0x00541220L);
    public static final DicomTag TAG_frameReferenceTime                = new DicomTag(0x00541300L);
    public static final DicomTag TAG_primaryPromptsCountsAccumulated     = new DicomTag(0x00541310L);
    public static final DicomTag TAG_secondaryCountsAccumulated           = new DicomTag(0x00541311L);
    public static final DicomTag TAG_sliceSensitivityFactor              = new DicomTag(0x00541320L);
    public static final DicomTag TAG_decayFactor                      = new DicomTag(0x00541321L);
    public static final DicomTag TAG_doseCalibrationFactor             = new DicomTag(0x00541322L);
    public static final DicomTag TAG_scatterFractionFactor               = new DicomTag(0x00541323L);
    public static final DicomTag TAG_deadTimeFactor                   = new DicomTag(0x00541324L);
    public static final DicomTag TAG_imageIndex                        = new DicomTag(0x00541330L);
    @Deprecated
    public static final DicomTag TAG_countsIncluded                    = new DicomTag(0x00541400L);
    /**
     * This field likewise draws a deprecation warning on use, and its value 0x00541401 is
     * unchanged. It sorts directly after TAG_countsIncluded and is the last tag of group 0x0054 in
     * this file.
     */
    @Deprecated
    public static final DicomTag TAG_deadTimeCorrectionFlag            = new DicomTag(0x00541401L);
    /**
     * The jump from group 0x0054 to 0x0060 starts at element 0x3000. A group's first element here
     * need not be near zero: 0x00603000 splits into group 0x0060 and element 0x3000.
     */
    public static final DicomTag TAG_histogramSequence                   = new DicomTag(0x00603000L);
    public static final DicomTag TAG_histogramNumberOfBins                = new DicomTag(0x00603002L);
    public static final DicomTag TAG_histogramFirstBinValue           = new DicomTag(0x00603004L);
    public static final DicomTag TAG_histogramLastBinValue            = new DicomTag(0x00603006L);
    public static final DicomTag TAG_histogramBinWidth                = new DicomTag(0x00603008L);
    public static final DicomTag TAG_histogramExplanation             = new DicomTag(0x00603010L);
    public static final DicomTag TAG_histogramData                    = new DicomTag(0x00603020L);
    /**
     * Group 0x0062 starts again from element 0x0001, which is lower than the 0x3000 elements just
     * above. That is still ascending overall, because the group half 0x0062 outranks 0x0060.
     */
    public static final DicomTag TAG_segmentationType                    = new DicomTag(0x00620001L);
    public static final DicomTag TAG_segmentSequence                     = new DicomTag(0x00620002L);
    public static final DicomTag TAG_segmentedPropertyCategoryCodeSequence
                                                                       = new DicomTag(0x00620003L);
    public static final DicomTag TAG_segmentNumber                          = new DicomTag(0x00620004L);
    public static final DicomTag TAG_segmentLabel                          = new DicomTag(0x00620005L);
    public static final DicomTag TAG_segmentDescription                       = new DicomTag(0x00620006L);
    public static final DicomTag TAG_segmentAlgorithmType                     = new DicomTag(0x00620008L);
    public static final DicomTag TAG_segmentAlgorithmName                    = new DicomTag(0x00620009L);
    /**
     * 0x0062000A follows 0x00620009 in hex. Elements 0x000A through 0x000F run before 0x0010 and
     * must stay in that order.
     */
    public static final DicomTag TAG_segmentIdentificationSequence       = new DicomTag(0x0062000AL);
    public static final DicomTag TAG_referencedSegmentNumber              = new DicomTag(0x0062000BL);
    public static final DicomTag TAG_recommendedDisplayGrayscaleValue
                                                                       = new DicomTag(0x0062000CL);
    public static final DicomTag TAG_recommendedDisplayCIELabValue       = new DicomTag(0x0062000DL);
    public static final DicomTag TAG_maximumFractionalValue              = new DicomTag(0x0062000EL);
    public static final DicomTag TAG_segmentedPropertyTypeCodeSequence
                                                                       = new DicomTag(0x0062000FL);
    public static final DicomTag TAG_segmentationFractionalType         = new DicomTag(0x00620010L);
    public static final DicomTag TAG_segmentedPropertyTypeModifierCodeSequence
                                                                       = new DicomTag(0x00620011L);
    public static final DicomTag TAG_usedSegmentsSequence                = new DicomTag(0x00620012L);
    /**
     * Group 0x0064 begins at element 0x0002. Gaps in element numbers within a group, such as
     * 0x0004 and 0x0006 here, are simply values that have no constant in this file.
     */
    public static final DicomTag TAG_deformableRegistrationSequence        = new DicomTag(0x00640002L);
    public static final DicomTag TAG_sourceFrameOfReferenceUID             = new DicomTag(0x00640003L);
    public static final DicomTag TAG_deformableRegistrationGridSequence = new DicomTag(0x00640005L);
    public static final DicomTag TAG_gridDimensions                      = new DicomTag(0x00640007L);
    public static final DicomTag TAG_gridResolution                      = new DicomTag(0x00640008L);
    public static final DicomTag TAG_vectorGridData                            = new DicomTag(0x00640009L);
    public static final DicomTag TAG_preDeformationMatrixRegistrationSequence
                                                                       = new DicomTag(0x0064000FL);
    public static final DicomTag TAG_postDeformationMatrixRegistrationSequence
                                                                       = new DicomTag(0x00640010L);
    /**
     * Group 0x0066 is the highest group declared here. Its elements run from 0x0001 to 0x0025 with
     * gaps, and each hex-letter element (0x000A to 0x000E, 0x001A to 0x001F) sits in numeric order
     * between its decimal-looking neighbours.
     */
    public static final DicomTag TAG_numberOfSurfaces                    = new DicomTag(0x00660001L);
    public static final DicomTag TAG_surfaceSequence                              = new DicomTag(0x00660002L);
    public static final DicomTag TAG_surfaceNumber                                  = new DicomTag(0x00660003L);
    public static final DicomTag TAG_surfaceComments                                = new DicomTag(0x00660004L);
    public static final DicomTag TAG_surfaceProcessing                             = new DicomTag(0x00660009L);
    public static final DicomTag TAG_surfaceProcessingRatio
                                                                       = new DicomTag(0x0066000AL);
    public static final DicomTag TAG_surfaceProcessingDescription     = new DicomTag(0x0066000BL);
    public static final DicomTag TAG_recommendedPresentationOpacity    = new DicomTag(0x0066000CL);
    public static final DicomTag TAG_recommendedPresentationType         = new DicomTag(0x0066000DL);
    public static final DicomTag TAG_finiteVolume                                = new DicomTag(0x0066000EL);
    public static final DicomTag TAG_manifold                                        = new DicomTag(0x00660010L);
    public static final DicomTag TAG_surfacePointsSequence              = new DicomTag(0x00660011L);
    public static final DicomTag TAG_surfacePointsNormalsSequence       = new DicomTag(0x00660012L);
    public static final DicomTag TAG_surfaceMeshPrimitivesSequence       = new DicomTag(0x00660013L);
    public static final DicomTag TAG_numberOfSurfacePoints            = new DicomTag(0x00660015L);
    public static final DicomTag TAG_pointCoordinatesData                    = new DicomTag(0x00660016L);
    public static final DicomTag TAG_pointPositionAccuracy                 = new DicomTag(0x00660017L);
    public static final DicomTag TAG_meanPointDistance                          = new DicomTag(0x00660018L);
    public static final DicomTag TAG_maximumPointDistance                      = new DicomTag(0x00660019L);
    public static final DicomTag TAG_pointsBoundingBoxCoordinates              = new DicomTag(0x0066001AL);
    public static final DicomTag TAG_axisOfRotation                                 = new DicomTag(0x0066001BL);
    public static final DicomTag TAG_centerOfRotation                                 = new DicomTag(0x0066001CL);
    public static final DicomTag TAG_numberOfVectors                            = new DicomTag(0x0066001EL);
    public static final DicomTag TAG_vectorDimensionality                             = new DicomTag(0x0066001FL);
    public static final DicomTag TAG_vectorAccuracy                                  = new DicomTag(0x00660020L);
    public static final DicomTag TAG_vectorCoordinateData                         = new DicomTag(0x00660021L);
    public static final DicomTag TAG_trianglePointIndexList                             = new DicomTag(0x00660023L);
    public static final DicomTag TAG_edgePointIndexList                                 = new DicomTag(0x00660024L);
    /**
     * This is the highest tag in the file, group 0x0066 and element 0x0025. A new tag with a
     * larger packed value goes after this line to keep the ascending order intact.
     */
    public static final DicomTag TAG_vertexPointIndexList                          = new DicomTag(0x00660025L);

  /**
   * Fields of an interface are implicitly static as well as public and final. Each constant is
   * therefore one shared DicomTag, built when the interface is first initialized. Any class that
   * implements the interface can use the names without qualification.
   */
  public final DicomTag TAG_triangleStripSequence = new DicomTag(0x00660026L);
  public final DicomTag TAG_triangleFanSequence = new DicomTag(0x00660027L);
  public final DicomTag TAG_lineSequence = new DicomTag(0x00660028L);
  public final DicomTag TAG_primitivePointIndexList = new DicomTag(0x00660029L);
  public final DicomTag TAG_surfaceCount = new DicomTag(0x0066002AL);
  public final DicomTag TAG_referencedSurfaceSequence = new DicomTag(0x0066002BL);
  public final DicomTag TAG_referencedSurfaceNumber = new DicomTag(0x0066002CL);
  public final DicomTag TAG_segmentSurfaceGenerationAlgorithmIdentificationSequence = new DicomTag(
      0x0066002DL);
  public final DicomTag TAG_segmentSurfaceSourceInstanceSequence = new DicomTag(0x0066002EL);
  public final DicomTag TAG_algorithmFamilyCodeSequence = new DicomTag(0x0066002FL);
  public final DicomTag TAG_algorithmNameCodeSequence = new DicomTag(0x00660030L);
  public final DicomTag TAG_algorithmVersion = new DicomTag(0x00660031L);
  public final DicomTag TAG_algorithmParameters = new DicomTag(0x00660032L);
  public final DicomTag TAG_facetSequence = new DicomTag(0x00660034L);
  public final DicomTag TAG_surfaceProcessingAlgorithmIdentificationSequence = new DicomTag(
      0x00660035L);
  public final DicomTag TAG_algorithmName = new DicomTag(0x00660036L);
  public final DicomTag TAG_recommendedPointRadius = new DicomTag(0x00660037L);
  public final DicomTag TAG_recommendedLineThickness = new DicomTag(0x00660038L);
  /**
   * The long index list constants start at element 0040. Elements 0039 to 003F have no constant
   * here.
   */
  public final DicomTag TAG_longPrimitivePointIndexList = new DicomTag(0x00660040L);
  public final DicomTag TAG_longTrianglePointIndexList = new DicomTag(0x00660041L);
  public final DicomTag TAG_longEdgePointIndexList = new DicomTag(0x00660042L);
  public final DicomTag TAG_longVertexPointIndexList = new DicomTag(0x00660043L);

  /**
   * Group 0068 starts here. Its element steps are irregular, for example 6210 then 6221 then 6222,
   * so no element can be inferred from its neighbours.
   */
  public final DicomTag TAG_implantSize = new DicomTag(0x00686210L);
  public final DicomTag TAG_implantTemplateVersion = new DicomTag(0x00686221L);
  public final DicomTag TAG_replacedImplantTemplateSequence = new DicomTag(0x00686222L);
  public final DicomTag TAG_implantType = new DicomTag(0x00686223L);
  public final DicomTag TAG_derivationImplantTemplateSequence = new DicomTag(0x00686224L);
  public final DicomTag TAG_originalImplantTemplateSequence = new DicomTag(0x00686225L);
  public final DicomTag TAG_effectiveDateTime = new DicomTag(0x00686226L);
  public final DicomTag TAG_implantTargetAnatomySequence = new DicomTag(0x00686230L);
  public final DicomTag TAG_informationFromManufacturerSequence = new DicomTag(0x00686260L);
  public final DicomTag TAG_notificationFromManufacturerSequence = new DicomTag(0x00686265L);
  public final DicomTag TAG_informationIssueDateTime = new DicomTag(0x00686270L);
  public final DicomTag TAG_informationSummary = new DicomTag(0x00686280L);
  public final DicomTag TAG_implantRegulatoryDisapprovalCodeSequence = new DicomTag(0x006862A0L);
  public final DicomTag TAG_overallTemplateSpatialTolerance = new DicomTag(0x006862A5L);
  /**
   * This is one of several constants whose names carry "hpgl". Each is its own element, and they
   * are not in contiguous order.
   */
  public final DicomTag TAG_hpglDocumentSequence = new DicomTag(0x006862C0L);
  public final DicomTag TAG_hpglDocumentID = new DicomTag(0x006862D0L);
  public final DicomTag TAG_hpglDocumentLabel = new DicomTag(0x006862D5L);
  public final DicomTag TAG_viewOrientationCodeSequence = new DicomTag(0x006862E0L);
  public final DicomTag TAG_viewOrientationModifier = new DicomTag(0x006862F0L);
  public final DicomTag TAG_hpglDocumentScaling = new DicomTag(0x006862F2L);
  public final DicomTag TAG_hpglDocument = new DicomTag(0x00686300L);
  public final DicomTag TAG_hpglContourPenNumber = new DicomTag(0x00686310L);
  public final DicomTag TAG_hpglPenSequence = new DicomTag(0x00686320L);
  public final DicomTag TAG_hpglPenNumber = new DicomTag(0x00686330L);
  public final DicomTag TAG_hpglPenLabel = new DicomTag(0x00686340L);
  public final DicomTag TAG_hpglPenDescription = new DicomTag(0x00686345L);
  public final DicomTag TAG_recommendedRotationPoint = new DicomTag(0x00686346L);
  public final DicomTag TAG_boundingRectangle = new DicomTag(0x00686347L);
  public final DicomTag TAG_implantTemplate3dModelSurfaceNumber = new DicomTag(0x00686350L);
  public final DicomTag TAG_surfaceModelDescriptionSequence = new DicomTag(0x00686360L);
  public final DicomTag TAG_surfaceModelLabel = new DicomTag(0x00686380L);
  public final DicomTag TAG_surfaceModelScalingFactor = new DicomTag(0x00686390L);
  public final DicomTag TAG_materialsCodeSequence = new DicomTag(0x006863A0L);
  public final DicomTag TAG_coatingMaterialsCodeSequence = new DicomTag(0x006863A4L);
  public final DicomTag TAG_implantTypeCodeSequence = new DicomTag(0x006863A8L);
  public final DicomTag TAG_fixationMethodCodeSequence = new DicomTag(0x006863ACL);
  public final DicomTag TAG_matingFeatureSetsSequence = new DicomTag(0x006863B0L);
  public final DicomTag TAG_matingFeatureSetID = new DicomTag(0x006863C0L);
  public final DicomTag TAG_matingFeatureSetLabel = new DicomTag(0x006863D0L);
  public final DicomTag TAG_matingFeatureSequence = new DicomTag(0x006863E0L);
  public final DicomTag TAG_matingFeatureID = new DicomTag(0x006863F0L);
  public final DicomTag TAG_matingFeatureDegreeOfFreedomSequence = new DicomTag(0x00686400L);
  public final DicomTag TAG_degreeOfFreedomID = new DicomTag(0x00686410L);
  public final DicomTag TAG_degreeOfFreedomType = new DicomTag(0x00686420L);
  public final DicomTag TAG_twoDMatingFeatureCoordinatesSequence = new DicomTag(0x00686430L);
  public final DicomTag TAG_referencedHPGLDocumentID = new DicomTag(0x00686440L);
  public final DicomTag TAG_twoDMatingPoint = new DicomTag(0x00686450L);
  public final DicomTag TAG_twoDMatingAxes = new DicomTag(0x00686460L);
  public final DicomTag TAG_twoDDegreeOfFreedomSequence = new DicomTag(0x00686470L);
  public final DicomTag TAG_threeDDegreeOfFreedomAxis = new DicomTag(0x00686490L);
  public final DicomTag TAG_rangeOfFreedom = new DicomTag(0x006864A0L);
  public final DicomTag TAG_threeDMatingPoint = new DicomTag(0x006864C0L);
  public final DicomTag TAG_threeDMatingAxes = new DicomTag(0x006864D0L);
  public final DicomTag TAG_twoDDegreeOfFreedomAxis = new DicomTag(0x006864F0L);
  public final DicomTag TAG_planningLandmarkPointSequence = new DicomTag(0x00686500L);
  public final DicomTag TAG_planningLandmarkLineSequence = new DicomTag(0x00686510L);
  public final DicomTag TAG_planningLandmarkPlaneSequence = new DicomTag(0x00686520L);
  public final DicomTag TAG_planningLandmarkID = new DicomTag(0x00686530L);
  public final DicomTag TAG_planningLandmarkDescription = new DicomTag(0x00686540L);
  public final DicomTag TAG_planningLandmarkIdentificationCodeSequence = new DicomTag(0x00686545L);
  public final DicomTag TAG_twoDPointCoordinatesSequence = new DicomTag(0x00686550L);
  public final DicomTag TAG_twoDPointCoordinates = new DicomTag(0x00686560L);
  public final DicomTag TAG_threeDPointCoordinates = new DicomTag(0x00686590L);
  public final DicomTag TAG_twoDLineCoordinatesSequence = new DicomTag(0x006865A0L);
  public final DicomTag TAG_twoDLineCoordinates = new DicomTag(0x006865B0L);
  public final DicomTag TAG_threeDLineCoordinates = new DicomTag(0x006865D0L);
  public final DicomTag TAG_twoDPlaneCoordinatesSequence = new DicomTag(0x006865E0L);
  public final DicomTag TAG_twoDPlaneIntersection = new DicomTag(0x006865F0L);
  public final DicomTag TAG_threeDPlaneOrigin = new DicomTag(0x00686610L);
  public final DicomTag TAG_threeDPlaneNormal = new DicomTag(0x00686620L);

  /**
   * Group 0070 starts here. Elements 0007 and 0013 fall in gaps and have no constant.
   */
  public final DicomTag TAG_graphicAnnotationSequence = new DicomTag(0x00700001L);
  public final DicomTag TAG_graphicLayer = new DicomTag(0x00700002L);
  public final DicomTag TAG_boundingBoxAnnotationUnits = new DicomTag(0x00700003L);
  public final DicomTag TAG_anchorPointAnnotationUnits = new DicomTag(0x00700004L);
  public final DicomTag TAG_graphicAnnotationUnits = new DicomTag(0x00700005L);
  public final DicomTag TAG_unformattedTextValue = new DicomTag(0x00700006L);
  public final DicomTag TAG_textObjectSequence = new DicomTag(0x00700008L);
  public final DicomTag TAG_graphicObjectSequence = new DicomTag(0x00700009L);
  public final DicomTag TAG_boundingBoxTopLeftHandCorner = new DicomTag(0x00700010L);
  public final DicomTag TAG_boundingBoxBottomRightHandCorner = new DicomTag(0x00700011L);
  public final DicomTag TAG_boundingBoxTextHorizontalJustification = new DicomTag(0x00700012L);
  public final DicomTag TAG_anchorPoint = new DicomTag(0x00700014L);
  public final DicomTag TAG_anchorPointVisibility = new DicomTag(0x00700015L);
  public final DicomTag TAG_graphicDimensions = new DicomTag(0x00700020L);
  public final DicomTag TAG_numberOfGraphicPoints = new DicomTag(0x00700021L);
  public final DicomTag TAG_graphicData = new DicomTag(0x00700022L);
  public final DicomTag TAG_graphicType = new DicomTag(0x00700023L);
  public final DicomTag TAG_graphicFilled = new DicomTag(0x00700024L);
  /**
   * Deprecated constants remain in place so code that refers to them still compiles, though with a
   * warning. This one is element 0040, distinct from TAG_imageRotation at 0042; the two names must
   * not be swapped.
   */
  @Deprecated
  public final DicomTag TAG_imageRotationRetired = new DicomTag(0x00700040L);
  public final DicomTag TAG_imageHorizontalFlip = new DicomTag(0x00700041L);
  public final DicomTag TAG_imageRotation = new DicomTag(0x00700042L);
  /**
   * The two Trial constants at 0050 and 0051 are deprecated. The non-deprecated display area
   * corners are 0052 and 0053, so a caller picking by name must take the matching pair.
   */
  @Deprecated
  public final DicomTag TAG_displayedAreaTopLeftHandCornerTrial = new DicomTag(0x00700050L);
  @Deprecated
  public final DicomTag TAG_displayedAreaBottomRightHandCornerTrial = new DicomTag(0x00700051L);
  public final DicomTag TAG_displayedAreaTopLeftHandCorner = new DicomTag(0x00700052L);
  public final DicomTag TAG_displayedAreaBottomRightHandCorner = new DicomTag(0x00700053L);
  /**
   * This is element 005A, which is hex: it follows 0053 with 0054 to 0059 unassigned here.
   */
  public final DicomTag TAG_displayedAreaSelectionSequence = new DicomTag(0x0070005AL);
  public final DicomTag TAG_graphicLayerSequence = new DicomTag(0x00700060L);
  public final DicomTag TAG_graphicLayerOrder = new DicomTag(0x00700062L);
  public final DicomTag TAG_graphicLayerRecommendedDisplayGrayscaleValue = new DicomTag(0x00700066L);
  /**
   * This deprecated RGB value is element 0067. The CIELab counterpart is a separate constant at
   * element 0401 further down the group.
   */
  @Deprecated
  public final DicomTag TAG_graphicLayerRecommendedDisplayRGBValue = new DicomTag(0x00700067L);
  public final DicomTag TAG_graphicLayerDescription = new DicomTag(0x00700068L);
  public final DicomTag TAG_contentLabel = new DicomTag(0x00700080L);
  public final DicomTag TAG_contentDescription = new DicomTag(0x00700081L);
  public final DicomTag TAG_presentationCreationDate = new DicomTag(0x00700082L);
  public final DicomTag TAG_presentationCreationTime = new DicomTag(0x00700083L);
  public final DicomTag TAG_contentCreatorName = new DicomTag(0x00700084L);
  public final DicomTag TAG_contentCreatorIdentificationCodeSequence = new DicomTag(0x00700086L);
  public final DicomTag TAG_alternateContentDescriptionSequence = new DicomTag(0x00700087L);
  public final DicomTag TAG_presentationSizeMode = new DicomTag(0x00700100L);
  public final DicomTag TAG_presentationPixelSpacing = new DicomTag(0x00700101L);
  public final DicomTag TAG_presentationPixelAspectRatio = new DicomTag(0x00700102L);
  public final DicomTag TAG_presentationPixelMagnificationRatio = new DicomTag(0x00700103L);
  /**
   * Element 0207 follows 0103 directly in this list. Elements in between have no constant.
   */
  public final DicomTag TAG_graphicGroupLabel = new DicomTag(0x00700207L);
  public final DicomTag TAG_graphicGroupDescription = new DicomTag(0x00700208L);
  public final DicomTag TAG_compoundGraphicSequence = new DicomTag(0x00700209L);
  public final DicomTag TAG_compoundGraphicInstanceID = new DicomTag(0x00700226L);
  public final DicomTag TAG_fontName = new DicomTag(0x00700227L);
  public final DicomTag TAG_fontNameType = new DicomTag(0x00700228L);
  public final DicomTag TAG_cssFontName = new DicomTag(0x00700229L);
  public final DicomTag TAG_rotationAngle = new DicomTag(0x00700230L);
  public final DicomTag TAG_textStyleSequence = new DicomTag(0x00700231L);
  public final DicomTag TAG_lineStyleSequence = new DicomTag(0x00700232L);
  public final DicomTag TAG_fillStyleSequence = new DicomTag(0x00700233L);
  public final DicomTag TAG_graphicGroupSequence = new DicomTag(0x00700234L);
  /**
   * The CIELab colour constants, text at 0241 and shadow at 0247, are spread through the style
   * block rather than grouped together.
   */
  public final DicomTag TAG_textColorCIELabValue = new DicomTag(0x00700241L);
  public final DicomTag TAG_horizontalAlignment = new DicomTag(0x00700242L);
  public final DicomTag TAG_verticalAlignment = new DicomTag(0x00700243L);
  public final DicomTag TAG_shadowStyle = new DicomTag(0x00700244L);
  public final DicomTag TAG_shadowOffsetX = new DicomTag(0x00700245L);
  public final DicomTag TAG_shadowOffsetY = new DicomTag(0x00700246L);
  public final DicomTag TAG_shadowColorCIELabValue = new DicomTag(0x00700247L);
  public final DicomTag TAG_underlined = new DicomTag(0x00700248L);
  public final DicomTag TAG_bold = new DicomTag(0x00700249L);
  /**
   * Element values are hex. Moving from 0249 to 0250 skips 024A to 024F, so italic is not
   * numerically adjacent to bold even though the lines are.
   */
  public final DicomTag TAG_italic = new DicomTag(0x00700250L);
  public final DicomTag TAG_patternOnColorCIELabValue = new DicomTag(0x00700251L);
  public final DicomTag TAG_patternOffColorCIELabValue = new DicomTag(0x00700252L);
  public final DicomTag TAG_lineThickness = new DicomTag(0x00700253L);
  public final DicomTag TAG_lineDashingStyle = new DicomTag(0x00700254L);
  public final DicomTag TAG_linePattern = new DicomTag(0x00700255L);
  public final DicomTag TAG_fillPattern = new DicomTag(0x00700256L);
  public final DicomTag TAG_fillMode = new DicomTag(0x00700257L);
  public final DicomTag TAG_shadowOpacity = new DicomTag(0x00700258L);
  /**
   * Gap length is element 0261. Nothing here lies between 0258 and 0261.
   */
  public final DicomTag TAG_gapLength = new DicomTag(0x00700261L);
  public final DicomTag TAG_diameterOfVisibility = new DicomTag(0x00700262L);
  public final DicomTag TAG_rotationPoint = new DicomTag(0x00700273L);
  public final DicomTag TAG_tickAlignment = new DicomTag(0x00700274L);
  public final DicomTag TAG_showTickLabel = new DicomTag(0x00700278L);
  public final DicomTag TAG_tickLabelAlignment = new DicomTag(0x00700279L);
  public final DicomTag TAG_compoundGraphicUnits = new DicomTag(0x00700282L);
  public final DicomTag TAG_patternOnOpacity = new DicomTag(0x00700284L);
  public final DicomTag TAG_patternOffOpacity = new DicomTag(0x00700285L);
  public final DicomTag TAG_majorTicksSequence = new DicomTag(0x00700287L);
  public final DicomTag TAG_tickPosition = new DicomTag(0x00700288L);
  public final DicomTag TAG_tickLabel = new DicomTag(0x00700289L);
  public final DicomTag TAG_compoundGraphicType = new DicomTag(0x00700294L);
  public final DicomTag TAG_graphicGroupID = new DicomTag(0x00700295L);
  public final DicomTag TAG_shapeType = new DicomTag(0x00700306L);
  public final DicomTag TAG_registrationSequence = new DicomTag(0x00700308L);
  public final DicomTag TAG_matrixRegistrationSequence = new DicomTag(0x00700309L);
  /**
   * Elements 030A, 030C, 030D and 030F are hex steps between 0309 and 0310. The absent 030B and
   * 030E have no constant.
   */
  public final DicomTag TAG_matrixSequence = new DicomTag(0x0070030AL);
  public final DicomTag TAG_frameOfReferenceTransformationMatrixType = new DicomTag(0x0070030CL);
  public final DicomTag TAG_registrationTypeCodeSequence = new DicomTag(0x0070030DL);
  public final DicomTag TAG_fiducialDescription = new DicomTag(0x0070030FL);
  public final DicomTag TAG_fiducialIdentifier = new DicomTag(0x00700310L);
  public final DicomTag TAG_fiducialIdentifierCodeSequence = new DicomTag(0x00700311L);
  public final DicomTag TAG_contourUncertaintyRadius = new DicomTag(0x00700312L);
  public final DicomTag TAG_usedFiducialsSequence = new DicomTag(0x00700314L);
  public final DicomTag TAG_graphicCoordinatesDataSequence = new DicomTag(0x00700318L);
  public final DicomTag TAG_fiducialUID = new DicomTag(0x0070031AL);
  public final DicomTag TAG_fiducialSetSequence = new DicomTag(0x0070031CL);
  public final DicomTag TAG_fiducialSequence = new DicomTag(0x0070031EL);
  /**
   * This is in the same family as the grayscale value at 0066 and the deprecated RGB value at
   * 0067. Ascending order places it at element 0401, next to the blending constants.
   */
  public final DicomTag TAG_graphicLayerRecommendedDisplayCIELabValue = new DicomTag(
      0x00700401L);
  public final DicomTag TAG_blendingSequence = new DicomTag(0x00700402L);
  public final DicomTag TAG_relativeOpacity = new DicomTag(0x00700403L);
  public final DicomTag TAG_referencedSpatialRegistrationSequence = new DicomTag(0x00700404L);
  public final DicomTag TAG_blendingPosition = new DicomTag(0x00700405L);

  /**
   * Group 0072 starts here. Most elements here step by two, but 0038 follows 0034 with 0036
   * absent.
   */
  public final DicomTag TAG_hangingProtocolName = new DicomTag(0x00720002L);
  public final DicomTag TAG_hangingProtocolDescription = new DicomTag(0x00720004L);
  public final DicomTag TAG_hangingProtocolLevel = new DicomTag(0x00720006L);
  public final DicomTag TAG_hangingProtocolCreator = new DicomTag(0x00720008L);
  public final DicomTag TAG_hangingProtocolCreationDateTime = new DicomTag(0x0072000AL);
  public final DicomTag TAG_hangingProtocolDefinitionSequence = new DicomTag(0x0072000CL);
  public final DicomTag TAG_hangingProtocolUserIdentificationCodeSequence = new DicomTag(
      0x0072000EL);
  public final DicomTag TAG_hangingProtocolUserGroupName = new DicomTag(0x00720010L);
  public final DicomTag TAG_sourceHangingProtocolSequence = new DicomTag(0x00720012L);
  public final DicomTag TAG_numberOfPriorsReferenced = new DicomTag(0x00720014L);
  public final DicomTag TAG_imageSetsSequence = new DicomTag(0x00720020L);
  public final DicomTag TAG_imageSetSelectorSequence = new DicomTag(0x00720022L);
  public final DicomTag TAG_imageSetSelectorUsageFlag = new DicomTag(0x00720024L);
  public final DicomTag TAG_selectorAttribute = new DicomTag(0x00720026L);
  public final DicomTag TAG_selectorValueNumber = new DicomTag(0x00720028L);
  public final DicomTag TAG_timeBasedImageSetsSequence = new DicomTag(0x00720030L);
  public final DicomTag TAG_imageSetNumber = new DicomTag(0x00720032L);
  public final DicomTag TAG_imageSetSelectorCategory = new DicomTag(0x00720034L);
  public final DicomTag TAG_relativeTime = new DicomTag(0x00720038L);
  public final DicomTag TAG_relativeTimeUnits = new DicomTag(0x0072003AL);
  public final DicomTag TAG_abstractPriorValue = new DicomTag(0x0072003CL);
  public final DicomTag TAG_abstractPriorCodeSequence = new DicomTag(0x0072003EL);
  public final DicomTag TAG_imageSetLabel = new DicomTag(0x00720040L);
  /**
   * The selector attribute VR is element 0050. It is separate from the per-representation value
   * constants that begin at 0060.
   */
  public final DicomTag TAG_selectorAttributeVR = new DicomTag(0x00720050L);
  public final DicomTag TAG_selectorSequencePointer = new DicomTag(0x00720052L);
  public final DicomTag TAG_selectorSequencePointerPrivateCreator = new DicomTag(0x00720054L);
  public final DicomTag TAG_selectorAttributePrivateCreator = new DicomTag(0x00720056L);
  /**
   * There is one selector value constant for each value representation named in the constant, at
   * even elements 0060 to 007E. TAG_selectorUIValue breaks the even pattern at 007F. Element 0080
   * belongs to TAG_selectorCodeSequenceValue, so the UI value cannot be moved up to an even
   * element without a collision.
   */
  public final DicomTag TAG_selectorATValue = new DicomTag(0x00720060L);
  public final DicomTag TAG_selectorCSValue = new DicomTag(0x00720062L);
  public final DicomTag TAG_selectorISValue = new DicomTag(0x00720064L);
  public final DicomTag TAG_selectorLOValue = new DicomTag(0x00720066L);
  public final DicomTag TAG_selectorLTValue = new DicomTag(0x00720068L);
  public final DicomTag TAG_selectorPNValue = new DicomTag(0x0072006AL);
  public final DicomTag TAG_selectorSHValue = new DicomTag(0x0072006CL);
  public final DicomTag TAG_selectorSTValue = new DicomTag(0x0072006EL);
  public final DicomTag TAG_selectorUTValue = new DicomTag(0x00720070L);
  public final DicomTag TAG_selectorDSValue = new DicomTag(0x00720072L);
  public final DicomTag TAG_selectorFDValue = new DicomTag(0x00720074L);
  public final DicomTag TAG_selectorFLValue = new DicomTag(0x00720076L);
  public final DicomTag TAG_selectorULValue = new DicomTag(0x00720078L);
  public final DicomTag TAG_selectorUSValue = new DicomTag(0x0072007AL);
  public final DicomTag TAG_selectorSLValue = new DicomTag(0x0072007CL);
  public final DicomTag TAG_selectorSSValue = new DicomTag(0x0072007EL);
  public final DicomTag TAG_selectorUIValue = new DicomTag(0x0072007FL);
  public final DicomTag TAG_selectorCodeSequenceValue = new DicomTag(0x00720080L);
  /**
   * Screen definition constants start at element 0100. Nothing between 0080 and 0100 has a
   * constant.
   */
  public final DicomTag TAG_numberOfScreens = new DicomTag(0x00720100L);
  public final DicomTag TAG_nominalScreenDefinitionSequence = new DicomTag(0x00720102L);
  public final DicomTag TAG_numberOfVerticalPixels = new DicomTag(0x00720104L);
  public final DicomTag TAG_numberOfHorizontalPixels = new DicomTag(0x00720106L);
  public final DicomTag TAG_displayEnvironmentSpatialPosition = new DicomTag(0x00720108L);
  public final DicomTag TAG_screenMinimumGrayscaleBitDepth = new DicomTag(0x0072010AL);
  public final DicomTag TAG_screenMinimumColorBitDepth = new DicomTag(0x0072010CL);
  public final DicomTag TAG_applicationMaximumRepaintTime = new DicomTag(0x0072010EL);
  /**
   * Display set constants start at element 0200. Element 0203 is odd and sits between 0202 and
   * 0204.
   */
  public final DicomTag TAG_displaySetsSequence = new DicomTag(0x00720200L);
  public final DicomTag TAG_displaySetNumber = new DicomTag(0x00720202L);
  public final DicomTag TAG_displaySetLabel = new DicomTag(0x00720203L);
  public final DicomTag TAG_displaySetPresentationGroup = new DicomTag(0x00720204L);
  public final DicomTag TAG_displaySetPresentationGroupDescription = new DicomTag(0x00720206L);
  public final DicomTag TAG_partialDataDisplayHandling = new DicomTag(0x00720208L);
  public final DicomTag TAG_synchronizedScrollingSequence = new DicomTag(0x00720210L);
  public final DicomTag TAG_displaySetScrollingGroup = new DicomTag(0x00720212L);
  public final DicomTag TAG_navigationIndicatorSequence = new DicomTag(0x00720214L);
  public final DicomTag TAG_navigationDisplaySet = new DicomTag(0x00720216L);
  public final DicomTag TAG_referenceDisplaySets = new DicomTag(0x00720218L);
  /**
   * Image box constants start at element 0300. The list of constants in this interface ends at
   * 0308.
   */
  public final DicomTag TAG_imageBoxesSequence = new DicomTag(0x00720300L);
  public final DicomTag TAG_imageBoxNumber = new DicomTag(0x00720302L);
  public final DicomTag TAG_imageBoxLayoutType = new DicomTag(0x00720304L);
  public final DicomTag TAG_imageBoxTileHorizontalDimension = new DicomTag(0x00720306L);
  public final DicomTag TAG_imageBoxTileVerticalDimension = new DicomTag(0x00720308L);

    /*
 * Holds one DicomTag constant per DICOM attribute, each named TAG_ plus a camel-case form of the
 * attribute name. Interface fields are implicitly public static final. Each constant is therefore
 * built once, when the interface is first initialized, and every user of a given name shares that
 * one instance. A class that implements this interface can use the names without qualifying them.
     */
	/**
	 * Each literal packs the group number into the upper 16 bits and the element number into the
	 * lower 16 bits. So 0x720310 is group 0x0072, element 0x0310, usually written (0072,0310). The
	 * group's leading zeros drop out of the literal, which makes 0x720310 and 0x00720310 the same
	 * tag. Entries run in ascending numeric order. Insert new ones at their place so that a
	 * duplicate value lands next to its twin.
	 */
	public static final DicomTag TAG_imageBoxScrollDirection = new DicomTag(0x720310L);
	public static final DicomTag TAG_imageBoxSmallScrollType = new DicomTag(0x720312L);
	public static final DicomTag TAG_imageBoxSmallScrollAmount = new DicomTag(0x720314L);
	public static final DicomTag TAG_imageBoxLargeScrollType = new DicomTag(0x720316L);
	public static final DicomTag TAG_imageBoxLargeScrollAmount = new DicomTag(0x720318L);
	public static final DicomTag TAG_imageBoxOverlapPriority = new DicomTag(0x720320L);
	public static final DicomTag TAG_cineRelativeToRealTime = new DicomTag(0x720330L);
	/**
	 * Display-set filter, sort and presentation entries continue in group 0x0072 through element
	 * 0x0718.
	 */
	public static final DicomTag TAG_filterOperationsSequence = new DicomTag(0x720400L);
	public static final DicomTag TAG_filterByCategory = new DicomTag(0x720402L);
	public static final DicomTag TAG_filterByAttributePresence = new DicomTag(0x720404L);
	public static final DicomTag TAG_filterByOperator = new DicomTag(0x720406L);
	public static final DicomTag TAG_structuredDisplayBackgroundCIELabValue = new DicomTag(0x720420L);
	public static final DicomTag TAG_emptyImageBoxCIELabValue = new DicomTag(0x720421L);
	public static final DicomTag TAG_structuredDisplayImageBoxSequence = new DicomTag(0x720422L);
	public static final DicomTag TAG_structuredDisplayTextBoxSequence = new DicomTag(0x720424L);
	public static final DicomTag TAG_referencedFirstFrameSequence = new DicomTag(0x720427L);
	public static final DicomTag TAG_imageBoxSynchronizationSequence = new DicomTag(0x720430L);
	public static final DicomTag TAG_synchronizedImageBoxList = new DicomTag(0x720432L);
	public static final DicomTag TAG_typeOfSynchronization = new DicomTag(0x720434L);
	public static final DicomTag TAG_blendingOperationType = new DicomTag(0x720500L);
	public static final DicomTag TAG_reformattingOperationType = new DicomTag(0x720510L);
	public static final DicomTag TAG_reformattingThickness = new DicomTag(0x720512L);
	public static final DicomTag TAG_reformattingInterval = new DicomTag(0x720514L);
	public static final DicomTag TAG_reformattingOperationInitialViewDirection = new DicomTag(0x720516L);
	public static final DicomTag TAG_threeDRenderingType = new DicomTag(0x720520L);
	public static final DicomTag TAG_sortingOperationsSequence = new DicomTag(0x720600L);
	public static final DicomTag TAG_sortByCategory = new DicomTag(0x720602L);
	public static final DicomTag TAG_sortingDirection = new DicomTag(0x720604L);
	public static final DicomTag TAG_displaySetPatientOrientation = new DicomTag(0x720700L);
	public static final DicomTag TAG_voiType = new DicomTag(0x720702L);
	public static final DicomTag TAG_pseudoColorType = new DicomTag(0x720704L);
	public static final DicomTag TAG_pseudoColorPaletteInstanceReferenceSequence = new DicomTag(0x720705L);
	public static final DicomTag TAG_showGrayscaleInverted = new DicomTag(0x720706L);
	public static final DicomTag TAG_showImageTrueSizeFlag = new DicomTag(0x720710L);
	public static final DicomTag TAG_showGraphicAnnotationFlag = new DicomTag(0x720712L);
	public static final DicomTag TAG_showPatientDemographicsFlag = new DicomTag(0x720714L);
	public static final DicomTag TAG_showAcquisitionTechniquesFlag = new DicomTag(0x720716L);
	public static final DicomTag TAG_displaySetHorizontalJustification = new DicomTag(0x720717L);
	public static final DicomTag TAG_displaySetVerticalJustification = new DicomTag(0x720718L);
	/**
	 * Group 0x0074 begins here. Its elements are sparse: 0x0121 is followed by 0x1000, and hex
	 * elements such as 0x100A and 0x104E fall between the decimal-looking ones.
	 */
	public static final DicomTag TAG_continuationStartMeterset = new DicomTag(0x740120L);
	public static final DicomTag TAG_continuationEndMeterset = new DicomTag(0x740121L);
	public static final DicomTag TAG_procedureStepState = new DicomTag(0x741000L);
	public static final DicomTag TAG_procedureStepProgressInformationSequence = new DicomTag(0x741002L);
	public static final DicomTag TAG_procedureStepProgress = new DicomTag(0x741004L);
	public static final DicomTag TAG_procedureStepProgressDescription = new DicomTag(0x741006L);
	public static final DicomTag TAG_procedureStepCommunicationsURISequence = new DicomTag(0x741008L);
	public static final DicomTag TAG_contactURI = new DicomTag(0x74100AL);
	public static final DicomTag TAG_contactDisplayName = new DicomTag(0x74100CL);
	public static final DicomTag TAG_procedureStepDiscontinuationReasonCodeSequence = new DicomTag(0x74100EL);
	public static final DicomTag TAG_beamTaskSequence = new DicomTag(0x741020L);
	public static final DicomTag TAG_beamTaskType = new DicomTag(0x741022L);
	/**
	 * Deprecated along with the two Trial entries at 0x741038 and 0x74103A. Each has a live
	 * counterpart whose element is 0x300 higher: 0x741024 pairs with TAG_beamOrderIndex at
	 * 0x741324. Deleting a deprecated constant breaks any code that names it, so these stay even
	 * though they are flagged.
	 */
	@Deprecated public static final DicomTag TAG_beamOrderIndexTrial = new DicomTag(0x741024L);
	public static final DicomTag TAG_autosequenceFlag = new DicomTag(0x741025L);
	public static final DicomTag TAG_tableTopVerticalAdjustedPosition = new DicomTag(0x741026L);
	public static final DicomTag TAG_tableTopLongitudinalAdjustedPosition = new DicomTag(0x741027L);
	public static final DicomTag TAG_tableTopLateralAdjustedPosition = new DicomTag(0x741028L);
	public static final DicomTag TAG_patientSupportAdjustedAngle = new DicomTag(0x74102AL);
	public static final DicomTag TAG_tableTopEccentricAdjustedAngle = new DicomTag(0x74102BL);
	public static final DicomTag TAG_tableTopPitchAdjustedAngle = new DicomTag(0x74102CL);
	public static final DicomTag TAG_tableTopRollAdjustedAngle = new DicomTag(0x74102DL);
	public static final DicomTag TAG_deliveryVerificationImageSequence = new DicomTag(0x741030L);
	public static final DicomTag TAG_verificationImageTiming = new DicomTag(0x741032L);
	public static final DicomTag TAG_doubleExposureFlag = new DicomTag(0x741034L);
	public static final DicomTag TAG_doubleExposureOrdering = new DicomTag(0x741036L);
	/**
	 * Counterparts are TAG_doubleExposureMeterset at 0x741338 and TAG_doubleExposureFieldDelta at
	 * 0x74133A, again 0x300 higher in the element.
	 */
	@Deprecated public static final DicomTag TAG_doubleExposureMetersetTrial = new DicomTag(0x741038L);
	@Deprecated public static final DicomTag TAG_doubleExposureFieldDeltaTrial = new DicomTag(0x74103AL);
	public static final DicomTag TAG_relatedReferenceRTImageSequence = new DicomTag(0x741040L);
	public static final DicomTag TAG_generalMachineVerificationSequence = new DicomTag(0x741042L);
	public static final DicomTag TAG_conventionalMachineVerificationSequence = new DicomTag(0x741044L);
	public static final DicomTag TAG_ionMachineVerificationSequence = new DicomTag(0x741046L);
	public static final DicomTag TAG_failedAttributesSequence = new DicomTag(0x741048L);
	public static final DicomTag TAG_overriddenAttributesSequence = new DicomTag(0x74104AL);
	public static final DicomTag TAG_conventionalControlPointVerificationSequence = new DicomTag(0x74104CL);
	public static final DicomTag TAG_ionControlPointVerificationSequence = new DicomTag(0x74104EL);
	public static final DicomTag TAG_attributeOccurrenceSequence = new DicomTag(0x741050L);
	public static final DicomTag TAG_attributeOccurrencePointer = new DicomTag(0x741052L);
	public static final DicomTag TAG_attributeItemSelector = new DicomTag(0x741054L);
	public static final DicomTag TAG_attributeOccurrencePrivateCreator = new DicomTag(0x741056L);
	public static final DicomTag TAG_selectorSequencePointerItems = new DicomTag(0x741057L);
	public static final DicomTag TAG_scheduledProcedureStepPriority = new DicomTag(0x741200L);
	public static final DicomTag TAG_worklistLabel = new DicomTag(0x741202L);
	public static final DicomTag TAG_procedureStepLabel = new DicomTag(0x741204L);
	public static final DicomTag TAG_scheduledProcessingParametersSequence = new DicomTag(0x741210L);
	public static final DicomTag TAG_performedProcessingParametersSequence = new DicomTag(0x741212L);
	public static final DicomTag TAG_unifiedProcedureStepPerformedProcedureSequence = new DicomTag(0x741216L);
	/**
	 * Two deprecated entries inside the live 0x12xx block. Unlike the Trial entries, no constant
	 * in this list carries the same name without the flag.
	 */
	@Deprecated public static final DicomTag TAG_relatedProcedureStepSequence = new DicomTag(0x741220L);
	@Deprecated public static final DicomTag TAG_procedureStepRelationshipType = new DicomTag(0x741222L);
	public static final DicomTag TAG_replacedProcedureStepSequence = new DicomTag(0x741224L);
	public static final DicomTag TAG_deletionLock = new DicomTag(0x741230L);
	public static final DicomTag TAG_receivingAE = new DicomTag(0x741234L);
	public static final DicomTag TAG_requestingAE = new DicomTag(0x741236L);
	public static final DicomTag TAG_reasonForCancellation = new DicomTag(0x741238L);
	public static final DicomTag TAG_scpStatus = new DicomTag(0x741242L);
	public static final DicomTag TAG_subscriptionListStatus = new DicomTag(0x741244L);
	public static final DicomTag TAG_unifiedProcedureStepListStatus = new DicomTag(0x741246L);
	/**
	 * The live counterparts of the Trial entries. They sit at elements 0x1324 to 0x133A, after the
	 * 0x12xx block rather than beside their Trial partners, because the list is ordered by value,
	 * not by name.
	 */
	public static final DicomTag TAG_beamOrderIndex = new DicomTag(0x741324L);
	public static final DicomTag TAG_doubleExposureMeterset = new DicomTag(0x741338L);
	public static final DicomTag TAG_doubleExposureFieldDelta = new DicomTag(0x74133AL);
	/**
	 * Group 0x0076 holds the implant assembly template entries. Elements here step by 0x10 from
	 * 0x0060 to 0x00C0, so 0x760090 is followed by 0x7600A0.
	 */
	public static final DicomTag TAG_implantAssemblyTemplateName = new DicomTag(0x760001L);
	public static final DicomTag TAG_implantAssemblyTemplateIssuer = new DicomTag(0x760003L);
	public static final DicomTag TAG_implantAssemblyTemplateVersion = new DicomTag(0x760006L);
	public static final DicomTag TAG_replacedImplantAssemblyTemplateSequence = new DicomTag(0x760008L);
	public static final DicomTag TAG_implantAssemblyTemplateType = new DicomTag(0x76000AL);
	public static final DicomTag TAG_originalImplantAssemblyTemplateSequence = new DicomTag(0x76000CL);
	public static final DicomTag TAG_derivationImplantAssemblyTemplateSequence = new DicomTag(0x76000EL);
	public static final DicomTag TAG_implantAssemblyTemplateTargetAnatomySequence = new DicomTag(0x760010L);
	public static final DicomTag TAG_procedureTypeCodeSequence = new DicomTag(0x760020L);
	public static final DicomTag TAG_surgicalTechnique = new DicomTag(0x760030L);
	public static final DicomTag TAG_componentTypesSequence = new DicomTag(0x760032L);
	public static final DicomTag TAG_componentTypeCodeSequence = new DicomTag(0x760034L);
	public static final DicomTag TAG_exclusiveComponentType = new DicomTag(0x760036L);
	public static final DicomTag TAG_mandatoryComponentType = new DicomTag(0x760038L);
	public static final DicomTag TAG_componentSequence = new DicomTag(0x760040L);
	public static final DicomTag TAG_componentID = new DicomTag(0x760055L);
	public static final DicomTag TAG_componentAssemblySequence = new DicomTag(0x760060L);
	public static final DicomTag TAG_component1ReferencedID = new DicomTag(0x760070L);
	public static final DicomTag TAG_component1ReferencedMatingFeatureSetID = new DicomTag(0x760080L);
	public static final DicomTag TAG_component1ReferencedMatingFeatureID = new DicomTag(0x760090L);
	public static final DicomTag TAG_component2ReferencedID = new DicomTag(0x7600A0L);
	public static final DicomTag TAG_component2ReferencedMatingFeatureSetID = new DicomTag(0x7600B0L);
	public static final DicomTag TAG_component2ReferencedMatingFeatureID = new DicomTag(0x7600C0L);
	/**
	 * Group 0x0078 holds the implant template group entries. Its elements also step through hex
	 * values, from 0x0090 to 0x00A0 to 0x00B0.
	 */
	public static final DicomTag TAG_implantTemplateGroupName = new DicomTag(0x780001L);
	public static final DicomTag TAG_implantTemplateGroupDescription = new DicomTag(0x780010L);
	public static final DicomTag TAG_implantTemplateGroupIssuer = new DicomTag(0x780020L);
	public static final DicomTag TAG_implantTemplateGroupVersion = new DicomTag(0x780024L);
	public static final DicomTag TAG_replacedImplantTemplateGroupSequence = new DicomTag(0x780026L);
	public static final DicomTag TAG_implantTemplateGroupTargetAnatomySequence = new DicomTag(0x780028L);
	public static final DicomTag TAG_implantTemplateGroupMembersSequence = new DicomTag(0x78002AL);
	public static final DicomTag TAG_implantTemplateGroupMemberID = new DicomTag(0x78002EL);
	public static final DicomTag TAG_threeDImplantTemplateGroupMemberMatchingPoint = new DicomTag(0x780050L);
	public static final DicomTag TAG_threeDImplantTemplateGroupMemberMatchingAxes = new DicomTag(0x780060L);
	public static final DicomTag TAG_implantTemplateGroupMemberMatching2dCoordinatesSequence = new DicomTag(0x780070L);
	public static final DicomTag TAG_twoDImplantTemplateGroupMemberMatchingPoint = new DicomTag(0x780090L);
	public static final DicomTag TAG_twoDImplantTemplateGroupMemberMatchingAxes = new DicomTag(0x7800A0L);
	public static final DicomTag TAG_implantTemplateGroupVariationDimensionSequence = new DicomTag(0x7800B0L);
	public static final DicomTag TAG_implantTemplateGroupVariationDimensionName = new DicomTag(0x7800B2L);
	public static final DicomTag TAG_implantTemplateGroupVariationDimensionRankSequence = new DicomTag(0x7800B4L);
	public static final DicomTag TAG_referencedImplantTemplateGroupMemberID = new DicomTag(0x7800B6L);
	public static final DicomTag TAG_implantTemplateGroupVariationDimensionRank = new DicomTag(0x7800B8L);
	/**
	 * Group 0x0080. Element numbers are hexadecimal, so 0x0010 follows 0x0009. That makes 0x800009
	 * and 0x800010 seven apart, not adjacent, and leaves 0x80000A through 0x80000F free in this
	 * list.
	 */
	public static final DicomTag TAG_surfaceScanAcquisitionTypeCodeSequence = new DicomTag(0x800001L);
	public static final DicomTag TAG_surfaceScanModeCodeSequence = new DicomTag(0x800002L);
	public static final DicomTag TAG_registrationMethodCodeSequence = new DicomTag(0x800003L);
	public static final DicomTag TAG_shotDurationTime = new DicomTag(0x800004L);
	public static final DicomTag TAG_shotOffsetTime = new DicomTag(0x800005L);
	public static final DicomTag TAG_surfacePointPresentationValueData = new DicomTag(0x800006L);
	public static final DicomTag TAG_surfacePointColorCIELabValueData = new DicomTag(0x800007L);
	public static final DicomTag TAG_uvMappingSequence = new DicomTag(0x800008L);
	public static final DicomTag TAG_textureLabel = new DicomTag(0x800009L);
	public static final DicomTag TAG_uValueData = new DicomTag(0x800010L);
	public static final DicomTag TAG_vValueData = new DicomTag(0x800011L);
	public static final DicomTag TAG_referencedTextureSequence = new DicomTag(0x800012L);
	public static final DicomTag TAG_referencedSurfaceDataSequence = new DicomTag(0x800013L);
	/**
	 * Group 0x0088 holds the storage media file-set and icon entries.
	 */
	public static final DicomTag TAG_storageMediaFileSetID = new DicomTag(0x880130L);
	public static final DicomTag TAG_storageMediaFileSetUID = new DicomTag(0x880140L);
	public static final DicomTag TAG_iconImageSequence = new DicomTag(0x880200L);
	/**
	 * The deprecated topic entries share group 0x0088 with the live storage-media and icon entries
	 * above and keep their numeric place among them.
	 */
	@Deprecated public static final DicomTag TAG_topicTitle = new DicomTag(0x880904L);
	@Deprecated public static final DicomTag TAG_topicSubject = new DicomTag(0x880906L);
	@Deprecated public static final DicomTag TAG_topicAuthor = new DicomTag(0x880910L);
	@Deprecated public static final DicomTag TAG_topicKeywords = new DicomTag(0x880912L);
	/**
	 * Group 0x0100 holds the SOP authorization entries. The literal 0x1000410 is (0100,0410).
	 */
	public static final DicomTag TAG_sopInstanceStatus = new DicomTag(0x1000410L);
	public static final DicomTag TAG_sopAuthorizationDateTime = new DicomTag(0x1000420L);
	public static final DicomTag TAG_sopAuthorizationComment = new DicomTag(0x1000424L);
	public static final DicomTag TAG_authorizationEquipmentCertificationNumber = new DicomTag(0x1000426L);
	/**
	 * Group 0x0400 holds the MAC, digital signature, encryption and attribute-modification
	 * entries. The literal 0x4000005 is one hex digit shorter than the group-0x2000 literals only
	 * because the group's leading zero drops out; it is (0400,0005).
	 */
	public static final DicomTag TAG_macidNumber = new DicomTag(0x4000005L);
	public static final DicomTag TAG_macCalculationTransferSyntaxUID = new DicomTag(0x4000010L);
	public static final DicomTag TAG_macAlgorithm = new DicomTag(0x4000015L);
	public static final DicomTag TAG_dataElementsSigned = new DicomTag(0x4000020L);
	public static final DicomTag TAG_digitalSignatureUID = new DicomTag(0x4000100L);
	public static final DicomTag TAG_digitalSignatureDateTime = new DicomTag(0x4000105L);
	public static final DicomTag TAG_certificateType = new DicomTag(0x4000110L);
	public static final DicomTag TAG_certificateOfSigner = new DicomTag(0x4000115L);
	public static final DicomTag TAG_signature = new DicomTag(0x4000120L);
	public static final DicomTag TAG_certifiedTimestampType = new DicomTag(0x4000305L);
	public static final DicomTag TAG_certifiedTimestamp = new DicomTag(0x4000310L);
	public static final DicomTag TAG_digitalSignaturePurposeCodeSequence = new DicomTag(0x4000401L);
	public static final DicomTag TAG_referencedDigitalSignatureSequence = new DicomTag(0x4000402L);
	public static final DicomTag TAG_referencedSOPInstanceMACSequence = new DicomTag(0x4000403L);
	public static final DicomTag TAG_maC = new DicomTag(0x4000404L);
	public static final DicomTag TAG_encryptedAttributesSequence = new DicomTag(0x4000500L);
	public static final DicomTag TAG_encryptedContentTransferSyntaxUID = new DicomTag(0x4000510L);
	public static final DicomTag TAG_encryptedContent = new DicomTag(0x4000520L);
	public static final DicomTag TAG_modifiedAttributesSequence = new DicomTag(0x4000550L);
	public static final DicomTag TAG_originalAttributesSequence = new DicomTag(0x4000561L);
	public static final DicomTag TAG_attributeModificationDateTime = new DicomTag(0x4000562L);
	public static final DicomTag TAG_modifyingSystem = new DicomTag(0x4000563L);
	public static final DicomTag TAG_sourceOfPreviousValues = new DicomTag(0x4000564L);
	public static final DicomTag TAG_reasonForTheAttributeModification = new DicomTag(0x4000565L);
	/**
	 * Group 0x2000 starts the print-related groups, which hold the largest values here. The top
	 * value, 0x20400080, is still below the int limit 0x7FFFFFFF. Keep the L suffix on new entries
	 * anyway. A group of 0x8000 or above written as a plain int literal turns negative: 0x80000010
	 * without L is -2147483632, and it stays negative when widened to long.
	 */
	public static final DicomTag TAG_numberOfCopies = new DicomTag(0x20000010L);
	public static final DicomTag TAG_printerConfigurationSequence = new DicomTag(0x2000001EL);
	public static final DicomTag TAG_printPriority = new DicomTag(0x20000020L);
	public static final DicomTag TAG_mediumType = new DicomTag(0x20000030L);
	public static final DicomTag TAG_filmDestination = new DicomTag(0x20000040L);
	public static final DicomTag TAG_filmSessionLabel = new DicomTag(0x20000050L);
	public static final DicomTag TAG_memoryAllocation = new DicomTag(0x20000060L);
	public static final DicomTag TAG_maximumMemoryAllocation = new DicomTag(0x20000061L);
	/**
	 * Six deprecated flags sit between live group-0x2000 entries. They stay in numeric order with
	 * the live entries instead of moving to a separate block.
	 */
	@Deprecated public static final DicomTag TAG_colorImagePrintingFlag = new DicomTag(0x20000062L);
	@Deprecated public static final DicomTag TAG_collationFlag = new DicomTag(0x20000063L);
	@Deprecated public static final DicomTag TAG_annotationFlag = new DicomTag(0x20000065L);
	@Deprecated public static final DicomTag TAG_imageOverlayFlag = new DicomTag(0x20000067L);
	@Deprecated public static final DicomTag TAG_presentationLUTFlag = new DicomTag(0x20000069L);
	@Deprecated public static final DicomTag TAG_imageBoxPresentationLUTFlag = new DicomTag(0x2000006AL);
	public static final DicomTag TAG_memoryBitDepth = new DicomTag(0x200000A0L);
	public static final DicomTag TAG_printingBitDepth = new DicomTag(0x200000A1L);
	public static final DicomTag TAG_mediaInstalledSequence = new DicomTag(0x200000A2L);
	public static final DicomTag TAG_otherMediaAvailableSequence = new DicomTag(0x200000A4L);
	public static final DicomTag TAG_supportedImageDisplayFormatsSequence = new DicomTag(0x200000A8L);
	public static final DicomTag TAG_referencedFilmBoxSequence = new DicomTag(0x20000500L);
	@Deprecated public static final DicomTag TAG_referencedStoredPrintSequence = new DicomTag(0x20000510L);
	/**
	 * Group 0x2010 holds the film box and printer configuration entries.
	 */
	public static final DicomTag TAG_imageDisplayFormat = new DicomTag(0x20100010L);
	public static final DicomTag TAG_annotationDisplayFormatID = new DicomTag(0x20100030L);
	public static final DicomTag TAG_filmOrientation = new DicomTag(0x20100040L);
	public static final DicomTag TAG_filmSizeID = new DicomTag(0x20100050L);
	public static final DicomTag TAG_printerResolutionID = new DicomTag(0x20100052L);
	public static final DicomTag TAG_defaultPrinterResolutionID = new DicomTag(0x20100054L);
	public static final DicomTag TAG_magnificationType = new DicomTag(0x20100060L);
	public static final DicomTag TAG_smoothingType = new DicomTag(0x20100080L);
	public static final DicomTag TAG_defaultMagnificationType = new DicomTag(0x201000A6L);
	public static final DicomTag TAG_otherMagnificationTypesAvailable = new DicomTag(0x201000A7L);
	public static final DicomTag TAG_defaultSmoothingType = new DicomTag(0x201000A8L);
	public static final DicomTag TAG_otherSmoothingTypesAvailable = new DicomTag(0x201000A9L);
	public static final DicomTag TAG_borderDensity = new DicomTag(0x20100100L);
	public static final DicomTag TAG_emptyImageDensity = new DicomTag(0x20100110L);
	public static final DicomTag TAG_minDensity = new DicomTag(0x20100120L);
	public static final DicomTag TAG_maxDensity = new DicomTag(0x20100130L);
	public static final DicomTag TAG_trim = new DicomTag(0x20100140L);
	public static final DicomTag TAG_configurationInformation = new DicomTag(0x20100150L);
	public static final DicomTag TAG_configurationInformationDescription = new DicomTag(0x20100152L);
	public static final DicomTag TAG_maximumCollatedFilms = new DicomTag(0x20100154L);
	public static final DicomTag TAG_illumination = new DicomTag(0x2010015EL);
	public static final DicomTag TAG_reflectedAmbientLight = new DicomTag(0x20100160L);
	public static final DicomTag TAG_printerPixelSpacing = new DicomTag(0x20100376L);
	public static final DicomTag TAG_referencedFilmSessionSequence = new DicomTag(0x20100500L);
	public static final DicomTag TAG_referencedImageBoxSequence = new DicomTag(0x20100510L);
	public static final DicomTag TAG_referencedBasicAnnotationBoxSequence = new DicomTag(0x20100520L);
	/**
	 * Group 0x2020 holds the image box entries.
	 */
	public static final DicomTag TAG_imageBoxPosition = new DicomTag(0x20200010L);
	public static final DicomTag TAG_polarity = new DicomTag(0x20200020L);
	public static final DicomTag TAG_requestedImageSize = new DicomTag(0x20200030L);
	public static final DicomTag TAG_requestedDecimateCropBehavior = new DicomTag(0x20200040L);
	public static final DicomTag TAG_requestedResolutionID = new DicomTag(0x20200050L);
	public static final DicomTag TAG_requestedImageSizeFlag = new DicomTag(0x202000A0L);
	public static final DicomTag TAG_decimateCropResult = new DicomTag(0x202000A2L);
	public static final DicomTag TAG_basicGrayscaleImageSequence = new DicomTag(0x20200110L);
	public static final DicomTag TAG_basicColorImageSequence = new DicomTag(0x20200111L);
	@Deprecated public static final DicomTag TAG_referencedImageOverlayBoxSequence = new DicomTag(0x20200130L);
	@Deprecated public static final DicomTag TAG_referencedVOILUTBoxSequence = new DicomTag(0x20200140L);
	/**
	 * Group 0x2030 holds the annotation entries.
	 */
	public static final DicomTag TAG_annotationPosition = new DicomTag(0x20300010L);
	public static final DicomTag TAG_textString = new DicomTag(0x20300020L);
	/**
	 * Every entry in group 0x2040 is deprecated. The group is kept whole so that existing
	 * references keep compiling.
	 */
	@Deprecated public static final DicomTag TAG_referencedOverlayPlaneSequence = new DicomTag(0x20400010L);
	@Deprecated public static final DicomTag TAG_referencedOverlayPlaneGroups = new DicomTag(0x20400011L);
	@Deprecated public static final DicomTag TAG_overlayPixelDataSequence = new DicomTag(0x20400020L);
	@Deprecated public static final DicomTag TAG_overlayMagnificationType = new DicomTag(0x20400060L);
	@Deprecated public static final DicomTag TAG_overlaySmoothingType = new DicomTag(0x20400070L);
	@Deprecated public static final DicomTag TAG_overlayOrImageMagnification = new DicomTag(0x20400072L);
	@Deprecated public static final DicomTag TAG_magnifyToNumberOfColumns = new DicomTag(0x20400074L);
	@Deprecated public static final DicomTag TAG_overlayForegroundDensity = new DicomTag(0x20400080L);

    /*
 * Base list of DicomTag constants used in the DICOM toolkit. Extending interfaces may extend this one to include tags for
 * specific IOD, like CT.
 *
     */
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

    /*
 * Constants for DICOM group 300A, one DicomTag per element. As interface fields they are
 * implicitly public, static and final, so any class implementing this interface can use them
 * unqualified. Because they are objects rather than compile-time constants, the first read of any
 * one of them initialises the interface and builds every instance in this list.
     */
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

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

}

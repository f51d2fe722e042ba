package com.fenvonor.dicomTk;

// Constant DicomTag definitions for a range of DICOM attributes.
public interface BaseDicomTagNames {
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

}

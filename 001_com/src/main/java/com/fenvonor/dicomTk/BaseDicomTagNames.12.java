package com.fenvonor.dicomTk;

/**
 * Holds one DicomTag constant per DICOM attribute, each named TAG_ plus a camel-case form of the
 * attribute name. Interface fields are implicitly public static final. Each constant is therefore
 * built once, when the interface is first initialized, and every user of a given name shares that
 * one instance. A class that implements this interface can use the names without qualifying them.
 */
public interface BaseDicomTagNames
{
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
}

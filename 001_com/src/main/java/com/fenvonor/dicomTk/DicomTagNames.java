package com.fenvonor.dicomTk;

/**
 * This interface contains most of the DICOM tags as constants.
 *
 */
public interface DicomTagNames extends BaseDicomTagNames {

	/**
	 * The 'internalValue' is not a DICOM tag but a internal key to get the
	 * internal value from a DICOM element.
	 */
	public static final String internalValue = "INTERNAL";

	/**
	 * Holds the same DicomTag instance as TAG_moveOriginatorApplicationEntityTitle from
	 * BaseDicomTagNames, so both names address one element and match by identity and by equals.
	 */
	@Deprecated
	/** Replaced with moveOriginatorApplicationEntityTitle. */
	DicomTag TAG_moveOrginatorAETitle = DicomTagNames.TAG_moveOriginatorApplicationEntityTitle;

	/**
	 * Not a separate tag: it is the TAG_instanceNumber instance itself, so an element stored under
	 * one name is the element of the other.
	 */
	@Deprecated
	/** Alias for instance number. */
	DicomTag TAG_imageNumber = DicomTagNames.TAG_instanceNumber;

	/** Alias for the acquisition date and time, used for waveform data. */
	DicomTag TAG_waveformAcquisitionDateTime = DicomTagNames.TAG_acquisitionDateTime;

	/** Alias for the image position (patient). */
	@Deprecated
	DicomTag TAG_acrnema_imagePosition_patient = DicomTagNames.TAG_imagePosition;

	/** Alias for the image orientation (patient). */
	@Deprecated
	DicomTag TAG_acrnema_imageOrientation_patient = DicomTagNames.TAG_imageOrientation;

	/** @deprecated Alias for viewModifierCodeSequence. */
	@Deprecated
	DicomTag TAG_viewAngulationModifierCodeSequence = DicomTagNames.TAG_viewModifierCodeSequence;

	/** Presentation label was replaced with content label. */
	@Deprecated
	DicomTag TAG_presentationLabel = DicomTagNames.TAG_contentLabel;

	/** Presentation description was replaced with content description. */
	@Deprecated
	DicomTag TAG_presentationDescription = DicomTagNames.TAG_contentDescription;

	/** Presentation creators name was replaced with content creators name. */
	@Deprecated
	DicomTag TAG_presentationCreatorsName = DicomTagNames.TAG_contentCreatorName;

	/** verificationOrganisation was replaced with verifyingOrganization. */
	@Deprecated
	DicomTag TAG_verificationOrganisation = DicomTagNames.TAG_verifyingOrganization;

	/** imageTime was replaced with content time */
	@Deprecated
	DicomTag TAG_imageTime = DicomTagNames.TAG_contentTime;

	/** performedActionItemSequence was replaced with performedProtocolCodeSequence */
	@Deprecated
	DicomTag TAG_performedActionItemSequence = DicomTagNames.TAG_performedProtocolCodeSequence;

	/**
	 * Private creator of the group used by TAG_siemensMedTarget.
	 */
	DicomTag TAG_privateCreatorSiemensMed = new DicomTag(0x00210010L);

	/**
	 * Contains the name of the series target.
	 */
	DicomTag TAG_siemensMedTarget = new DicomTag(0x00211011L);

	/**
	 * Private element (0071,1001) is in block 0x10 of odd group 0x0071, so its meaning depends on
	 * the private creator stored at (0071,0010).
	 */
	DicomTag TAG_compositeGraphicAnnotationType = new DicomTag(0x00711001L);

	/**
	 * Curve group length.
	 */
	DicomTag TAG_curveGroupLength = new DicomTag(0x50000000L);
	
	/**
	 * Curve dimensions.
	 */
	DicomTag TAG_curveDimensions = new DicomTag(0x50000005L);
	
	/** Number of points in the curve data. */
	DicomTag TAG_curveNumberOfPoints = new DicomTag(0x50000010L);
	
	/** Code that defines the type of information in the curve data. */
	DicomTag TAG_curveTypeOfData = new DicomTag(0x50000020L);
	
	/**
	 * Label for the axes in the curve data. These may provide information on
	 * the units used for the data (e.g., s, V).
	 */
	DicomTag TAG_curveAxisUnits = new DicomTag(0x50000030L);
	
	/**
	 * Representation of the data points made up of Curve Data Descriptor (5000,
	 * 0110) and Curve Data (5000, 3000).
	 */
	DicomTag TAG_curveDataValueRepresentation = new DicomTag(0x50000103L);
	
	/**
	 * Information about each dimension in the curve data. Value 1 contains the
	 * lowest value of this dimension, value 2 gives the increment between
	 * successive values, and value 3 (if present) contains the multiplicity.
	 */
	DicomTag TAG_curveDataDescriptor = new DicomTag(0x50000110L);
	
	/**
	 * Values of the coordinates of the starting point of the x axis in the
	 * curve data, multiplicity of the additional coordinate axes if Multiplicity
	 * is 3, and values of the coordinates of the additional axes.
	 */
	DicomTag TAG_curveCoordinateStartValue = new DicomTag(0x50000112L);
	
	/**
	 * Values of the coordinate increment of the x axis in the curve data,
	 * multiplicity of the additional coordinate axes if Multiplicity is 3, and
	 * values of the coordinates increment of the additional axes.
	 */
	DicomTag TAG_curveCoordinateStepValue = new DicomTag(0x50000114L);
	
	/** Data describing each curve. */
	DicomTag TAG_curveData = new DicomTag(0x50003000L);
	
	/**
	 * Overlay data.
	 */
	DicomTag TAG_overlayData = new DicomTag(0x60003000L);

	/** Description of the MPEG data. */
	DicomTag TAG_visusMpegDescription = new DicomTag(0x7FE10011L);

	/** MPEG data, old tag. */
	DicomTag TAG_visusMpegData_old = new DicomTag(0x7FE10012L);
	
	/** MPEG data, new tag. */
	DicomTag TAG_visusMpegData_new = new DicomTag(0x7FE11101L);
	
	/** MPEG codec used, e.g. x264 or MPEG4 */
	DicomTag TAG_visusMpegCodec = new DicomTag(0x7FE11102L);
	
	/** Pixel data kept undecoded. */
	DicomTag TAG_visusUndecodedPixelData = new DicomTag(0x7FE00011L);

	/**
	 * Private creator for the study tags.
	 */
	DicomTag TAG_visusReserveStudyTags = new DicomTag(0x55330011L);

	/**
	 * Goal: Distinguish original from reduced images. Contents: Hint that
	 * image data is a reduced version of the original image data.
	 */
	DicomTag TAG_visusReducedPixelFlag = new DicomTag(0x55331111L);

	/**
	 * During DCMRED, Transfer Syntax is changed to Explicit VR Little Endian.
	 * This tag keeps the information of the original Transfer Syntax.
	 */
	DicomTag TAG_visusDCMREDOriginalTS = new DicomTag(0x55331112L);

	/**
	 * Free study tags.
	 */
	DicomTag TAG_visusFreeStudy1 = new DicomTag(0x55331131L);
	/**
	 * Elements 0x1132 to 0x1139 continue the free study run after TAG_visusFreeStudy1. All lie in
	 * block 0x11 of group 0x5533, owned by the creator at (5533,0011), TAG_visusReserveStudyTags.
	 */
	DicomTag TAG_visusFreeStudy2 = new DicomTag(0x55331132L);
	DicomTag TAG_visusFreeStudy3 = new DicomTag(0x55331133L);
	DicomTag TAG_visusFreeStudy4 = new DicomTag(0x55331134L);
	DicomTag TAG_visusFreeStudy5 = new DicomTag(0x55331135L);
	DicomTag TAG_visusFreeStudy6 = new DicomTag(0x55331136L);
	DicomTag TAG_visusFreeStudy7 = new DicomTag(0x55331137L);
	DicomTag TAG_visusFreeStudy8 = new DicomTag(0x55331138L);
	DicomTag TAG_visusFreeStudy9 = new DicomTag(0x55331139L);

	/**
	 * Mammography: Automatic recognition of the shutter.
	 * Sequence.
	 */
	DicomTag TAG_visusMammoAutoShutterSQ = new DicomTag(0x55331203L);

	/**
	 * Private creator for the mammography shutter tags (block 0x12 of group 0x5533).
	 */
	DicomTag TAG_VISUS_MAMMO_AUTOSHUTTER_TAGS = new DicomTag(0x55330012L);

	/**
	 * Mammography: Additional view information, e.g. L/R CC/ML.
	 */
	DicomTag TAG_visusMammoViewInformation = new DicomTag(0x55331205L);
	
	/** 
	 * Description of positioner primary angle.
	 */
	DicomTag TAG_visusXAPositionerPrimaryAngleDescription = new DicomTag(0x55331206L);
	/** 
	 * Description of positioner secondary angle.
	 */
	DicomTag TAG_visusXAPositionerSecondaryAngleDescription = new DicomTag(0x55331207L);

	/** Smallest image pixel value in unspecified direction */
	DicomTag TAG_visusSmallestImagePixelValue = new DicomTag(0x55331209L);

	/** Largest image pixel value in unspecified direction */
	DicomTag TAG_visusLargestImagePixelValue = new DicomTag(0x55331211L);
	
	/** Optimal smallest image pixel value for extended VOI LUT. */
	DicomTag TAG_visusOptimalSmallestImagePixelValue = new DicomTag(0x55331213L);
	
	/** Optimal largest image pixel value for extended VOI LUT. */
	DicomTag TAG_visusOptimalLargestImagePixelValue = new DicomTag(0x55331215L);
	
	/** Version number or description of calibration for extended VOI LUT. */
	DicomTag TAG_visusImagePixelValueVersion = new DicomTag(0x55331217L);
	
	/** Manual calibration. */
	DicomTag TAG_visusManualCalibration = new DicomTag(0x55331218L);

	/** OCT: is it a left image ('L') or a right image ('R')? VR = CS, VM = 1 */
	DicomTag TAG_visusOCTLaterality = new DicomTag(0x55331230L);

	/** For XA: CurrentFramePosition */
	DicomTag TAG_visusCurrentFramePosition = new DicomTag(0x55331369L);

	/**
	 * Private creator for the DICOM pre tags
	 */
	DicomTag TAG_visusPrivateCreatorDICOMpreTags = new DicomTag(0x55330014L);

	/**
	 * Pixel data for the DICOM preview.
	 */
	DicomTag TAG_visusDICOMpre_previewFrame = new DicomTag(0x55331407L);

	/**
	 * Preview icon data.
	 */
	DicomTag TAG_visusDICOMheader_previewIcon = new DicomTag(0x55331409L);

	/**
	 * Private creator for the admission tags
	 */
	DicomTag TAG_visusReserveAdmissionTags = new DicomTag(0x55330015L);

	/**
	 * From StudyInfo: visusHL7VisitNumber
	 */
	DicomTag TAG_visusHL7VisitNumber = new DicomTag(0x55331501L);

	/**
	 * From StudyInfo: visusHL7VisitNumberAuthority
	 */
	DicomTag TAG_visusHL7VisitNumberAuthority = new DicomTag(0x55331502L);

	/**
	 * From StudyInfo: visusHL7AdmitDate
	 */
	DicomTag TAG_visusHL7AdmitDateTime = new DicomTag(0x55331503L);

	/**
	 * From StudyInfo: visusHL7DischargeDate
	 */
	DicomTag TAG_visusHL7DischargeDateTime = new DicomTag(0x55331504L);

	/**
	 * From StudyInfo: visusHL7CurrentPatientLocation
	 */
	DicomTag TAG_visusHL7CurrentPatientLocation = new DicomTag(0x55331508L);

	/**
	 * From StudyInfo: visusHL7CurrentPatientClass
	 */
	DicomTag TAG_visusHL7CurrentPatientClass = new DicomTag(0x55331509L);

	/**
	 * From StudyInfo: visusHL7ReferringDoctor
	 */
	DicomTag TAG_visusHL7ReferringDoctor = new DicomTag(0x5533150AL);

	/**
	 * From StudyInfo: visusHL7AdmittingDoctor
	 */
	DicomTag TAG_visusHL7AdmittingDoctor = new DicomTag(0x5533150BL);

	/**
	 * From StudyInfo: visusHL7CurrentAttendingDoctor
	 */
	DicomTag TAG_visusHL7CurrentAttendingDoctor = new DicomTag(0x5533150CL);

	/**
	 * Private creator for the HL7 tags
	 */
	DicomTag TAG_visusReserveHL7Tags = new DicomTag(0x55330033L);

	/**
	 * from HL7SIU: visusMessageType
	 */
	DicomTag TAG_visusMessageType = new DicomTag(0x55333331L);

	/**
	 * from HL7SIU: visusCreationDate
	 */
	DicomTag TAG_visusCreationDate = new DicomTag(0x55333333L);

	/**
	 * from HL7SIU: visusCreationTime
	 */
	DicomTag TAG_visusCreationTime = new DicomTag(0x55333335L);

	/**
	 * from HL7SIU: visusUpdateDate
	 */
	DicomTag TAG_visusUpdateDate = new DicomTag(0x55333337L);

	/**
	 * from HL7SIU: visusUpdateTime
	 */
	DicomTag TAG_visusUpdateTime = new DicomTag(0x55333339L);

	/**
	 * from HL7SIU: visusCreationDateTime
	 */
	DicomTag TAG_visusCreationDateTime = new DicomTag(0x55333355L);

	/**
	 * from HL7SIU: visusCreatingSystem
	 */
	DicomTag TAG_visusCreatingSystem = new DicomTag(0x55333359L);

	/**
	 * This tag contains the masterPatientsID
	 */
	DicomTag TAG_visusMasterPatientsID = new DicomTag(0x55333370L);

	/**
	 * Private creator for the file import tags
	 */
	DicomTag TAG_visusReserveFileImportTags = new DicomTag(0x55330034L);

	/**
	 * from XDSQ/XDSI: visusOriginalIndexEntry
	 */
	DicomTag TAG_visusOriginalIndexEntry = new DicomTag(0x55333401L);

	/**
	 * from XDSQ/XDSI: visusOriginalFileName
	 */
	DicomTag TAG_visusOriginalFileName = new DicomTag(0x55333402L);

	/**
	 * from XDSQ/XDSI: visusOriginalFileSize
	 */
	DicomTag TAG_visusOriginalFileSize = new DicomTag(0x55333403L);

	/**
	 * from XDSQ/XDSI: visusCategory
	 */
	DicomTag TAG_visusCategory = new DicomTag(0x55333404L);

	/**
	 * from XDSQ/XDSI: visusCategoryValue
	 */
	DicomTag TAG_visusCategoryValue = new DicomTag(0x55333405L);

	/**
	 * from XDSQ: visusOriginalDocumentID
	 */
	DicomTag TAG_visusOriginalDocumentID = new DicomTag(0x55333406L);
	
	/**
	 * from XDSQ: Sets of documents which are expected to belong to one context (same study, session, etc.) receive one common document set ID.
	 */
	DicomTag TAG_visusOriginalDocumentSetID = new DicomTag(0x55333407L);
	
	/** KDL code, LOINC code optionally augmented with KDL modifiers.
	 * Example: 11502-2^Laboratory report.Narrative^LN
	 */
	DicomTag TAG_visusKDLCode = new DicomTag(0x55333408L);

	/**
	 * Elements 0x3409 to 0x340D lie in block 0x34 of group 0x5533, so they are read under the
	 * creator at (5533,0034), TAG_visusReserveFileImportTags.
	 */
	DicomTag TAG_visusOriginalDocumentMimeType = new DicomTag(0x55333409L);

	/**
	 * Element 0x340A follows 0x3409 in hex, not 0x3410.
	 */
	DicomTag TAG_visusOriginalDocumentData = new DicomTag(0x5533340AL);

	/**
	 * Read together with the two tags below. A hash value can only be compared when its algorithm
	 * and text encoding are known, as with TAG_VISUS_DOCUMENT_HASHCODE.
	 */
	DicomTag TAG_visusOriginalDocumentHashcode = new DicomTag(0x5533340BL);

	DicomTag TAG_visusOriginalDocumentHashcodeAlgorithm = new DicomTag(0x5533340CL);

	DicomTag TAG_visusOriginalDocumentHashcodeEncoding = new DicomTag(0x5533340DL);
	
	/**
	 * Signature verification protocol.
	 */
	DicomTag TAG_visusSignatureVerificationProtocol = new DicomTag(0x55333415L);

	/**
	 * Size of the signature verification protocol.
	 */
	DicomTag TAG_visusSignatureVerificationProtocolSize = new DicomTag(0x55333416L);

	/**
	 * Piece of Information that can be used to get
	 * the zero dimension point of the old coordinatesystem respecting
	 * the apsects of the voxel size.
	 */
	DicomTag TAG_visusRestoreCoordinateSystem = new DicomTag(0x55333503L);

	/**
	 * Pre selected point in the pre study for function post-registration
	 */
	DicomTag TAG_visusPostRegistrationPointPreStudy = new DicomTag(0x55333504L);

	/**
	 * Size of ROI selected in pre study for auto registration
	 */
	DicomTag TAG_visusPostRegistrationROISize = new DicomTag(0x55333505L);

	/**
	 * Pre selected point in the main study for function post-registration
	 */
	DicomTag TAG_visusPostRegistrationPointMainStudy = new DicomTag(0x55333506L);

	/**
	 * Sets the current version of the registered study
	 */
	DicomTag TAG_visusRegistrationVersion = new DicomTag(0x55333507L);

	/**
	 * Order of the registration, 1 based index
	 */
	DicomTag TAG_visusRegistrationOrder = new DicomTag(0x55333508L);

	/**
	 * All values are stored as SequenceContainer
	 */
	DicomTag TAG_visus3DMoviePresetValuesSequence = new DicomTag(0x55333601L);

	// List of US values
	DicomTag TAG_visus3DMoviePresetColorValues = new DicomTag(0x55333602L);

	// List of FL values
	DicomTag TAG_visus3DMoviePresetOpacityValues = new DicomTag(0x55333603L);

	// List of FL values
	DicomTag TAG_visus3DMoviePresetSharpnessValues = new DicomTag(0x55333604L);

	// List of FL values
	DicomTag TAG_visus3DMoviePresetHounsfieldValues = new DicomTag(0x55333605L);

	// CS
	DicomTag TAG_visus3DMovieGeneratingApp = new DicomTag(0x55333606L);

	// US
	DicomTag TAG_visus3DMovieCalgaryPreset = new DicomTag(0x55333607L);

	// US
	DicomTag TAG_visus3DMovieWindowWidth = new DicomTag(0x55333608L);

	// US
	DicomTag TAG_visus3DMovieWindowCenter = new DicomTag(0x55333609L);

	/** Contains all bookmark IDs of a case as DataElement */
	@Deprecated
	DicomTag TAG_visusCSIBookmark = new DicomTag( 0x55333700L);

	/**
	 * Private creator for DocumentData
	 */
	DicomTag TAG_VISUS_PRIVATE_CREATOR_DOCUMENT_DATA = new DicomTag(0x55330038L);

	/** ID of the document - String */
	DicomTag TAG_VISUS_DOCUMENT_ID = new DicomTag(0x55333801L);

	/** ID of the parent document - String */
	DicomTag TAG_VISUS_PARENT_DOCUMENT_ID = new DicomTag(0x55333802L);

	/** ID of the root document (de-novo) - String */
	DicomTag TAG_VISUS_ROOT_DOCUMENT_ID = new DicomTag(0x55333803L);

	/** user-specific unique id, String */
	DicomTag TAG_VISUS_DOCUMENT_UNIQUE_ID = new DicomTag(0x55333804L);

	/** extended user-specific unique id, String */
	DicomTag TAG_VISUS_DOCUMENT_EXTENDED_UNIQUE_ID = new DicomTag(0x5533380EL);

	/** UUID, String, Not guaranteed unique! */
	DicomTag TAG_VISUS_DOCUMENT_UUID = new DicomTag(0x55333805L);

	/** ID of the source for the document - String */
	DicomTag TAG_VISUS_DOCUMENT_SOURCE = new DicomTag(0x55333806L);

	/** UID of the source for the document - String */
	DicomTag TAG_VISUS_DOCUMENT_SOURCE_UID = new DicomTag(0x55333807L);

	/** referenceType of the document - String */
	DicomTag TAG_VISUS_DOCUMENT_REFERENCE_TYPE = new DicomTag(0x55333808L);

	/** document mimetype, String, unlike TAG_originalDocumentMimeType this can be an arbitrary mimetype */
	DicomTag TAG_VISUS_DOCUMENT_MIME_TYPE = new DicomTag(0x55333809L);

	/** document hashcode, String */
	DicomTag TAG_VISUS_DOCUMENT_HASHCODE = new DicomTag(0x5533380AL);

	/** document hashcodeAlgorithm, String */
	DicomTag TAG_VISUS_DOCUMENT_HASHCODE_ALGORITHM = new DicomTag(0x5533380BL);

	/** document hashcodeEncoding, String - the encoding used to encode the raw hashcode to a String */
	DicomTag TAG_VISUS_DOCUMENT_HASHCODE_ENCODING = new DicomTag(0x5533380CL);

	/** document size, int */
	DicomTag TAG_VISUS_DOCUMENT_SIZE = new DicomTag(0x5533380DL);

	/**
	 * Private creator slot (5533,0055). It owns block 0x55, which holds TAG_visusFOV and the data
	 * save tags 0x5533 to 0x553B below.
	 */
	DicomTag TAG_visusPrivateCreatorDataElementChange = new DicomTag(0x55330055L);

	// Field of view
	DicomTag TAG_visusFOV = new DicomTag(0x55335511L);

	// contains sequence with data saving event meta information, multiplicity i
	DicomTag TAG_visusDataSaveSequence = new DicomTag(0x55335533L);
	// SQ elements
	DicomTag TAG_visusDataOriginalImageNumber = new DicomTag(0x55335534L);
	/**
	 * Declared out of numeric order (0x5538 before 0x5535). Only the numeric value identifies a
	 * tag, so the order of these lines has no effect.
	 */
	DicomTag TAG_visusDataOriginalSeriesNumber = new DicomTag(0x55335538L);
	DicomTag TAG_visusDataSaveDate = new DicomTag(0x55335535L);
	DicomTag TAG_visusDataSaveOrginator = new DicomTag(0x55335537L);
	DicomTag TAG_visusDataSaveID = new DicomTag(0x55335539L);
	/**
	 * Save time at 0x553B is a separate element from save date at 0x5535, not one combined
	 * date-time value.
	 */
	DicomTag TAG_visusDataSaveTime = new DicomTag(0x5533553BL);

	/** HL7 Study Code Type */
	DicomTag TAG_studyCodeTypeHL7 = new DicomTag(0x55337711L);
	
	/** For PDQ: transfer string of continuation state, e.g. offset in hits */
	DicomTag TAG_visusPDQContinuationPointer = new DicomTag(0x55337712L);
	/** For PDQ: wanted hits responded in one request */
	DicomTag TAG_visusPDQRequestLimit = new DicomTag(0x55337713L);
	/** PDQRequest: * or $pdq or $pdqm */
	DicomTag TAG_visusPDQCommand = new DicomTag(0x55337714L);
	/**
	 * PDQ elements 0x7712 to 0x7716 share block 0x77 of group 0x5533 with TAG_studyCodeTypeHL7 and
	 * TAG_visusByteData.
	 */
	DicomTag TAG_visusPDQTransactionID = new DicomTag(0x55337715L);
	/** For PDQ: continuation status code. */
	DicomTag TAG_visusPDQContinuationStatusCode = new DicomTag(0x55337716L);

	/** Arbitrary bytes, LO */
	DicomTag TAG_visusByteData = new DicomTag(0x55337731L);
	
	/**
	 * Private creator slot (5533,0097). Its block 0x97 holds TAG_visusUserinformationGroupname at
	 * 0x9701.
	 */
	DicomTag TAG_visusPrivateUserinformation = new DicomTag(0x55330097L);
	DicomTag TAG_visusUserinformationGroupname = new DicomTag(0x55339701L);

	/**
	 * Private creator slot (5533,0098) for block 0x98, which holds the questionnaire JSON and
	 * template ID below.
	 */
	DicomTag TAG_visusPrivateQuestionnaire = new DicomTag(0x55330098L);
	/** JSon for questionnaire, SH */
	DicomTag TAG_visusQuestionnaireJson = new DicomTag(0x55339801L);
	/** Template ID of the questionnaire, SH */
	DicomTag TAG_visusQuestionnaireTemplateID = new DicomTag(0x55339802L);

	/**
	 * Private creator slot (5533,0099). Every group 0x5533 element below from 0x9911 to 0x9999
	 * lies in block 0x99 and is read under this creator, including the result, ePR, waveform,
	 * action and DICOM node tags.
	 */
	DicomTag TAG_visusReserveResultTags = new DicomTag(0x55330099L);
	/**
	 * Result tags fill 0x9911 to 0x9917 without gaps. Any new tag in this block must take an
	 * element not used below, up to 0x99FF.
	 */
	DicomTag TAG_visusResultType = new DicomTag(0x55339911L);
	DicomTag TAG_visusTextType = new DicomTag(0x55339912L);
	DicomTag TAG_visusDescription = new DicomTag(0x55339913L);
	DicomTag TAG_visusResultState = new DicomTag(0x55339914L);
	DicomTag TAG_visusResultTextSequence = new DicomTag(0x55339915L);
	DicomTag TAG_visusTextValue = new DicomTag(0x55339916L);
	DicomTag TAG_visusResultDescription = new DicomTag(0x55339917L);

	/**
	 * Add and remove lists use adjacent elements 0x9920 and 0x9921 in block 0x99.
	 */
	DicomTag TAG_visusOtherPatientsIdSequenceAdd = new DicomTag(0x55339920L);
	DicomTag TAG_visusOtherPatientsIdSequenceRemove = new DicomTag(0x55339921L);

	/** VR = CS, from IHE-ePR presentationStateType */
	DicomTag TAG_viusPresentationStateType = new DicomTag(0x55339931L);

	/**
	 * Element 0x9933 sits between the ePR tags 0x9931 and 0x9941, in the same block 0x99.
	 */
	DicomTag TAG_visusWaveformExternalData = new DicomTag(0x55339933L);

	/** VR = CS, from IHE-ePR STS studyAccessStatus */
	DicomTag TAG_visusStudyAccessStatus = new DicomTag(0x55339941L);

	/** VR = SQ, from IHE-ePR STS studyAccessObserver */
	DicomTag TAG_visusStudyAccessObserver = new DicomTag(0x55339943L);

	/** VR = CS, from IHE-ePR KOS, reference to Simple or Huge KOS */
	DicomTag TAG_viusKeyObjectType = new DicomTag(0x55339951L);

	// named fields, for corresp. HL7, a la OBX 3 ,	CWE
	DicomTag TAG_visusWaveformHeartRate = new DicomTag(0x55339971L);
	/**
	 * Named waveform fields step by two from 0x9971 to 0x9981. The even elements between them are
	 * not declared in this interface.
	 */
	DicomTag TAG_visusWaveformPR = new DicomTag(0x55339973L);
	DicomTag TAG_visusWaveformQRS = new DicomTag(0x55339975L);
	DicomTag TAG_visusWaveformQTQTC = new DicomTag(0x55339977L);
	DicomTag TAG_visusWaveformPQRSTAxes = new DicomTag(0x55339979L);
	DicomTag TAG_visusWaveformDiagnosis = new DicomTag(0x55339981L);
	
	/**
	 * Element 0x9997 is still in block 0x99, just below TAG_visusDicomNodeName at 0x9999.
	 */
	DicomTag TAG_visusActionDescription = new DicomTag(0x55339997L);

	// Name of DICOM node
	DicomTag TAG_visusDicomNodeName = new DicomTag(0x55339999L);
	
	/** Result reference. */
	DicomTag TAG_visusResultReference = new DicomTag(0x75317531L);

	/**
	 * Private tag: Contains the parsed relation of pixelSpacing entries which are sometimes the
	 * wrong way around for proportion evaluation.
	 */
	DicomTag TAG_visusRKMParsedPixelSpacing = new DicomTag(0x5533A030L);
}

/*
 * Holds the shared constants of the report workflow. These include registry, pool and logger
 * names, error codes, editor identifiers, the default calling endpoint, laterality and model
 * identifiers, finding-size codes and reading-scenario names. It also holds many element,
 * attribute and property names given as strings. There are no methods or state, so the values are
 * used by implementing the interface, as ReportManagerConstants does, or by qualified reference.
 * Every field is a compile-time constant, so the compiler copies its value into each class that
 * uses it, and a changed value needs those classes recompiled. Some values appear under two field
 * names, and some names differ from their values, so always look keys up by the string value.
 */
package com.fenvonor.jiveX.general.data.reporting;

/**
 * Implementing types see every field by its simple name. A subinterface that redeclares a name, as
 * ReportManagerConstants does with PROP_SHOW_EXTERNAL_RESULTS, hides the value defined here.
 */
public interface ReportWorkflowConstants {

	/**
	 * An RMI registry matches bound names as exact strings, so the binding side and the lookup
	 * side must both use this same value.
	 */
	public static final String RMI_CLIENT_REGISTRY_NAME = "ReportWorkflowClientService";
	
	public static final String DB_POOL_NAME = "ReportWorkflowDB";
	
	/**
	 * SCP_LOGGER_ID and SERVICE_LOGGER_ID differ from each other and from the logger IDs in
	 * ReportManagerConstants. Each therefore names a separate logger.
	 */
	public static final String SCP_LOGGER_ID = "ReportWorkflowCentralService";
	
	public static final String SERVICE_LOGGER_ID = "ReportWorkflowService";
	
	/**
	 * The error codes are strings equal to their field names, so a receiver can match them with
	 * equals.
	 */
	public static final String ERR_RESULT_EXISTS = "ERR_RESULT_EXISTS";
	
	public static final String ERR_UNKNOWN_APPLICATION = "ERR_UNKNOWN_APPLICATION";
	
	public static final String ERR_WRONG_EDITOR_CONFIG = "ERR_WRONG_EDITOR_CONFIG";
	
	public static final String ERR_USER_NOT_AUTHORIZED = "ERR_USER_NOT_AUTHORIZED";
	
	public static final String EDITOR_MAMMO_REPORT = "MammoReportEditor";

	public static final String EDITOR_ECG_REPORT = "ECGReportEditor";
	
	public static final String CONFIG_VERSION_4401 = "4.4.0.1";
	
	/**
	 * The default calling endpoint is the local host, port 4499. That port lies in the valid TCP
	 * range of 0 to 65535.
	 */
	public static final String DEFAULT_CALLING_AETITLE = "JIVEX";

	public static final String DEFAULT_CALLING_HOST = "localhost";
	
	public static final int DEFAULT_CALLING_PORT = 4499;
	
	/**
	 * There are exactly three laterality values: right, left and both.
	 */
	public static final String LATERALITY_RIGHT = "LATERALITY_RIGHT";
	
	public static final String LATERALITY_LEFT = "LATERALITY_LEFT";
		
	public static final String LATERALITY_BOTH = "LATERALITY_BOTH";
	
	public static final String SR_BREAST_IMAGING_43 = "SR_BREAST_IMAGING_43";
		
	/**
	 * Go by the string value, not the field name; the value here is "MODEL_MAMMASOFT_13".
	 */
	public static final String MODEL_MAMMASOFT_103 = "MODEL_MAMMASOFT_13";	
		
	public static final String MODEL_MAMMASOFT_201 = "MODEL_MAMMASOFT_201";
	
	public static final String MODEL_MAMMASOFT_210 = "MODEL_MAMMASOFT_210";
	
	public static final String MODEL_MASC_20 = "MODEL_MASC_20";
	
	public static final String MODEL_VISUS_43 = "MODEL_VISUS_43";
	
	public static final String MODEL_VISUS_431 = "MODEL_VISUS_431";
	
	/**
	 * The finding-size codes run from 0 to 5 with no gaps: NONE is 0, MIN, AVERAGE and MAX are 1
	 * to 3, and CC and MLO are 4 and 5. An array of length 6 indexed by the code therefore covers
	 * every code, and an unassigned int field reads as FINDING_SIZE_NONE.
	 */
	public final static int FINDING_SIZE_NONE = 0;
	
	public final static int FINDING_SIZE_MIN = 1;
	
	public final static int FINDING_SIZE_AVERAGE = 2;
	
	public final static int FINDING_SIZE_MAX = 3;
	
	public final static int FINDING_SIZE_CC = 4;
	
	public final static int FINDING_SIZE_MLO = 5;
		
    /**
     * Uses the "jx.cs.reporting." prefix, which the two post-processing keys below share.
     */
    public static final String PROP_ENABLE_SUPERVISION_SCENARIO = "jx.cs.reporting.enableSupervisionScenario";

	/**
	 * This property is to be set if post-processing jobs
	 * have to work on the complete XML context instead of the dataset fragment that contains
	 * the resulting data items.
	 */
	public static final String PROP_POST_USE_ALL_CONTEXT = "jx.cs.reporting.post.useAllContext";

	/**
	 * This property can be set to use the current context without the first "level".
	 * For example with PROP_POST_USE_ALL_CONTEXT the context is
	 * <DataSet "ContextInformation"><Context><KnownData><IdentityResult ../></...>
	 * With PROP_POST_USE_LAST_CONTEXT it is
	 * <IdentityResult ../>
	 */
	public static final String PROP_POST_USE_LAST_CONTEXT = "jx.cs.reporting.post.useLastContext";
    
	/**
	 * The scenario values are camelCase words, not copies of the field names. Any matching text
	 * must be spelled exactly like these values.
	 */
	public static final String SCENARIO_SINGLE_READING = "singleReading";
	
	public static final String SCENARIO_SUPERVISION_READING = "supervisionReading";
	
	public static final String SCENARIO_VERIFICATION_READING = "verificationReading";
	
	public static final String SCENARIO_DOUBLE_BLIND_READING = "doubleBlindReading";
	
	public static final String SCENARIO_EXTERNAL_TRIGGERED = "externalTriggered";
	
	/**
	 * The handler settings from here on are case-sensitive keys. Most use PascalCase, but a few,
	 * such as useStudyReceiveDate, start in lower case.
	 */
	public static final String PROP_APPLICATION_NAME = "ApplicationName";
	
	public static final String PROP_REPORT_WORKFLOW_SERVER = "ReportWorkflowServer";
	
	public static final String PROP_HANDLER_NAME = "HandlerName";
	
	public static final String PROP_THREAD_PRIORITY = "ThreadPriority";
	
	public static final String PROP_RUNNING_INTERVAL = "RunningInterval";
	
	public static final String PROP_START_ONLY_ON_HOST = "StartOnlyOnHost";

	public static final String PROP_SOAP_URL = "SoapURL";
	
	public static final String PROP_USE_ANAMNESIS_CACHE = "UseAnamnesisCache";

	public static final String PROP_USE_CASE_CACHE = "UseCaseCache";
	
	public static final String PROP_PROCESS_ANAMNESIS = "ProcessAnamnesis";
	
	public static final String PROP_PROCESS_SCREENING_RECORD = "ProcessScreeningRecord";
	
	public static final String PROP_IGNORE_UNKNOWN_USERS = "IgnoreUnknownUsers";

	public static final String PROP_DENY_WITHOUT_ANAMNESIS = "DenyWithoutAnamnesis";

	/**
	 * This value is hidden in ReportManagerConstants by a field of the same name holding
	 * "jx.mammo.report.showExternalResults", so the key you get depends on which interface the
	 * name is read through.
	 */
	public static final String PROP_SHOW_EXTERNAL_RESULTS = "ShowExternalResults";

	/**
	 * Same value as ATTRIBUTE_ENABLED, so either name gives the key "enabled".
	 */
	public static final String PROP_ENABLED = "enabled";

	/**
	 * Differs from ATTRIBUTE_USE_DB_POOL ("UseDbPool") only in letter case. Any case-sensitive
	 * lookup treats the two as separate keys.
	 */
	public static final String PROP_USE_DB_POOL = "UseDBPool";

	public static final String PROP_ABORT_JOB_AFTER_MAX_FAILED_ACTION = "AbortJobAfterMaxFailedAction";
	
	public static final String PROP_DELETE_FINISHED_JOBS = "DeleteFinishedJobs";

	public static final String PROP_RESTART_JOB_AFTER_MINUTES = "RestartJobAfterMinutes";

	public static final String PROP_USE_STUDY_RECEIVE_DATE = "useStudyReceiveDate";
	
	public static final String PROP_USE_CURRENT_DATE = "useCurrentDate";
	
	public static final String PROP_NO_DUPLICATE_REQUESTS = "noDuplicateRequests";
	
	public static final String PROP_STORAGE_SCP_SERVICE_NAME = "StorageSCPServiceName";
	
	public static final String PROP_RETRY_SEND_RESULTS_IN_ERROR = "retrySendResultsInError";
	
	/**
	 * The element names mix PascalCase ("UserMapping") with lower case ("user", "ranges",
	 * "parameter"). Each must be matched exactly as written.
	 */
	public static final String ELEMENT_USER_MAPPING = "UserMapping";

	public static final String ELEMENT_APPLICATIONS = "Applications";
	
	public static final String ELEMENT_APPLICATION = "Application";
	
	public static final String ELEMENT_USER = "user";
	
	public static final String ELEM_REPORT_WORKFLOW_HANDLER = "ReportWorkflowHandler";
		
	public static final String ELEM_REPORTING_SERVICES = "ReportingServices";
	
	public static final String ELEMENT_RANGES = "ranges";
	
	public static final String ELEMENT_RANGE = "range";
	
	public static final String ELEMENT_CONTEXT = "context";
	
	public static final String ELEMENT_CHAIN = "Chain";
	
	public static final String ELEMENT_PARAMETER = "parameter";
	
	public static final String ELEMENT_DICOM = "DICOM";
	
	public static final String ELEMENT_DICOM_SR = "DicomSR";
	
	public static final String ELEMENT_DICOM_PDF = "DicomPDF";
	
	public static final String ELEMENT_POST_PROCESSING = "PostProcessing";
	
	public static final String ELEMENT_DOCUMENT = "Document";
	
	/**
	 * The three ELEMEMT_ fields are spelled that way in the code, so code that refers to them must
	 * use that spelling.
	 */
	public static final String ELEMEMT_GENERAL = "General";
	
	public static final String ELEMEMT_EXTERNAL_TASK= "ExternalTask";
	
	public static final String ELEMEMT_TAB_PANELS= "TabPanelNames";
		
	public static final String ELEMENT_READING_CHAIN = "ReadingChain";
	
	public static final String ELEMENT_EDITOR = "Editor";
	
	public static final String ELEM_PRESENTATION_STATES = "PresentationStates";
	
	/**
	 * Both the ATTR_ and the ATTRIBUTE_ prefixes name attributes. The prefix does not mark any
	 * difference in kind.
	 */
	public static final String ATTR_WORKITEM_TASKS = "workitemTasks";
	
	public static final String ATTR_READING_SCENARIO = "readingScenario";
	
	public static final String ELEMENT_DICOM_TAGS = "DicomTags";
	
	public static final String ELEMENT_STUDY_VERIFICATION_DATA = "StudyVerificationData";
	
	public static final String ATTRIBUTE_IMPLEMENTATION_NAME = "implementationName";
	
	public static final String ATTRIBUTE_EDITOR_TYPE = "editorType";
	
	public static final String ATTRIBUTE_APPLICATION_NAME = "applicationName";
	
	public static final String ATTRIBUTE_APPLICATION_DESC = "applicationDescription";
		
	public static final String ATTR_CREATION_DATE = "creationDate";
	
	public static final String ATTRIBUTE_PARENCHYM_IS_MANDATORY = "parenchymIsMandatory";
	
	public static final String ATTRIBUTE_HIDE_RECOMMENDATION_VALUES = "HideRecommendationValues";
	
	public static final String ATTRIBUTE_PRIOR_IMAGES_COMMENT = "priorImagesComment";
	
	public static final String ATTRIBUTE_DISPLAY_RESULT_IN_SUPERVISION = "displayResultInSupervision";

	public static final String ATTRIBUTE_REFRESH_AFTER_SAVE = "refreshAfterSave";
	
	public static final String ATTRIBUTE_SHOW_ANAMNESIS_DATA = "showAnamnesisData";

	public static final String ATTRIBUTE_SHOW_IMAGE_ACQ_DATA = "showImageAcquisitionData";
	
	public static final String ATTRIBUTE_THREADPRIORITY = "threadPriority";
	
	public static final String ATTRIBUTE_DB_POOL_SIZE = "dbPoolSize";
	
	public static final String ATTRIBUTE_TEMPLATE_FOLDER = "templateFolder";
	
	/**
	 * Differs from PROP_USE_DB_POOL ("UseDBPool") only in letter case, so the two do not match
	 * each other in a case-sensitive lookup.
	 */
	public static final String ATTRIBUTE_USE_DB_POOL = "UseDbPool";
	
	/**
	 * Shares the value "enabled" with PROP_ENABLED.
	 */
	public static final String ATTRIBUTE_ENABLED = "enabled";
	
	public static final String ATTRIBUTE_FIXED = "fixed";
	
	public static final String ATTRIBUTE_JIVEXNAME = "jivexName";
	
	public static final String ATTRIBUTE_GROUPNAME = "groupName";
	
	public static final String ATTRIBUTE_NAME = "name";

	public static final String ATTRIBUTE_FAMILYNAME = "familyName";
	
	public static final String ATTRIBUTE_GIVENNAME = "givenName";
	
	public static final String ATTRIBUTE_CODE = "code";
	
	public static final String ATTRIBUTE_ANNOTATION_COUNT = "annotationCount";
	
	public static final String ATTRIBUTE_AUFFAELLIG = "auffaellig";
	
	public static final String ATTRIBUTE_TASK = "task";
	
	public static final String ATTRIBUTE_KEY = "key";
	
	public static final String ATTRIBUTE_VALUE = "value";
	
	public static final String ATTRIBUTE_DEFAULT = "default";
	
	/**
	 * The field names and values differ here: ATTRIBUTE_URL is "soapUrl", ATTRIBUTE_USER is
	 * "soapUser" and ATTRIBUTE_PWD is "soapPassword". ATTRIBUTE_URL also differs in case and form
	 * from PROP_SOAP_URL ("SoapURL").
	 */
	public static final String ATTRIBUTE_URL = "soapUrl";
	
	public static final String ATTRIBUTE_USERID = "userID";
	
	public static final String ATTRIBUTE_USERPWD = "userPassword";
	
	public static final String ATTRIBUTE_USER = "soapUser";
	
	public static final String ATTRIBUTE_PWD = "soapPassword";
	
	public static final String ATTRIBUTE_REQ_ID_PREFIX = "requestIDPrefix";
	
	public static final String ATTRIBUTE_IS_DELETED = "isDeleted";
	
	public static final String ATTR_UNDER_SUPERVISION = "underSupervision";

	public static final String ATTRIBUTE_IS_ENABLED = "isEnabled";
	
	public static final String ATTRIBUTE_PVA = "isPVA";
	
	public static final String ATTRIBUTE_CREATE_SUPERVISIONS = "createSupervisions";
	
	/**
	 * Same value as ATTR_FINDING_SIZE, so both fields name the single attribute "findingSize".
	 */
	public static final String ATTRIBUTE_FINDING_SIZE = "findingSize";
	
	public static final String ATTRIBUTE_RECONNECT_TIME = "reconnectionTime";
	
	public static final String ATTRIBUTE_STARTUP_DELAY = "startupDelay";
	
	public static final String ATTRIBUTE_RANGES_FILE = "rangesFile";
	
	public static final String ATTRIBUTE_CONFIG_FILE = "configFile";
	
	public static final String ATTRIBUTE_DCM_CODE_VALUE = "dicomCodeValue";
	
	public static final String ATTRIBUTE_DCM_CODING_SCHEME_NAME = "dicomCodingSchemeName";
	
	public static final String ATTRIBUTE_DCM_CODING_SCHEME_VERSION = "dicomCodingSchemeVersion";
	
	public static final String ATTRIBUTE_CREATE_SR_OBJECTS = "createSRObjects";	
	
	public static final String ATTRIBUTE_SCREENING = "screening"; 
	
	public static final String ATTRIBUTE_STORAGESCP_SERVICE = "storageSCPService";
	
	public static final String ATTRIBUTE_SR_TYPE = "srType";
	
	/**
	 * The storage AE title, host and port attributes form one endpoint triple. The calling AE
	 * title, host and port attributes below form another.
	 */
	public static final String ATTRIBUTE_STORAGE_AETITLE = "storageAETitle";
	
	public static final String ATTRIBUTE_STORAGE_HOST = "storageHost";
	
	public static final String ATTRIBUTE_STORAGE_PORT = "storagePort";
	
	public static final String ATTRIBUTE_CALLING_AETITLE = "callingAETitle";
	
	public static final String ATTRIBUTE_CALLING_HOST = "callingHost";
	
	public static final String ATTRIBUTE_CALLING_PORT = "callingPort";
	
	public static final String ATTRIBUTE_LANGUAGE = "language";
	
	public static final String ATTRIBUTE_MULTIPLE_USERS_PER_REQUEST = "multipleUsersPerRequest";
	
	public static final String ATTRIBUTE_ALERT_AFTER_DAYS = "alertAfterDays"; 
	
	/**
	 * ATTRIBUTE_CREATE_PS is "createPresentationStates" and ATTRIBUTE_SEND_PS is
	 * "sendPresentationStates"; the short field names do not match their full values.
	 */
	public static final String ATTRIBUTE_CREATE_PS = "createPresentationStates";

	public static final String ATTRIBUTE_CONVERT_ALL_ANNOTATIONS = "convertAllAnnotations";
	
	public static final String ATTRIBUTE_SEND_PS = "sendPresentationStates";

	public static final String ATTR_STUDY_VERIFICATION_KEY = "studyVerificationKey";

	public static final String ATTR_DISPLAY_ADVANCED_PANEL_NAMES = "displayAdvancedPanelNames";
	
	public static final String ATTR_TRANSMIT_BEMERKUNG_BEFUNDUNG = "transmitBefundungBemerkung";
	
	/**
	 * Duplicates ATTRIBUTE_FINDING_SIZE; both resolve to "findingSize".
	 */
	public static final String ATTR_FINDING_SIZE = "findingSize";
	
	public static final String ATTR_FREE_FIELD_NAME = "freeFieldName";
	
	public static final String ATTR_PRINT_JOB_SERVICE_NAME = "printJobServiceName";
	
	public static final String ATTR_CREATE_PRINT_JOB = "createPrintJob";
	
	/**
	 * Shares the word "version" with CONFIG_VERSION_4401, but this is the attribute name
	 * "configVersion", not a version value.
	 */
	public static final String ATTR_CONFIG_VERSION = "configVersion";
	
	public static final String ATTR_VALID_FROM = "validFrom";
	
	public static final String ATTR_VALID_UNTIL = "validUntil";
	
	public static final String ATTR_TIME_PATTERN = "timePattern";
	
	public static final String ATTR_DATE_PATTERN = "datePattern";
	
	public static final String ATTR_RESULT_STATUS = "resultStatus";
	
	public static final String ATTR_DOCUMENT_TEMPLATE_URL = "documentTemplateURL";
	
	public static final String ATTR_DOCUMENT_HANDLER_NAME = "documentHandlerName";
	
	public static final String ATTR_DOCUMENT_TITLE = "documentTitle";
	
	public static final String ATTR_STORE_DOC_IN_DATABASE = "storeDocInDatabase";

	public static final String ATTR_DELETE_TEMP_FILES = "deleteTempFiles"; 
		
	/**
	 * The flags from here to ATTR_CREATE_PDF_FILE are attribute names. ATTR_CREATE_PDF_FILE's
	 * value is "createPDFDocument", which differs from its field name.
	 */
	public static final String ATTR_USE_TEXT_KEYS = "useTextKeys"; 
	
	public static final String ATTR_USE_CONTENT_MARKERS = "useContentMarkers";
	
	public static final String ATTR_ALLOW_IMAGE_INSERTION = "allowImageInsertion";
	
	public static final String ATTR_CONSENSUS_CONTEXT_ONLY = "consensusContextOnly";
	
	public static final String ATTR_CREATE_DICOM_PDF = "createDicomPDF";
	
	public static final String ATTR_CREATE_DOCUMENT = "createDocument";
	
	public static final String ATTR_CREATE_HL7_NOTIFICATION = "createHL7Notification";
	
	public static final String ATTR_HL7_NOTIFICATION_HANDLE_NAME = "hl7NotificationHandleName";
	
	public static final String ATTR_CREATE_PDF_FILE = "createPDFDocument";
	
	/**
	 * The chain names are lowerCamel plurals, one for each reader group, including consensus
	 * readers.
	 */
	public static final	String  CHAIN_FIRST_READERS = "firstReaders";
	
	public static final String  CHAIN_SECOND_READERS = "secondReaders";

	public static final String CHAIN_SUPERVISION_READERS = "supervisionReaders";
	
	public static final String CHAIN_VERIFICATION_READERS = "verificationReaders";
	
	public static final String CHAIN_CONSENSUS_READERS = "consensusReaders";
	
	public static final	String  ELEM_PHYSICIAN_MAP = "PhysicianMap";

	public static final String  ELEM_PHYSICIAN = "Physician";

	/**
	 * The MASC and general distribution attributes come in pairs: one switch and one service name
	 * for each.
	 */
	public static final String ATTR_CREATE_MASC_DISTRIBUTION_JOBS = "createMascDistributionJobs";
	
	public static final String ATTR_CREATE_DISTRIBUTION_JOBS = "createDistributionJobs";
	
	public static final String ATTR_CREATE_STUDY_VERIFICATION_ENTRIES = "createStudyVerificationEntries";
	
	public static final String ATTR_MASC_DISTRIBUTION_SERVICE_NAME = "mascDistributionServiceName";

	public static final String ATTR_DISTRIBUTION_SERVICE_NAME = "distributionServiceName";

	public static final String ATTR_DISTRIBUT_NR_OF_PREEXAMS = "distributeNrOfPreexams";

	/**
	 * The value is the singular "psSendTarget", although the field name is plural.
	 */
	public static final String ATTR_PS_SEND_TARGETS = "psSendTarget";

	public static final String ATTR_USER_NAME = "userName";
	
	public static final String ATTR_IGNORE = "ignore";

	public static final String ATTR_DICOM_NODE = "dicomNode";

	public static final String ATTR_DICOM_SEND_TARGET = "dicomSendTarget";

	/**
	 * The three default-query keys are PascalCase. QUERIES_USER_PROFILE instead uses upper case
	 * with an underscore, "USER_PROFILE", so it is not the same as its field name.
	 */
	public static final String DEFAULT_QUERY_PRIVATE = "DefaultQueryPrivate";
	
	public static final String DEFAULT_QUERY_DEFINITION = "DefaultQueryDefinition";

	public static final String DEFAULT_QUERY = "DefaultQuery";

	public static final String QUERIES_USER_PROFILE = "USER_PROFILE";
}

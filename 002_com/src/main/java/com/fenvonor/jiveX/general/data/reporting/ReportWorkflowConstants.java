/*
 * Holds only named constants for the report workflow, chiefly strings used as identifiers, error
 * IDs, editor and model codes, property keys, scenario names and configuration element and
 * attribute names, plus a few int codes. Every field of an interface is implicitly public, static
 * and final, so the repeated modifiers change nothing. Each value is a compile-time constant, so
 * the compiler copies it into every class that uses it; a changed value reaches those classes only
 * after they are recompiled. There is no behaviour, no state and no required call order.
 */
package com.fenvonor.jiveX.general.data.reporting;

/**
 * With no methods, a class can implement this interface to use the names unqualified, or refer to
 * them as ReportWorkflowConstants.NAME; implementing it puts all of these names into that class
 * and its subclasses.
 */
public interface ReportWorkflowConstants {
   // application identifier
   public final static String RMI_CLIENT_REGISTRY_NAME      = "ReportWorkflowClientService";
   /**
    * Strings compared with equals match only on exact, case-sensitive text, so a changed value
    * here must still equal the same name wherever else it is written.
    */
   public final static String DB_POOL_NAME                  = "ReportWorkflowDB";
   public final static String SCP_LOGGER_ID                 = "ReportWorkflowCentralService";
   public final static String SERVICE_LOGGER_ID             = "ReportWorkflowService";

   // error IDs
   public final static String ERR_RESULT_EXISTS             = "ERR_RESULT_EXISTS";
   /**
    * Each error ID's text equals its constant's name, for example ERR_USER_NOT_AUTHORIZED holds
    * "ERR_USER_NOT_AUTHORIZED", so an ID seen as text names its constant directly.
    */
   public final static String ERR_UNKNOWN_APPLICATION       = "ERR_UNKNOWN_APPLICATION";
   public final static String ERR_WRONG_EDITOR_CONFIG       = "ERR_WRONG_EDITOR_CONFIG";
   public final static String ERR_USER_NOT_AUTHORIZED       = "ERR_USER_NOT_AUTHORIZED";

   // editor types:
   public final static String EDITOR_MAMMO_REPORT           = "MammoReportEditor";
   /**
    * Editor type values end in "Editor" while the constant names start with "EDITOR_", so a value
    * such as "ECGReportEditor" is not the constant's name and must be matched by its text.
    */
   public final static String EDITOR_ECG_REPORT             = "ECGReportEditor";
   public final static String EDITOR_GENERAL_REPORT         = "GeneralReportEditor";

   /**
    * A plain string, not a number: compare it with equals, since compareTo orders character by
    * character and would not order version strings numerically.
    */
   public final static String CONFIG_VERSION_4401           = "4.4.0.1";

   // default calling DICOM node
   public final static String DEFAULT_CALLING_AETITLE       = "JIVEX";
   /**
    * The host and AE title are strings, while the port on the next line is the only int in this
    * group, so a port read as text must be parsed before it can be compared with it.
    */
   public final static String DEFAULT_CALLING_HOST          = "localhost";
   public final static int    DEFAULT_CALLING_PORT          = 4499;
   
   /**
    * The three laterality values equal their constant names, for example LATERALITY_BOTH is
    * "LATERALITY_BOTH".
    */
   public final static String LATERALITY_RIGHT              = "LATERALITY_RIGHT";
   public final static String LATERALITY_LEFT               = "LATERALITY_LEFT";
   public final static String LATERALITY_BOTH               = "LATERALITY_BOTH";
   
   public final static String SR_BREAST_IMAGING_43          = "SR_BREAST_IMAGING_43";
   
   public final static String MODEL_MAMMASOFT_103           = "MODEL_MAMMASOFT_13";
   /**
    * Model codes are opaque strings; nothing here derives one from another, so equality of text is
    * the only relation the code can rely on.
    */
   public final static String MODEL_MAMMASOFT_201           = "MODEL_MAMMASOFT_201";
   public final static String MODEL_MAMMASOFT_210           = "MODEL_MAMMASOFT_210";
   
   public final static String MODEL_MASC_20                 = "MODEL_MASC_20";
   /**
    * MODEL_VISUS_43 and MODEL_VISUS_431 are distinct strings, and a prefix test such as
    * startsWith("MODEL_VISUS_43") matches both, so exact equality is needed to tell them apart.
    */
   public final static String MODEL_VISUS_43                = "MODEL_VISUS_43";
   public final static String MODEL_VISUS_431               = "MODEL_VISUS_431";

   /**
    * Six distinct consecutive ints from 0 to 5; being compile-time constants they can serve as
    * switch case labels, but nothing stops an int variable from holding another value, so code
    * receiving one must handle values outside this range itself.
    */
   public final static int    FINDING_SIZE_NONE             = 0;
   public final static int    FINDING_SIZE_MIN              = 1;
   public final static int    FINDING_SIZE_AVERAGE          = 2;
   public final static int    FINDING_SIZE_MAX              = 3;
   public final static int    FINDING_SIZE_CC               = 4;
   public final static int    FINDING_SIZE_MLO              = 5;

   // general properties
   public final static String PROP_ENABLE_SUPERVISION_SCENARIO
                                                            = "jx.cs.reporting.enableSupervisionScenario";
   /**
    * These two keys share the "jx.cs.reporting.post." prefix and differ only in the last segment,
    * useAllContext versus useLastContext.
    */
   public final static String PROP_POST_USE_ALL_CONTEXT     = "jx.cs.reporting.post.useAllContext";
   public final static String PROP_POST_USE_LAST_CONTEXT    = "jx.cs.reporting.post.useLastContext";

   // Study readingScenario
   public final static String SCENARIO_SINGLE_READING              = "singleReading";
   /**
    * Scenario names are lower camel case and matched as exact text, so "SupervisionReading" with a
    * capital first letter would not equal SCENARIO_SUPERVISION_READING.
    */
   public final static String SCENARIO_SUPERVISION_READING         = "supervisionReading";
   public final static String SCENARIO_VERIFICATION_READING        = "verificationReading";
   public final static String SCENARIO_DOUBLE_BLIND_READING        = "doubleBlindReading";
   public final static String SCENARIO_EXTERNAL_TRIGGERED          = "externalTriggered";
   
   // application configuration  properties elements
   public final static String PROP_APPLICATION_NAME                = "ApplicationName";
   /**
    * Most names in this group are upper camel case, but PROP_ENABLED is "enabled" and several keys
    * further down start in lower case, so each key must be written exactly as held here.
    */
   public final static String PROP_REPORT_WORKFLOW_SERVER          = "ReportWorkflowServer";
   public final static String PROP_HANDLER_NAME                    = "HandlerName";
   public final static String PROP_THREAD_PRIORITY                 = "ThreadPriority";
   public final static String PROP_RUNNING_INTERVAL                = "RunningInterval";
   public final static String PROP_START_ONLY_ON_HOST              = "StartOnlyOnHost";
   public final static String PROP_SOAP_URL                        = "SoapURL";
   public final static String PROP_USE_ANAMNESIS_CACHE             = "UseAnamnesisCache";
   public final static String PROP_USE_CASE_CACHE                  = "UseCaseCache";
   public final static String PROP_PROCESS_ANAMNESIS               = "ProcessAnamnesis";
   public final static String PROP_PROCESS_SCREENING_RECORD        = "ProcessScreeningRecord";
   public final static String PROP_IMPORT_EXTERNAL_RESULTS         = "ImportExternalResults";
   public final static String PROP_IGNORE_UNKNOWN_USERS            = "IgnoreUnknownUsers";
   public final static String PROP_DENY_WITHOUT_ANAMNESIS          = "DenyWithoutAnamnesis";
   public final static String PROP_SHOW_EXTERNAL_RESULTS           = "ShowExternalResults";
   /**
    * Holds the same text, "enabled", as ATTRIBUTE_ENABLED, so either constant matches the same
    * key.
    */
   public final static String PROP_ENABLED                         = "enabled";
   /**
    * "UseDBPool" differs in letter case from ATTRIBUTE_USE_DB_POOL's "UseDbPool", so under a
    * case-sensitive lookup the two constants name different keys and are not interchangeable.
    */
   public final static String PROP_USE_DB_POOL                     = "UseDBPool";
   public final static String PROP_ABORT_JOB_AFTER_MAX_FAILED_ACTION
                                                                   = "AbortJobAfterMaxFailedAction";
   public final static String PROP_DELETE_FINISHED_JOBS            = "DeleteFinishedJobs";
   public final static String PROP_RESTART_JOB_AFTER_MINUTES       = "RestartJobAfterMinutes";

   /**
    * PROP_USE_STUDY_RECEIVE_DATE and PROP_USE_CURRENT_DATE are two separate keys; nothing here
    * ties them together or chooses between them.
    */
   public final static String PROP_USE_STUDY_RECEIVE_DATE          = "useStudyReceiveDate";
   public final static String PROP_USE_CURRENT_DATE                = "useCurrentDate";
   public final static String PROP_NO_DUPLICATE_REQUESTS           = "noDuplicateRequests";
   public final static String PROP_STORAGE_SCP_SERVICE_NAME        = "StorageSCPServiceName";
   public final static String PROP_RETRY_SEND_RESULTS_IN_ERROR     = "retrySendResultsInError";
   public final static String PROP_REQUEST_PRIORITY                = "RequestPriority";
   public final static String PROP_LOOK_BACK_INTERVAL              = "LookBackInterval";

   // database configuration element names and attributes
   public final static String ELEMENT_USER_MAPPING              = "UserMapping";
   public final static String ELEMENT_APPLICATIONS              = "Applications";
   public final static String ELEMENT_APPLICATION               = "Application";
   public final static String ELEMENT_USER                      = "user";
   /**
    * Element names here use the prefixes ELEMENT_, ELEM_ and ELEMEMT_ as they stand; the prefix
    * carries no meaning to the compiler, only the value text counts.
    */
   public final static String ELEM_REPORT_WORKFLOW_HANDLER      = "ReportWorkflowHandler";
   public final static String ELEM_REPORTING_SERVICES           = "ReportingServices";



   public final static String ELEMENT_RANGES                    = "ranges";
   public final static String ELEMENT_RANGE                     = "range";
   public final static String ELEMENT_CONTEXT                   = "context";
   public final static String ELEMENT_CHAIN                     = "Chain";
   public final static String ELEMENT_PARAMETER                 = "parameter";
   /**
    * Only ELEMENT_DICOM is deprecated; code using it still compiles with a deprecation warning and
    * gets the same value, and ELEMENT_DICOM_SR and ELEMENT_DICOM_PDF are separate names with their
    * own text.
    */
   @Deprecated
   public final static String ELEMENT_DICOM                     = "DICOM";
   public final static String ELEMENT_DICOM_SR                  = "DicomSR";
   public final static String ELEMENT_DICOM_PDF                 = "DicomPDF";
   public final static String ELEMENT_POST_PROCESSING           = "PostProcessing";
   public final static String ELEMENT_DOCUMENT                  = "Document";
   public final static String ELEMEMT_GENERAL                   = "General";
   public final static String ELEMEMT_EXTERNAL_TASK             = "ExternalTask";
   public final static String ELEMEMT_TAB_PANELS                = "TabPanelNames";

   // screen configuration element names and attributes
   public final static String ELEMENT_READING_CHAIN             = "ReadingChain";
   public final static String ELEMENT_EDITOR                    = "Editor";
   public final static String ELEM_PRESENTATION_STATES          = "PresentationStates";
   public final static String ATTR_WORKITEM_TASKS               = "workitemTasks";
   public final static String ATTR_READING_SCENARIO             = "readingScenario";
   public final static String ELEMENT_DICOM_TAGS                = "DicomTags";
   public final static String ELEMENT_STUDY_VERIFICATION_DATA   = "StudyVerificationData";

   /**
    * Attribute names start in lower case, unlike most element names in the groups above, and each
    * must be used with exactly this casing.
    */
   public final static String ATTRIBUTE_IMPLEMENTATION_NAME     = "implementationName";
   public final static String ATTRIBUTE_EDITOR_TYPE             = "editorType";
   public final static String ATTRIBUTE_APPLICATION_NAME        = "applicationName";
   public final static String ATTRIBUTE_APPLICATION_DESC        = "applicationDescription";
   public final static String ATTR_CREATION_DATE                = "creationDate";
   
   public final static String ELEMENT_CAD_INTEGRATION           = "CADIntegration";
   public final static String ATTRIBUTE_INCLUDE_CASE_SCORE      = "includeCaseScore";
   public final static String ATTRIBUTE_INCLUDE_CASE_FINDINGS   = "includeCaseFindings";
   public final static String ELEMENT_CAD_COLUMN                = "CADColumn";
   public final static String ATTRIBUTE_COLUMN_NAME             = "columnName";

   public final static String ATTRIBUTE_PARENCHYM_IS_MANDATORY  = "parenchymIsMandatory";
   /**
    * Unlike its neighbours this attribute name starts with a capital letter,
    * "HideRecommendationValues", so it will not match "hideRecommendationValues".
    */
   public final static String ATTRIBUTE_HIDE_RECOMMENDATION_VALUES = "HideRecommendationValues";
   public final static String ATTRIBUTE_PRIOR_IMAGES_COMMENT    = "priorImagesComment";
   public final static String ATTRIBUTE_DISPLAY_RESULT_IN_SUPERVISION
                                                                = "displayResultInSupervision";
   public final static String ATTRIBUTE_REFRESH_AFTER_SAVE      = "refreshAfterSave";
   public final static String ATTRIBUTE_SHOW_ANAMNESIS_DATA     = "showAnamnesisData";
   public final static String ATTRIBUTE_SHOW_IMAGE_ACQ_DATA     = "showImageAcquisitionData";

   public final static String ATTRIBUTE_THREADPRIORITY          = "threadPriority";
   public final static String ATTRIBUTE_DB_POOL_SIZE            = "dbPoolSize";
   public final static String ATTRIBUTE_TEMPLATE_FOLDER         = "templateFolder";
   public final static String ATTRIBUTE_USE_DB_POOL             = "UseDbPool";
   /**
    * Same text as PROP_ENABLED; ATTRIBUTE_IS_ENABLED is a different name, "isEnabled".
    */
   public final static String ATTRIBUTE_ENABLED                 = "enabled";
   public final static String ATTRIBUTE_FIXED                   = "fixed";
   public final static String ATTRIBUTE_JIVEXNAME               = "jivexName";
   public final static String ATTRIBUTE_GROUPNAME               = "groupName";
   public final static String ATTRIBUTE_NAME                    = "name";
   public final static String ATTRIBUTE_FAMILYNAME              = "familyName";
   public final static String ATTRIBUTE_GIVENNAME               = "givenName";
   public final static String ATTRIBUTE_CODE                    = "code";
   public final static String ATTRIBUTE_ANNOTATION_COUNT        = "annotationCount";
   public final static String ATTRIBUTE_AUFFAELLIG              = "auffaellig";

   public final static String ATTRIBUTE_TASK                    = "task";
   public final static String ATTRIBUTE_KEY                     = "key";
   public final static String ATTRIBUTE_VALUE                   = "value";
   public final static String ATTRIBUTE_DEFAULT                 = "default";
   /**
    * The value "soapUrl" differs in case from PROP_SOAP_URL's "SoapURL", so the two constants name
    * different keys.
    */
   public final static String ATTRIBUTE_URL                     = "soapUrl";
   public final static String ATTRIBUTE_USERID                  = "userID";
   /**
    * ATTRIBUTE_USERPWD, ATTRIBUTE_USER and ATTRIBUTE_PWD are deprecated, while userCredential and
    * jiveXCredential stand as separate, non-deprecated names; each constant holds only an
    * attribute name, never a value.
    */
   @Deprecated
   public final static String ATTRIBUTE_USERPWD                 = "userPassword";
   public final static String ATTRIBUTE_USER_CREDENTIAL_PWD     = "userCredential";
   public final static String ATTRIBUTE_JIVEX_CREDENTIAL_PWD    = "jiveXCredential";
   @Deprecated
   public final static String ATTRIBUTE_USER                    = "soapUser";
   @Deprecated
   public final static String ATTRIBUTE_PWD                     = "soapPassword";
   public final static String ATTRIBUTE_REQ_ID_PREFIX           = "requestIDPrefix";
   public final static String ATTRIBUTE_IS_DELETED              = "isDeleted";

   public final static String ATTR_UNDER_SUPERVISION            = "underSupervision";
   public final static String ATTRIBUTE_IS_ENABLED              = "isEnabled";
   public final static String ATTRIBUTE_PVA                     = "isPVA";
   public final static String ATTRIBUTE_CREATE_SUPERVISIONS     = "createSupervisions";
   /**
    * Holds "findingSize", the same text as ATTR_FINDING_SIZE, so both constants match one
    * attribute.
    */
   public final static String ATTRIBUTE_FINDING_SIZE            = "findingSize";

   public final static String ATTRIBUTE_RECONNECT_TIME          = "reconnectionTime";
   public final static String ATTRIBUTE_STARTUP_DELAY           = "startupDelay";

   @Deprecated
   public final static String ATTRIBUTE_RANGES_FILE             = "rangesFile";
   public final static String ATTRIBUTE_CONFIG_FILE             = "configFile";

   public final static String ATTRIBUTE_DCM_CODE_VALUE          = "dicomCodeValue";
   public final static String ATTRIBUTE_DCM_CODING_SCHEME_NAME  = "dicomCodingSchemeName";
   public final static String ATTRIBUTE_DCM_CODING_SCHEME_VERSION
                                                                = "dicomCodingSchemeVersion";

   public final static String ATTRIBUTE_CREATE_SR_OBJECTS       = "createSRObjects";
   public final static String ATTRIBUTE_SCREENING               = "screening";

   public final static String ATTRIBUTE_STORAGESCP_SERVICE      = "storageSCPService";
   public final static String ATTRIBUTE_SR_TYPE                 = "srType";
   /**
    * The deprecated storageAETitle, storageHost and storagePort names sit beside the
    * non-deprecated callingAETitle, callingHost and callingPort names, whose values differ and do
    * not match them.
    */
   @Deprecated
   public final static String ATTRIBUTE_STORAGE_AETITLE         = "storageAETitle";
   @Deprecated
   public final static String ATTRIBUTE_STORAGE_HOST            = "storageHost";
   @Deprecated
   public final static String ATTRIBUTE_STORAGE_PORT            = "storagePort";

   public final static String ATTRIBUTE_CALLING_AETITLE         = "callingAETitle";
   public final static String ATTRIBUTE_CALLING_HOST            = "callingHost";
   public final static String ATTRIBUTE_CALLING_PORT            = "callingPort";

   public final static String ATTRIBUTE_LANGUAGE                = "language";
   public final static String ATTRIBUTE_MULTIPLE_USERS_PER_REQUEST
                                                                = "multipleUsersPerRequest";
   public final static String ATTRIBUTE_SSL_CONFIGURATION_NAME  = "sslConfigurationName";

   public final static String ATTRIBUTE_ALERT_AFTER_DAYS        = "alertAfterDays";
   public final static String ATTRIBUTE_CREATE_PS               = "createPresentationStates";
   public final static String ATTRIBUTE_CONVERT_ALL_ANNOTATIONS = "convertAllAnnotations";
   public final static String ATTRIBUTE_SEND_PS                 = "sendPresentationStates";
   public final static String ATTR_STUDY_VERIFICATION_KEY       = "studyVerificationKey";
   public final static String ATTR_DISPLAY_ADVANCED_PANEL_NAMES = "displayAdvancedPanelNames";
   public final static String ATTR_TRANSMIT_BEMERKUNG_BEFUNDUNG = "transmitBefundungBemerkung";
   /**
    * Equal to ATTRIBUTE_FINDING_SIZE; changing one of the two values alone would make them name
    * different attributes.
    */
   public final static String ATTR_FINDING_SIZE                 = "findingSize";
   public final static String ATTR_FREE_FIELD_NAME              = "freeFieldName";
   public final static String ATTR_PRINT_JOB_SERVICE_NAME       = "printJobServiceName";
   public final static String ATTR_CREATE_PRINT_JOB             = "createPrintJob";
   public final static String ATTR_CONFIG_VERSION               = "configVersion";

   /**
    * validFrom and validUntil are attribute names only; nothing here defines their format, which
    * is left to whatever reads them.
    */
   public final static String ATTR_VALID_FROM                   = "validFrom";
   public final static String ATTR_VALID_UNTIL                  = "validUntil";
   public final static String ATTR_TIME_PATTERN                 = "timePattern";
   public final static String ATTR_DATE_PATTERN                 = "datePattern";
   public final static String ATTR_RESULT_STATUS                = "resultStatus";
   public final static String ATTR_DOCUMENT_TEMPLATE_URL        = "documentTemplateURL";
   public final static String ATTR_DOCUMENT_HANDLER_NAME        = "documentHandlerName";
   public final static String ATTR_DOCUMENT_TITLE               = "documentTitle";
   public final static String ATTR_STORE_DOC_IN_DATABASE        = "storeDocInDatabase";
   public final static String ATTR_DELETE_TEMP_FILES            = "deleteTempFiles";
   public final static String ATTR_USE_TEXT_KEYS                = "useTextKeys";
   public final static String ATTR_USE_CONTENT_MARKERS          = "useContentMarkers";
   public final static String ATTR_ALLOW_IMAGE_INSERTION        = "allowImageInsertion";
   public final static String ATTR_CONSENSUS_CONTEXT_ONLY       = "consensusContextOnly";

   public final static String ATTR_CREATE_DICOM_PDF             = "createDicomPDF";
   public final static String ATTR_CREATE_DOCUMENT              = "createDocument";
   public final static String ATTR_CREATE_HL7_NOTIFICATION      = "createHL7Notification";
   public final static String ATTR_HL7_NOTIFICATION_HANDLE_NAME = "hl7NotificationHandleName";
   public final static String ATTR_CREATE_PDF_FILE              = "createPDFDocument";

   /**
    * Chain names are lower camel case plurals ending in "Readers", while ELEMENT_CHAIN holds
    * "Chain" with a capital letter; none of these values equals another.
    */
   public final static String CHAIN_FIRST_READERS               = "firstReaders";
   public final static String CHAIN_SECOND_READERS              = "secondReaders";
   public final static String CHAIN_SUPERVISION_READERS         = "supervisionReaders";
   public final static String CHAIN_VERIFICATION_READERS        = "verificationReaders";
   public final static String CHAIN_CONSENSUS_READERS           = "consensusReaders";
   
   public final static String ELEM_PHYSICIAN_MAP                = "PhysicianMap";
   public final static String ELEM_PHYSICIAN                    = "Physician";
   
   /**
    * Deprecated names keep their values; ATTR_CREATE_DISTRIBUTION_JOBS and
    * ATTR_DISTRIBUTION_SERVICE_NAME hold different text, "createDistributionJobs" and
    * "distributionServiceName", so neither matches a deprecated name's key.
    */
   @Deprecated
   public final static String ATTR_CREATE_MASC_DISTRIBUTION_JOBS = "createMascDistributionJobs";
   
   public final static String ATTR_CREATE_DISTRIBUTION_JOBS     = "createDistributionJobs";
   public final static String ATTR_CREATE_STUDY_VERIFICATION_ENTRIES     
                                                                = "createStudyVerificationEntries";
   @Deprecated
   public final static String ATTR_MASC_DISTRIBUTION_SERVICE_NAME = "mascDistributionServiceName";
   
   public final static String ATTR_DISTRIBUTION_SERVICE_NAME    = "distributionServiceName";
   public final static String ATTR_DISTRIBUT_NR_OF_PREEXAMS     = "distributeNrOfPreexams";
   public final static String ATTR_PS_SEND_TARGETS              = "psSendTarget";
   public final static String ATTR_USER_NAME                    = "userName";
   public final static String ATTR_IGNORE                       = "ignore";
   public final static String ATTR_DICOM_NODE                   = "dicomNode";
   public final static String ATTR_DICOM_SEND_TARGET            = "dicomSendTarget";
   /**
    * DefaultQueryPrivate, DefaultQueryDefinition and DefaultQuery are three distinct strings, and
    * "DefaultQuery" is a prefix of both others, so only exact equality tells them apart.
    */
   public final static String DEFAULT_QUERY_PRIVATE             = "DefaultQueryPrivate";
   public final static String DEFAULT_QUERY_DEFINITION          = "DefaultQueryDefinition";
   public final static String DEFAULT_QUERY                     = "DefaultQuery";
   /**
    * The only value in upper case with an underscore, "USER_PROFILE", so it matches neither
    * "UserProfile" nor "userProfile".
    */
   public final static String QUERIES_USER_PROFILE              = "USER_PROFILE";
}

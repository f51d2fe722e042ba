/*
 * Holds only string constants that name attribute keys, coded event IDs, application names and log
 * switches used when ATNA audit log messages are built. The values are the exact strings stored or
 * looked up, so changing one breaks the match with data written under the old string.
 * SamlSummary.fromATNALogInformation reads the KEY_SAML_* keys from log information and builds its
 * summary only when the SAML user name key is present.
 */
package com.fenvonor.jiveX.general.data.atna;

/**
 * Contains useful constants for building the ATNA log messages.
 *
 */
public class ATNALogConstants {

    // Keys (used for IHEAuditing-custom)
    public static final String KEY_HOSTNAME_OR_IP = "hostnameOrIP";
    /**
     * Attribute keys for log information; these keys are looked up by name, so each value must
     * stay unique within this group.
     */
    public static final String KEY_USERNAME = "userName";
    public static final String KEY_PATIENTS_ID = "patientsID";
    public static final String KEY_PATIENTS_NAME = "patientsName";
    public static final String KEY_STUDY_INSTANCE_UID = "studyInstanceUID";
    public static final String KEY_DOCUMENT_UIDS = "documentUIDs";
    public static final String KEY_BINARY_IDS = "binaryIDs";
    public static final String KEY_TARGET_HOST_OR_IP = "targetHostOrIP";
    public static final String KEY_HOME_COMMUNITY_ID = "homeCommunityID";
    public static final String KEY_REPOSITORY_UID = "repositoryUID";
    public static final String KEY_SOURCE_ENDPOINT = "sourceEndpoint";
    public static final String KEY_SOURCE_ALTERNATIVE_USER_ID = "sourceAlternativeUserID";
    public static final String KEY_SERVICE_TYPE = "serviceType";
    public static final String KEY_SERVICE_NAME = "serviceName";
    public static final String KEY_OLD_CONFIG = "oldConfig";
    public static final String KEY_NEW_CONFIG = "newConfig";
    public static final String KEY_QUERY = "query";
    public static final String KEY_EVENT_TYPE_CODE = "eventTypeCode";
    public static final String KEY_EVENT_ID = "eventID";
    public static final String KEY_SUCCESS = "success";
    public static final String KEY_IS_SEND_TARGET = "sendTarget"; // true = send, false = received
    public static final String KEY_DELETE_ITEM = "deleteItem";
    public static final String KEY_DELETE_ITEM_ID = "deleteItemID";
    public static final String KEY_EVENT_ACTION_CODE = "eventActionCode";
    /**
     * The constant name is shortened, but the stored key is the full "submissionSetUniqueID",
     * which is what lookups must use.
     */
    public static final String KEY_SSID = "submissionSetUniqueID";
    public static final String KEY_TARGET_ENDPOINT = "targetEndpoint";
    public static final String KEY_EVENT_SOURCE = "eventSource";
    public static final String KEY_SOP_CLASS_UID = "sopClassUID";
    public static final String KEY_TRANSFER_SYNTAX = "transferSyntax";

    // Event-IDs coded (used for IHEAuditing-custom)
    public static final String CODE_APP_START = "110120";
    /**
     * Paired with CODE_APP_START; the two coded event IDs mark application start and stop events.
     */
    public static final String CODE_APP_STOP  = "110121";

    // Application/process names (IHEAuditing-customs)
    public static final String APPLICATION_JIVEX_CS        = "JiveX [cs]";
    /**
     * Human-readable application names; APPLICATION_UNKNOWN is the one that names no specific
     * application.
     */
    public static final String APPLICATION_REVIEW_WEB_20    = "JiveX Review Web 2.0";
    public static final String APPLICATION_REVIEW_CLIENT    = "JiveX Review Client";
    public static final String APPLICATION_ATNA_LOG_MANAGER = "JiveX ATNA Log Manager";
    public static final String APPLICATION_UNKNOWN          = "unknown";

    // Value map keys
    public static final String KEY_REQUESTORS                   = "requestors";
    public static final String KEY_VALUESET_UID                 = "valueSetUID";
    public static final String KEY_VALUESET_VERSION             = "valueSetVersion";
    public static final String KEY_VALUESET_NAME                = "valueSetName";
    public static final String KEY_BASE_URL                     = "baseURL";
    public static final String KEY_SERIES_INSTANCE_UID          = "seriesInstanceUID";
    /**
     * Listed with the value map keys but without the KEY_ prefix; it is still a key string, not a
     * value.
     */
    public static final String EVENT_OUTCOME_INDICATOR          = "eventOutcomeIndicator";
    /**
     * Unlike the other entries in this group, the name suggests an event source value rather than
     * a map key.
     */
    public static final String EVENT_SOURCE_DOCUMENT_CONSUMER   = "XDSDocumentConsumer";

    // Saml related log entries
    public static final String KEY_SAML_ALIAS = "samlAlias";
    /**
     * SamlSummary.fromATNALogInformation returns null unless log information holds this key, so
     * the other SAML keys are read only when it is set.
     */
    public static final String KEY_SAML_USER_NAME = "samlUserName";
    public static final String KEY_SAML_ISSUER = "samlIssuer";
    public static final String KEY_SAML_PURPOSE_OF_USE_CODE = "samlPurposeOfUseCode";
    /**
     * Read together with the purpose-of-use code and code system name to fill one CodedValueType
     * in SamlSummary.
     */
    public static final String KEY_SAML_PURPOSE_OF_USE_CODE_SYSTEM = "samlPurposeOfUseCodeSystem";
    public static final String KEY_SAML_PURPOSE_OF_USE_CODE_SYSTEM_NAME = "samlPurposeOfUseCodeSystemName";
    /**
     * The constant name says original text but the stored key is "samlPurposeOfUseDisplayName";
     * SamlSummary copies its value into the coded value's original text.
     */
    public static final String KEY_SAML_PURPOSE_OF_USE_ORIGINAL_TEXT = "samlPurposeOfUseDisplayName";
    

    // Log keys (IHEAuditing enterprise)
    public static final String INSTANCES_ACCESSED               = "logDicomInstancesAccessed";
    /**
     * Log switch keys; every value starts with "log", and each names one category of audited
     * activity.
     */
    public static final String SUCCESSFULL_LOGINS               = "logSuccessfulLogins";
    public static final String FAILED_LOGINS                    = "logFailedLogins";
    public static final String JIVEX_SERVER_ACTIVITY            = "logApplicationActivity";
    public static final String SOFTWARE_CONFIGURATION           = "logSoftwareConfiguration";
    public static final String DICOM_QUERY                      = "logDicomQuery";
    public static final String DICOM_STUDY_DELETE               = "logDicomStudyDelete";
    public static final String DICOM_INSTANCES_TRANSFERRED_SEND = "logDicomInstancesTransferredSend";
    /**
     * Transfer logging is split by direction, matching the send and received meaning of
     * KEY_IS_SEND_TARGET.
     */
    public static final String DICOM_INSTANCES_TRANSFERRED_RECEIVED = "logDicomInstancesTransferredReceived";
    public static final String PATIENT_RECORD                   = "logPatientRecord";
    public static final String PROCEDURE_RECORD                 = "logProcedureRecord";
    public static final String EPA_EVENTS                       = "logEpaEvents";
}

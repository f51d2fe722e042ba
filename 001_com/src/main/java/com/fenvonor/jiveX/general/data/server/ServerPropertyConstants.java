/*
 * Names the keys of server-side preference properties as String constants; fields of an interface
 * are implicitly public, static and final, so the modifiers written here change nothing. Every key
 * begins with cs. and goes on as a dotted path whose next segment groups related settings, such as
 * clientCommunication, demofolder or server. Only key names are held here, with no values or
 * defaults.
 */
package com.fenvonor.jiveX.general.data.server;

/**
 * Class containing all Keys for various Preferences used through the application
 */
public interface ServerPropertyConstants {

    public static final String CS_SERVERINFO_VERSION = "cs.serverinfo.version";

    /**
     * The version key plus the suffix .rc; the two are separate keys.
     */
    public static final String CS_SERVERINFO_VERSION_RC = "cs.serverinfo.version.rc";

    public static final String CS_CLIENT_COMMUNICATION_INTERLEAVED = "cs.clientCommunication.interleaved";

    public static final String CS_CLIENT_COMMUNICATION_MESSAGE_REDIRECTING_ENABLED = "cs.clientCommunication.messageRedirectingEnabled";

    public static final String CS_CLIENT_COMMUNICATION_CONTENT_REDIRECTING_ENABLED = "cs.clientCommunication.contentRedirectingEnabled";

    /**
     * Marked deprecated, so the compiler warns at each use, but the key string itself is unchanged
     * and code that uses it still compiles.
     */
    @Deprecated
    public static final String CS_CLIENT_COMMUNICATION_ZIP_STREAM_ENABLED = "cs.clientCommunication.zipStreamEnabled";

    public static final String CS_CLIENT_COMMUNICATION_REQUEST_OFFLINE_DATA = "cs.clientCommunication.requestOfflineData";

    public static final String CS_CLIENT_COMMUNICATION_FRAME_TRANSMISSION_ENABLED = "cs.clientCommunication.frameTransmissionEnabled";

    /**
     * The identifier leaves out COMMUNICATION, yet the key lies under cs.clientCommunication like
     * its neighbours.
     */
    public static final String CS_CLIENT_INFO_BACKUP_ROOT_FOLDER_ENABLED = "cs.clientCommunication.clientInfoBackupRootFolderEnabled";

    public static final String CS_CRITERIA_MANAGER_ENABLED = "cs.criteria.manager.enabled";

    public static final String CS_CRITERIA_HP_ENABLED = "cs.criteria.hp.enabled";

    public static final String CS_CLIENT_CONFERENCE_SERVICES_ENABLED = "cs.clientCommunication.conference.services.enabled";

    /**
     * The enabled flag just above is this key with .enabled appended.
     */
    public static final String CS_CLIENT_CONFERENCE_SERVICES = "cs.clientCommunication.conference.services";

    public static final String CS_DEMOFOLDER_CALENDAR_ENABLED = "cs.demofolder.calendar.enabled";

    public static final String CS_DEMOFOLDER_CONDITIONS_ENABLED = "cs.demofolder.conditions.enabled";

    /**
     * Sits under cs.server, not under cs.serverinfo as the version keys do.
     */
    public static final String CS_SUPPORTED_GENERIC_DATATYPE_NAMES = "cs.server.supported.generic.datatype.names";

    public static final String CS_HL7_TABLES_AVAILABLE = "cs.hl7.tables.available";

    public static final String CS_FREE_FIELD_MESSAGE_AVAILABLE = "cs.freeFieldMessage.available";

    public static final String CS_QUERY_PATIENT_HISTORY_ENABLED = "cs.query.patientHistory.enabled";

    public static final String CS_VIDEO_PROVIDER_URL = "cs.videoProvider.url";

    /**
     * Under cs.server, the same path as the emergency access and password complexity keys below.
     */
    public static final String CS_MASTER_PATIENT_AUTHORITY = "cs.server.masterPatientAuthority";

    /**
     * Feature to enable emergency access to patient data.
     */
    public static final String CS_EMERGENCY_ACCESS_ENABLED = "cs.server.emergencyAccess.enabled";

    /**
     * Feature to enable re-authentication in order to use {@link #CS_EMERGENCY_ACCESS_ENABLED}. Only used if emergency access is enabled.
     */
    public static final String CS_EMERGENCY_ACCESS_REAUTHENTICATION = "cs.server.emergencyAccess.reAuthentication";

    /**
     * Feature to enable complex password restriction.
     */
    public static final String CS_PASSWORD_COMPLEXITY_ENABLED = "cs.server.passwordComplexity.enabled";

    /**
     * Warning about the license expiration.
     */
    public static final String CS_LICENSE_EXPIRATION_WARNING = "cs.server.licenseExpirationWarning";

    /**
     * Server default anonymization map as string.
     */
    public static final String CS_DEFAULT_ANONYMIZATION_MAP_STRING = "cs.server.defaultAnonymizationMapString";

}

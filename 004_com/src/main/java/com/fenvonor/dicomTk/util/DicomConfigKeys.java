/*
 * Holds the string keys under which DICOM node settings are read and written, plus the names of
 * node types and one placeholder token. No logic lives here; every member is a public compile-time
 * constant, so callers share one spelling for each key.
 */
package com.fenvonor.dicomTk.util;

public class DicomConfigKeys {

    /**
     * Each value is the literal key text, spelled in mixed case exactly as shown; changing a value
     * changes the key that every user of the constant reads or writes.
     */
    public static final String TIMEOUT = "timeout";
    public static final String NAME = "name";
    public static final String CHECK_VALUE = "checkValue";
    public static final String USER_NAME = "userName";
    public static final String COMMITMENT_PORT = "CommitmentPort";
    public static final String STORAGE_PORT = "StoragePort";
    public static final String QR_PORT = "QRPort";
    public static final String MOVE_PORT = "MovePort";
    public static final String PRINT_PORT = "PrintPort";
    public static final String NOTIFICATION_PORT = "NotificationPort";
    public static final String HIDE_IN_VIEWER = "hideInViewer";
    public static final String HANDLE_SERVICE_NAME = "handleServiceName";
    public static final String DICOM_STORAGE_SCU_SERVICE_NAME = "DicomStorageSCUServiceName";
    public static final String MOVE_AE_TITLE = "MoveAETitle";
    public static final String MOVE_DESTINATION_AE_TITLE = "MoveDestinationAETitle";
    public static final String DICOM_QUERY_RETRIEVE_SCP = "DicomQueryRetrieveSCP";
    public static final String STORAGE_SCP = "StorageSCP";
    public static final String MAX_PDU_SIZE = "MaxPDUSize";
    public static final String CALLING_AE_TITLE = "CallingAETitle";
    public static final String DESCRIPTION = "Description";
    public static final String AE_TITLE = "AETitle";
    public static final String PORT = "Port";
    public static final String HOST = "Host";
    public static final String FAILOVER_HOST = "FailoverHost";
    public static final String CLIENT_DISPLAY_ORDER = "ClientDisplayOrder";
    public static final String CREATION_TIMESTAMP = "CreationTimestamp";
    public static final String LAST_UPDATE_TIMESTAMP = "LastUpdateTimestamp";

    /**
     * Each type value is identical to its own constant name, so TYPE_QR_SCP holds the text
     * "TYPE_QR_SCP".
     */
    public static final String TYPE_ALL = "TYPE_ALL";
    public static final String TYPE_STORAGE_SCP = "TYPE_STORAGE_SCP";
    public static final String TYPE_NOTIFICATION_SCP = "TYPE_NOTIFICATION_SCP";
    public static final String TYPE_QR_SCP = "TYPE_QR_SCP";
    public static final String TYPE_PRINT_SCP = "TYPE_PRINT_SCP";
    /**
     * The AE_TITLE key text wrapped in ${...}, available for substitution into other configured
     * strings.
     */
    public static final String AE_TITLE_PLACEHOLDER = "${AETitle}";
}

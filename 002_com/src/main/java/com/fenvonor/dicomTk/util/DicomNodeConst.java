package com.fenvonor.dicomTk.util;

/**
 * Constants for handling remote nodes.
 */

public class DicomNodeConst {
  
  /**
   * Read by DicomNodeConfigurator only when present. Java inlines these String constants into
   * other classes, so a changed value takes effect there only after recompiling them.
   */
  public static final String NODE_CFG_TIMEOUT              = "timeout";
  /** Name of configuration item: <em>{@value}</em> */ 
  public static final String NODE_CFG_NAME                 = "name";
  /**
   * Each value is a configuration key. Changing the string changes which key is looked up, so
   * existing configurations using the old name would no longer match.
   */
  public static final String NODE_CFG_CHECK_VALUE          = "checkValue";
  public static final String NODE_CFG_USER_NAME            = "userName";
  /**
   * DicomNodeConfigurator reads the literal "commitmentPort", not this constant, so editing this
   * value does not change that lookup.
   */
  public static final String NODE_CFG_COMMITMENT_PORT      = "CommitmentPort";
  public static final String NODE_CFG_STORAGE_PORT         = "StoragePort";
  public static final String NODE_CFG_QR_PORT              = "QRPort";
  public static final String NODE_CFG_MOVE_PORT            = "MovePort";
  public static final String NODE_CFG_PRINT_PORT           = "PrintPort";
  public static final String NODE_CFG_NOTIFICATION_PORT    = "NotificationPort";
  /**
   * DicomNodeConfigurator reads this key with a default of false.
   */
  public static final String NODE_CFG_HIDE_IN_VIEWER       = "hideInViewer";
  
  /** Name of configuration item: <em>{@value}</em> */ 
  public static final String NODE_CFG_INCLUDE_CATEGORY_DATA       = "includeCategoryData";
  
  /**
   * Keys naming services; the strings are matched exactly as written here.
   */
  public static final String NODE_CFG_HANDLE_SERVICE_NAME           = "handleServiceName";
  public static final String NODE_CFG_DICOM_STORAGE_SCU_SERVICE_NAME = "DicomStorageSCUServiceName";
 
  /** Move AE Title: <em>{@value}</em> */ 
  public static final String NODE_CFG_MOVE_AE_TITLE                 = "MoveAETitle";
  /** Move Destination AE Title: <em>{@value}</em> */ 
  public static final String NODE_MOVE_DESTINATION_AE_TITLE         = "MoveDestinationAETitle";
  /** Specifies this Node is enabled as QueryRetrieveSCP: <em>{@value}</em> */ 
  public static final String NODE_CFG_QUERY_RETRIEVE_SCP            = "DicomQueryRetrieveSCP"; 
  /** Specifies this Node is enabled StorageSCP: <em>{@value}</em> */ 
  public static final String NODE_CFG_STORAGE_SCP                   = "StorageSCP";
  /** Maximum PDU Size: <em>{@value}</em> */ 
  public static final String NODE_CFG_MAX_PDU_SIZE                  = "MaxPDUSize";
  /** Calling AE Title: <em>{@value}</em> */ 
  public static final String NODE_CFG_CALLING_AE_TITLE              = "CallingAETitle";
  /** Description: <em>{@value}</em> */ 
  public static final String NODE_CFG_DESCRIPTION                   = "Description";
  /** Application Entity Title: <em>{@value}</em> */ 
  public static final String NODE_CFG_AE_TITLE                      = "AETitle";
  /** Port: <em>{@value}</em> */ 
  public static final String NODE_CFG_PORT                          = "Port";
  /** Host: <em>{@value}</em> */ 
  public static final String NODE_CFG_HOST                          = "Host";
  /** FailoverHost: <em>{@value}</em> */ 
  public static final String NODE_CFG_FAILOVER_HOST                 = "FailoverHost";
  /** Order in which nodes are displayed to the client: <em>{@value}</em> */ 
  public static final String NODE_CFG_CLIENT_DISPLAY_ORDER          = "ClientDisplayOrder";
  /** Creation Time of this node (if available). */ 
  public static final String NODE_CFG_CREATION_TIMESTAMP            = "CreationTimestamp";
  /** Time of last update of this node (if available). */ 
  public static final String NODE_CFG_LAST_UPDATE_TIMESTAMP         = "LastUpdateTimestamp";

  /**
   * IOCM target keys; the three strings differ only in their suffix, so copies must be edited with
   * care.
   */
  public static final String NODE_CFG_IOCM_REVOCATION_TARGET         = "iocmTargetForRevocationOrDeletion";
  
  public static final String NODE_CFG_IOCM_SYNC_TARGET               = "iocmTargetForSyncChanges";

  public static final String NODE_CFG_IOCM_SYNC_HL_PATIENT_CHANGE    = "iocmTargetForSyncPatientDataChange";

  /**
   * Key read by name like the others; renaming it has the same effect on existing configurations.
   */
  public static final String NODE_CFG_DELETION_DATA_RETENTION        = "allowDeletionForDataRetention";
  
  public static final String NODE_CFG_DATE_SINGLE_MATCHING           = "DateSingleMatching";
  
  /**
   * Key under which an SSL configuration is looked up.
   */
  public static final String NODE_CFG_SSL_CONFIGURATION              = "sslConfiguration";
  
  /** type all */
  public static final String TYPE_ALL                               = "TYPE_ALL";
  /** type storage SCP */
  public static final String TYPE_STORAGE_SCP                       = "TYPE_STORAGE_SCP";
  /** type notification SCP */
  public static final String TYPE_NOTIFICATION_SCP                  = "TYPE_NOTIFICATION_SCP";
  /** type QR SCP */
  public static final String TYPE_QR_SCP                            = "TYPE_QR_SCP";
  /** type print SCP */
  public static final String TYPE_PRINT_SCP                         = "TYPE_PRINT_SCP";

  /** Placeholder for the AE title: <em>{@value}</em> */
  public static final String AE_TITLE_PLACEHOLDER = "${AETitle}";
}

package com.fenvonor.dicomTk.util;

/**
 * Contains API internally used configuration keys.
 */
public class ConfigKeys
{
  /** Key to define a timeout. */
  public static final String TIMEOUT = "timeout";

  /** Key to define the name of an element, e.g. the name of a view column. */
  public static final String NAME = "name";

  /** Key to define the value for a check config entry, e.g. if select or not. */
  public static final String CHECK_VALUE = "checkValue";

  /** Key to define the name of a user */
  public static final String USER_NAME = "userName";

  /** Key to define the commitment port */
  public static final String COMMITMENT_PORT = "CommitmentPort";

  /** Key to define storage port */
  public static final String STORAGE_PORT = "StoragePort";

  /** Key to define QR port */
  public static final String QR_PORT = "QRPort";

  /** Key to define MOVE port */
  public static final String MOVE_PORT = "MovePort";

  /** Key to define PRINT port */
  public static final String PRINT_PORT = "PrintPort";

  /** Key to define NOTIFICATION port */
  public static final String NOTIFICATION_PORT = "NotificationPort";

  /**
   * Key to describe if the object in the viewer should be hidden.
   */
  public static final String HIDE_IN_VIEWER = "hideInViewer";

  /**
   * Key to define if the category data of an object is to include. The value has to be a String, <br>
   * either <code>true</code> or <code>false</code>
   */
  public static final String INCLUDE_CATEGORY_DATA = "includeCategoryData";

  /**
   * Key for defining the name of the service which handles a desired action
   */
  public static final String HANDLE_SERVICE_NAME = "handleServiceName";

  /**
   * Key for defining the name of the DICOM Storage SCU service
   */
  public static final String DICOM_STORAGE_SCU_SERVICE_NAME = "DicomStorageSCUServiceName";

  /**
   * Move AE title
   */
  public static final String MOVE_AE_TITLE = "MoveAETitle";

  /**
   * Move Destination AE Title
   */
  public static final String MOVE_DESTINATION_AE_TITLE = "MoveDestinationAETitle";

  /**
   * DICOM Query Retrieve SCP
   */
  public static final String DICOM_QUERY_RETRIEVE_SCP = "DicomQueryRetrieveSCP";

  /**
   * Storage SCP
   */
  public static final String STORAGE_SCP = "StorageSCP";

  /**
   * MaxPDU size
   */
  public static final String MAX_PDU_SIZE = "MaxPDUSize";

  /**
   * The calling AE title
   */
  public static final String CALLING_AE_TITLE = "CallingAETitle";

  /**
   * Description of an Entry
   */
  public static final String DESCRIPTION = "Description";

  /**
   * AE Title of an Entry
   */
  public static final String AE_TITLE = "AETitle";

  /**
   * Port of an Entry
   */
  public static final String PORT = "Port";

  /**
   * Host of an Entry
   */
  public static final String HOST = "Host";

  /**
   * Failover host of an Entry
   */
  public static final String FAILOVER_HOST = "FailoverHost";

  /**
   * Constant for the client display order key
   */
  public static final String CLIENT_DISPLAY_ORDER = "ClientDisplayOrder";

  /**
   * Constant for the creation timestamp of an entry
   */
  public static final String CREATION_TIMESTAMP = "CreationTimestamp";

  /**
   * Constant for the last update timestamp of an entry
   */
  public static final String LAST_UPDATE_TIMESTAMP = "LastUpdateTimestamp";

  /**
   * Constant for the IOCM target used for revocation or deletion.
   */
  public static final String IOCM_TARGET_FOR_REVOCATION_OR_DELETION = "iocmTargetForRevocationOrDeletion";

  /**
   * Constant for the IOCM target which receives the synchronized changes.
   */
  public static final String IOCM_TARGET_FOR_SYNC_CHANGES = "iocmTargetForSyncChanges";

  /**
   * Constant for the IOCM target which receives the synchronized patient data changes.
   */
  public static final String IOCM_TARGET_FOR_SYNC_PATIENT_DATA_CHANGE = "iocmTargetForSyncPatientDataChange";

  /**
   * Constant for defining if deletion is allowed for data retention.
   */
  public static final String ALLOW_DELETION_FOR_DATA_RETENTION = "allowDeletionForDataRetention";

  /**
   * Constant for the single date matching method.
   */
  public static final String DATE_SINGLE_MATCHING = "DateSingleMatching";
  
//----------------------------------------------------------------------------------------------------------------
  //Type Definitions
  //----------------------------------------------------------------------------------------------------------------
  public static final String TYPE_ALL				= "TYPE_ALL";
  /**
   * Each type value is the same text as its constant name. Comparisons by string value depend on
   * that exact text, including case.
   */
  public static final String TYPE_STORAGE_SCP		= "TYPE_STORAGE_SCP";
  /**
   * The value keeps the TYPE_ prefix and the upper-case form used by the other type values.
   */
  public static final String TYPE_NOTIFICATION_SCP	= "TYPE_NOTIFICATION_SCP";
  /**
   * Short form "QR", matching the QR_PORT key naming.
   */
  public static final String TYPE_QR_SCP			= "TYPE_QR_SCP";
  /**
   * Same pattern as the other type values: the text equals the constant name.
   */
  public static final String TYPE_PRINT_SCP			= "TYPE_PRINT_SCP";
  /**
   * The text inside ${...} equals the value of the AE_TITLE key. Changing one without the other
   * makes them differ.
   */
  public static final String AE_TITLE_TEMPLATE      = "${AETitle}";  
}

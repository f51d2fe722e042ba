/*
 * Collects the string constants used as configuration keys, plus a few fixed values, for archive
 * devices and their medium add-ons; there are no methods, so any class that implements the
 * interface can use the names unqualified. Fields in an interface are implicitly public, static
 * and final, so the explicit modifiers change nothing. Several constants are values rather than
 * keys, such as the image types, the write modes and the interactive destination marker.
 */
package com.fenvonor.jiveX.general.data.archiving;

public interface ArchiveDeviceListConst {
	public static final String PROS_CFG_ARCHIVEDEVICE = "ArchiveDevice";

	/**
	 * This is the only constant here named with an ELEMENT prefix rather than PROS_CFG.
	 */
	public static final String ELEMENT_MEDIUM_ADD_ON = "MediumAddOn";

	public static final String PROS_CFG_ENABLED = "Enabled";
	public static final String PROS_CFG_NAME = "Name";
	public static final String PROS_CFG_TYPE = "Type";
	public static final String PROS_CFG_DESCRIPTION = "Description";
	public static final String PROS_CFG_CAPACITY = "Capacity";
	public static final String PROS_CFG_SKIP_VERIFICATION = "SkipVerification";
	
	public static final String PROS_CFG_PUBLISHER_ID = "PublisherID"; 
	public static final String PROS_CFG_BUSID = "BusID"; 
	public static final String PROS_CFG_SPEED = "MaxSpeed";
	public static final String PROS_CFG_EJECT = "EjectAfterWrite";
	public static final String PROS_CFG_RAW_DEVICE = "RawDevicePath";

	public static final String PROS_CFG_ONTHEFLY = "OnTheFly";
	public static final String PROS_CFG_CUSTOM_WRITE_COMMAND = "CustomWriteCommand";
	public static final String PROS_CFG_CUSTOM_WRITE_PARAM_STRING = "CustomWriteParamString";
	public static final String PROS_CFG_CUSTOM_WRITE_CONFIG = "CustomWriteConfig";
	public static final String PROS_CFG_SPARE_AREA_SIZE = "SpareAreaSize";
	public static final String PROS_CFG_WRITE_MODE = "WriteMode";

	public static final String PROS_CFG_STARBURN_DISABLED = "StarBurnDisabled";
	public static final String PROS_CFG_USE_STARBURN_VERIFY = "UseStarBurnVerify";
	public static final String PROS_CFG_WAIT_BEFORE_VERIFY = "WaitBeforeVerify";
	public static final String PROS_CFG_TRAY_LOAD_SUPPORTED = "TrayLoadSupported";
	public static final String PROS_CFG_RECORDER_UNIQUE_ID = "RecorderUniqueId";
	
	/**
	 * Gateway messenger server key, followed by two transfer keys whose AG prefix appears only in
	 * the constant names, not in the key text TransferThreshold and TransferTriggerDelay.
	 */
	public static final String PROS_CFG_AGM_SERVER = "ArchiveGatewayMessengerServer";
	public static final String PROS_CFG_AG_TRANSFER_THRESHOLD = "TransferThreshold";	
	public static final String PROS_CFG_AG_TRANSFER_TRIGGER_DELAY = "TransferTriggerDelay";	
	
	public static final String PROS_CFG_AUTO_DVD_THRESHOLD = "DVDThreshold";
	public static final String PROS_CFG_AUTO_BDR_THRESHOLD = "BDThreshold";

	public static final String PROS_CFG_ROBOT_LABEL = "Label";
	public static final String PROS_CFG_ROBOT_ORDER_FILE_FOLDER = "OrderFileFolder";
	public static final String PROS_CFG_ROBOT_CUSTOM_JOB_PARAMETERS = "CustomJobParameters";
	public static final String PROS_CFG_ROBOT_JOB_TIME_TO_LIFE = "JobTTL";
	public static final String PROS_CFG_ROBOT_PRIO = "JobPriority";
	public static final String PROS_CFG_ROBOT_IMAGE_TYPE = "ImageType";
	/**
	 * These are values, not keys: ISO 9660 levels 1 to 3, each also with the Joliet extension,
	 * then plain UDF and two more UDF variants; the Joliet texts contain a plus sign, so match
	 * them as whole strings.
	 */
	public static final String PROS_CFG_ROBOT_IMAGE_TYPE_ISO1 = "ISOLEVEL1";
	public static final String PROS_CFG_ROBOT_IMAGE_TYPE_ISO2 = "ISOLEVEL2";
	public static final String PROS_CFG_ROBOT_IMAGE_TYPE_ISO3 = "ISOLEVEL3";
	public static final String PROS_CFG_ROBOT_IMAGE_TYPE_ISO1JOL = "ISOLEVEL1+JOLIET";
	public static final String PROS_CFG_ROBOT_IMAGE_TYPE_ISO2JOL = "ISOLEVEL2+JOLIET";
	public static final String PROS_CFG_ROBOT_IMAGE_TYPE_ISO3JOL = "ISOLEVEL3+JOLIET";
	public static final String PROS_CFG_ROBOT_IMAGE_TYPE_UDF = "UDF";
	public static final String PROS_CFG_ROBOT_IMAGE_TYPE_UDF2 = "UDF201";
	public static final String PROS_CFG_ROBOT_IMAGE_TYPE_UDF260 = "UDF260";
	public static final String PROS_CFG_RIMAGE_ROTATE = "Rotate";
	public static final String PROS_CFG_PRIMERA_DRIVEID = "DriveID";
	public static final String PROS_CFG_PRIMERA_KIOSK = "KioskMode";
	public static final String PROS_CFG_PRIMERA_PRECOMPILE_IMAGE = "PreCompileImage";
	public static final String PROS_CFG_PRIMERA_MERGE_FIELD_SEPARATOR = "MergeFieldSeparator";
	
	/**
	 * These keys come in label and copies pairs for the physician, legal and patient variants,
	 * followed by one flag for the profile media type.
	 */
	public static final String PROS_CFG_CODONICS_PHYSICIAN_LABEL = "PhysicianLabel";
	public static final String PROS_CFG_CODONICS_PHYSICIAN_COPIES = "PhysicianCopies";
	public static final String PROS_CFG_CODONICS_LEGAL_LABEL = "LegalLabel";
	public static final String PROS_CFG_CODONICS_LEGAL_COPIES = "LegalCopies";
	public static final String PROS_CFG_CODONICS_PATIENT_LABEL = "PatientLabel";
	public static final String PROS_CFG_CODONICS_PATIENT_COPIES = "PatientCopies";	
	public static final String PROS_CFG_CODONICS_USE_PROFILE_MEDIA_TYPE = "UseProfileMediaType";
	
	public static final String PROS_CFG_ROBOT_MAX_ROBOT_JOBS = "MaxNumberOfRobotJobs";
	public static final String PROS_CFG_ROBOT_OUTPUT_BIN = "OutputBin";
	/**
	 * This is an alias, not a separate key: it evaluates to "PublisherID", the same text as
	 * PROS_CFG_PUBLISHER_ID, so both names read and write one setting.
	 */
	public static final String PROS_CFG_ROBOT_PUBLISHER_ID = PROS_CFG_PUBLISHER_ID;
	public static final String PROS_CFG_EPSON_LABEL_AREA_OUTER = "LabelAreaOuterDiameter";
	public static final String PROS_CFG_EPSON_LABEL_AREA_INNER = "LabelAreaInnerDiameter";
	public static final String PROS_CFG_EPSON_LABEL_TYPE = "LabelType";
	public static final String PROS_CFG_EPSON_ARCHIVE_DISC_ONLY = "ArchiveDiscOnly";
	
	public static final String PROS_CFG_PRINT_QUALITY = "PrintQuality";

	public static final String PROS_CFG_PATH_DESTINATION_PATH = "DestinationPath";
	/**
	 * A value rather than a key, paired by name with DestinationPath; code that compares against
	 * it needs the exact text, including the angle brackets.
	 */
	public static final String PROS_CFG_PATH_DESTINATION_PATH_INTERACTIVE = "<interactive>";
	public static final String PROS_CFG_PATH_CREATE_JOB_FOLDER = "CreateJobFolder";
	public static final String PROS_CFG_PATH_CREATE_JOB_FOLDER_NAME = "CreateJobFolderName";
	/**
	 * Default job folder name built from the two tokens below: the MediumLabel token, an
	 * underscore, then the Date: prefix followed by a date pattern of four-digit year, month, day,
	 * underscore, hour of day, minutes and seconds.
	 */
	public static final String PROS_CFG_PATH_CREATE_JOB_FOLDER_NAME_DEFAULT = "MediumLabel_Date:yyyyMMdd_HHmmss";

	public static final String PROS_CFG_PATH_CREATE_JOB_FOLDER_NAME_MEDIUM = "MediumLabel";			// JobFolder name: %MediumLabel% is the medium label	
	public static final String PROS_CFG_PATH_CREATE_JOB_FOLDER_NAME_DATE = "Date:";						// JobFolder name: %Date:dd-MM-yyyy% date format
	
	
	public static final String PROS_CFG_PATH_ERASE_BEFORE_WRITING = "EraseBeforeWriting";
	public static final String PROS_CFG_PATH_CREATE_BLOB = "CreateBlob";
	public static final String PROS_CFG_PATH_CREATE_BLOB_NAME = "CreateBlobName";
	
	/**
	 * The external archiving keys form two parallel triples of process, parameters and timeout,
	 * one plain and one with Available in its name; each key text matches its constant name suffix
	 * word for word.
	 */
	public static final String PROS_CFG_PATH_EXTERNAL_ARCHIVING_PROCESS = "ExternalArchivingProcess";
	public static final String PROS_CFG_PATH_EXTERNAL_ARCHIVING_PARAMS = "ExternalArchivingParams";
	public static final String PROS_CFG_PATH_EXTERNAL_ARCHIVING_TIMEOUT = "ExternalArchivingTimeout";
	
	public static final String PROS_CFG_PATH_EXTERNAL_ARCHIVING_AVAILABLE_PROCESS = "ExternalArchivingAvailableProcess";
	public static final String PROS_CFG_PATH_EXTERNAL_ARCHIVING_AVAILABLE_PARAMS = "ExternalArchivingAvailableParams";
	public static final String PROS_CFG_PATH_EXTERNAL_ARCHIVING_AVAILABLE_TIMEOUT = "ExternalArchivingAvailableTimeout";
	
	/**
	 * The key text here reads DeleteAfterExternalAvailableArchiving, which includes an Available
	 * that the constant name lacks, so search for that text when tracing where the setting is
	 * read.
	 */
	public static final String PROS_CFG_PATH_DELETE_AFTER_EXTERNAL_ARCHIVING = "DeleteAfterExternalAvailableArchiving";
	
	public static final String PROS_CFG_CENTERA_POOL_ADDRESS = "PoolAddress";
	public static final String PROS_CFG_CENTERA_POLICY = "Policy";
	
	public static final String PROS_CFG_CENTERA_TYPE = "CenteraType";
	
	public static final String PROS_CFG_ZIP_BLOB_COMPRESSION = "ZIPBlobCompression";
	
	public static final String PROS_CFG_STUDY_BASED_ARCHIVING = "StudyBasedArchiving";
	public static final String PROS_CFG_SERIES_BASED_ARCHIVING = "SeriesBasedArchiving";
	public static final String PROS_CFG_SET_MEDIUM_LABEL = "SetMediumLabel";
	
	/**
	 * Write mode values, grouped by name with the WriteMode key; the two DAO variants share a
	 * prefix, so match them whole rather than by prefix.
	 */
	public static final String WRITE_MODE_TAO = "TAO";
	public static final String WRITE_MODE_SAO = "SAO";
	public static final String WRITE_MODE_DAO_PQ = "DAO_PQ";
	public static final String WRITE_MODE_DAO_RAW = "DAO_RAW";

	/**
	 * Template entry names for a device and for a medium add-on; MEDIUM_ADDON_TEMPLATE spells
	 * Addon with a lower-case o, unlike MediumAddOn in ELEMENT_MEDIUM_ADD_ON, so the two texts are
	 * not interchangeable.
	 */
	public static final String ARCHIVE_DEVICE_TEMPLATE = "ArchiveDeviceTemplate";
	public static final String MEDIUM_ADDON_TEMPLATE = "MediumAddonTemplate";

}

package com.fenvonor.jiveX.archiving;

/**
 * Configuration keys and values for archive devices.
 *
 */
public interface ArchiveDeviceListConst {

    /**
     * Key for an archive device entry; the other PROS_CFG_* keys name its settings.
     */
    public static final String PROS_CFG_ARCHIVEDEVICE = "ArchiveDevice";

    /** Property identifying whether the device is enabled */
    public static final String PROS_CFG_ENABLED = "Enabled";

    /** Property identifying the device name */
    public static final String PROS_CFG_NAME = "Name";

    /** Property identifying the device type */
    public static final String PROS_CFG_TYPE = "Type";

    /** Property identifying the device description */
    public static final String PROS_CFG_DESCRIPTION = "Description";

    /** Property identifying the device capacity */
    public static final String PROS_CFG_CAPACITY = "Capacity";

    /** Property identifying if medium should be verified after writing */
    public static final String PROS_CFG_SKIP_VERIFICATION = "SkipVerification";

    /** Property identifying a defined publisher id for an archive device */
    public static final String PROS_CFG_PUBLISHER_ID = "PublisherID";


    /** Property identifying the device bus id */
    public static final String PROS_CFG_BUSID = "BusID";

    /** Property defining maximum write speed */
    public static final String PROS_CFG_SPEED = "MaxSpeed";

    /** Property for eject disc after write operation */
    public static final String PROS_CFG_EJECT = "EjectAfterWrite";

    /** Property identifying raw device path */
    public static final String PROS_CFG_RAW_DEVICE = "RawDevicePath";

    /** Property identifying if OnTheFly mode should be activated for several DVD Writers */
    public static final String PROS_CFG_ONTHEFLY = "OnTheFly";

    /** Property identifying the custom writing procedure */
    public static final String PROS_CFG_CUSTOM_WRITE_COMMAND = "CustomWriteCommand";

    /** Property for setting custom write parameters */
    public static final String PROS_CFG_CUSTOM_WRITE_PARAM_STRING = "CustomWriteParamString";

    /** Property for setting the config file to use for a custom write */
    public static final String PROS_CFG_CUSTOM_WRITE_CONFIG = "CustomWriteConfig";

    /** Property for setting the write mode spare area size in KiloBytes */
    public static final String PROS_CFG_SPARE_AREA_SIZE = "SpareAreaSize";

    /** Property for setting the write mode*/
    public static final String PROS_CFG_WRITE_MODE = "WriteMode";

    /** Property for switching StarBurn off */
    public static final String PROS_CFG_STARBURN_DISABLED = "StarBurnDisabled";

    /** Property register a possible workaround which will call the internal StarBurn verification */
    public static final String PROS_CFG_USE_STARBURN_VERIFY = "UseStarBurnVerify";

    /** Property for waiting before verification */
    public static final String PROS_CFG_WAIT_BEFORE_VERIFY = "WaitBeforeVerify";

    /** Property identifying if tray loading is supported */
    public static final String PROS_CFG_TRAY_LOAD_SUPPORTED = "TrayLoadSupported";

    // ArchiveGatewayMessenger parameters
    /** Property identifying the AGM Server */
    public static final String PROS_CFG_AGM_SERVER = "ArchiveGatewayMessengerServer";

    /** Property identifying number of files / DICOMDIRs to be cached before archiving */
    public static final String PROS_CFG_AG_TRANSFER_THRESHOLD = "TransferThreshold";

    /** Property time to be waited after last file arriving for AGM to send Retrieve command */
    public static final String PROS_CFG_AG_TRANSFER_TRIGGER_DELAY = "TransferTriggerDelay";

    /** Property identifying number of files / DICOMDIRs value for auto selection of DVD media */
    public static final String PROS_CFG_AUTO_DVD_THRESHOLD = "DVDThreshold";

    /** Property identifying number of files / DICOMDIRs value for auto selection of BD media */
    public static final String PROS_CFG_AUTO_BDR_THRESHOLD = "BDThreshold";

    // Robot params
    public static final String PROS_CFG_ROBOT_LABEL = "Label";

    /**
     * Key for the folder that robot order files go to.
     */
    public static final String PROS_CFG_ROBOT_ORDER_FILE_FOLDER = "OrderFileFolder";

    /**
     * Key for extra parameters passed along with each robot job.
     */
    public static final String PROS_CFG_ROBOT_CUSTOM_JOB_PARAMETERS = "CustomJobParameters";

    /**
     * Key for the robot job time to live; the stored key string is JobTTL.
     */
    public static final String PROS_CFG_ROBOT_JOB_TIME_TO_LIFE = "JobTTL";

    /**
     * Key for the priority given to robot jobs.
     */
    public static final String PROS_CFG_ROBOT_PRIO = "JobPriority";

    /**
     * Key whose values are the PROS_CFG_ROBOT_IMAGE_TYPE_* strings below.
     */
    public static final String PROS_CFG_ROBOT_IMAGE_TYPE = "ImageType";

    /**
     * ImageType value for an ISO 9660 level 1 file system.
     */
    public static final String PROS_CFG_ROBOT_IMAGE_TYPE_ISO1 = "ISOLEVEL1";

    /**
     * ImageType value for an ISO 9660 level 2 file system.
     */
    public static final String PROS_CFG_ROBOT_IMAGE_TYPE_ISO2 = "ISOLEVEL2";

    /**
     * ImageType value for an ISO 9660 level 3 file system.
     */
    public static final String PROS_CFG_ROBOT_IMAGE_TYPE_ISO3 = "ISOLEVEL3";

    /**
     * ImageType value for ISO 9660 level 1 with Joliet extensions; the plus sign is part of the
     * value.
     */
    public static final String PROS_CFG_ROBOT_IMAGE_TYPE_ISO1JOL = "ISOLEVEL1+JOLIET";

    /**
     * ImageType value for ISO 9660 level 2 with Joliet extensions.
     */
    public static final String PROS_CFG_ROBOT_IMAGE_TYPE_ISO2JOL = "ISOLEVEL2+JOLIET";

    /**
     * ImageType value for ISO 9660 level 3 with Joliet extensions.
     */
    public static final String PROS_CFG_ROBOT_IMAGE_TYPE_ISO3JOL = "ISOLEVEL3+JOLIET";

    /**
     * ImageType value for a UDF file system without a revision suffix.
     */
    public static final String PROS_CFG_ROBOT_IMAGE_TYPE_UDF = "UDF";

    /**
     * ImageType value for UDF revision 2.01; the constant name ends in UDF2 but the value is
     * UDF201.
     */
    public static final String PROS_CFG_ROBOT_IMAGE_TYPE_UDF2 = "UDF201";

    /**
     * ImageType value for UDF revision 2.60.
     */
    public static final String PROS_CFG_ROBOT_IMAGE_TYPE_UDF260 = "UDF260";

    // Rimage rotate printed images
    public static final String PROS_CFG_RIMAGE_ROTATE = "Rotate";

    // Primera
    public static final String PROS_CFG_PRIMERA_DRIVEID = "DriveID";

    /**
     * Key switching Primera devices to kiosk mode.
     */
    public static final String PROS_CFG_PRIMERA_KIOSK = "KioskMode";

    /**
     * Key controlling whether the disc image is compiled before the job starts.
     */
    public static final String PROS_CFG_PRIMERA_PRECOMPILE_IMAGE = "PreCompileImage";

    /**
     * Key for the string that separates merge fields.
     */
    public static final String PROS_CFG_PRIMERA_MERGE_FIELD_SEPARATOR = "MergeFieldSeparator";

    // Codonics custom configuration
    // special archivedevice parameters
    public static final String PROS_CFG_CODONICS_PHYSICIAN_LABEL = "PhysicianLabel";

    /**
     * Key for the number of copies made with the physician label.
     */
    public static final String PROS_CFG_CODONICS_PHYSICIAN_COPIES = "PhysicianCopies";

    /**
     * Key for the label used for legal copies.
     */
    public static final String PROS_CFG_CODONICS_LEGAL_LABEL = "LegalLabel";

    /**
     * Key for the number of copies made with the legal label.
     */
    public static final String PROS_CFG_CODONICS_LEGAL_COPIES = "LegalCopies";

    /**
     * Key for the label used for patient copies.
     */
    public static final String PROS_CFG_CODONICS_PATIENT_LABEL = "PatientLabel";

    /**
     * Key for the number of copies made with the patient label.
     */
    public static final String PROS_CFG_CODONICS_PATIENT_COPIES = "PatientCopies";

    /**
     * Key for taking the media type from the profile instead of the device setting.
     */
    public static final String PROS_CFG_CODONICS_USE_PROFILE_MEDIA_TYPE = "UseProfileMediaType";

    /**
     * Key for the maximum number of robot jobs.
     */
    public static final String PROS_CFG_ROBOT_MAX_ROBOT_JOBS = "MaxNumberOfRobotJobs";

    /**
     * Key for the robot output bin.
     */
    public static final String PROS_CFG_ROBOT_OUTPUT_BIN = "OutputBin";

    /**
     * Same key string as PROS_CFG_PUBLISHER_ID, so both constants address one property.
     */
    public static final String PROS_CFG_ROBOT_PUBLISHER_ID = "PublisherID";

    // Epson
    public static final String PROS_CFG_EPSON_LABEL_AREA_OUTER = "LabelAreaOuterDiameter";

    /**
     * Inner diameter of the label area; together with the outer diameter it bounds the printed
     * ring.
     */
    public static final String PROS_CFG_EPSON_LABEL_AREA_INNER = "LabelAreaInnerDiameter";

    /**
     * Key for the Epson label type.
     */
    public static final String PROS_CFG_EPSON_LABEL_TYPE = "LabelType";

    /**
     * Key for the Epson setting ArchiveDiscOnly.
     */
    public static final String PROS_CFG_EPSON_ARCHIVE_DISC_ONLY = "ArchiveDiscOnly";

    /**
     * Print quality key; its name carries no vendor prefix.
     */
    public static final String PROS_CFG_PRINT_QUALITY = "PrintQuality";

    // Path Writer parameters
    /** Property identifying the destination path */
    public static final String PROS_CFG_PATH_DESTINATION_PATH = "DestinationPath";

    /** Property value identifying interactive question for destination path */
    public static final String PROS_CFG_PATH_DESTINATION_PATH_INTERACTIVE = "<interactive>";

    /** Property identifying whether a job folder should be created or not */
    public static final String PROS_CFG_PATH_CREATE_JOB_FOLDER = "CreateJobFolder";

    /** Property identifying the job folder name */
    public static final String PROS_CFG_PATH_CREATE_JOB_FOLDER_NAME = "CreateJobFolderName";

    /** Property value identifying the job folder name as default generated by disc label and date */
    public static final String PROS_CFG_PATH_CREATE_JOB_FOLDER_NAME_DEFAULT = "MediumLabel_Date:yyyyMMdd_HHmmss";

    /** Property value identifying the job folder name as the disc label */
    public static final String PROS_CFG_PATH_CREATE_JOB_FOLDER_NAME_MEDIUM = "MediumLabel";

    /** Property value identifying the date part of the job folder name */
    public static final String PROS_CFG_PATH_CREATE_JOB_FOLDER_NAME_DATE = "Date:";

    /** Property for erasing the destination before writing */
    public static final String PROS_CFG_PATH_ERASE_BEFORE_WRITING = "EraseBeforeWriting";

    /** Property identifying whether a blob should be created or not */
    public static final String PROS_CFG_PATH_CREATE_BLOB = "CreateBlob";

    /** Property identifying name of the blob*/
    public static final String PROS_CFG_PATH_CREATE_BLOB_NAME = "CreateBlobName";

    /** Property identifying an external archiving process*/
    public static final String PROS_CFG_PATH_EXTERNAL_ARCHIVING_PROCESS = "ExternalArchivingProcess";

    /** Property identifying an external archiving process parameters*/
    public static final String PROS_CFG_PATH_EXTERNAL_ARCHIVING_PARAMS = "ExternalArchivingParams";

    /** Property identifying the timeout of an external archiving process*/
    public static final String PROS_CFG_PATH_EXTERNAL_ARCHIVING_TIMEOUT = "ExternalArchivingTimeout";

    /** Property identifying an external archiving process which is invoked after job was archived */
    public static final String PROS_CFG_PATH_EXTERNAL_ARCHIVING_AVAILABLE_PROCESS = "ExternalArchivingAvailableProcess";

    /** Property identifying an external archiving process parameters which is invoked after job was archived */
    public static final String PROS_CFG_PATH_EXTERNAL_ARCHIVING_AVAILABLE_PARAMS = "ExternalArchivingAvailableParams";

    /** Property identifying the timeout of an external archiving process which is invoked after archiving */
    public static final String PROS_CFG_PATH_EXTERNAL_ARCHIVING_AVAILABLE_TIMEOUT = "ExternalArchivingAvailableTimeout";

    /** Property identifying if job data should be deleted after external archiving finished */
    public static final String PROS_CFG_PATH_DELETE_AFTER_EXTERNAL_ARCHIVING = "DeleteAfterExternalAvailableArchiving";

    // Centera parameters
    /** Property identifying the pool address of the EMC Centera */
    public static final String PROS_CFG_CENTERA_POOL_ADDRESS = "PoolAddress";

    /** Property identifying the policy for the archived jobs */
    public static final String PROS_CFG_CENTERA_POLICY = "Policy";

    /** Property identifying the type of the EMC Centera */
    public static final String PROS_CFG_CENTERA_TYPE = "CenteraType";

    // Exporter param
    public static final String PROS_CFG_ZIP_BLOB_COMPRESSION = "ZIPBlobCompression";

    // Generic export parameters
    public static final String PROS_CFG_STUDY_BASED_ARCHIVING = "StudyBasedArchiving";

    /**
     * Series-level counterpart of StudyBasedArchiving.
     */
    public static final String PROS_CFG_SERIES_BASED_ARCHIVING = "SeriesBasedArchiving";

    /**
     * Key controlling whether a medium label is set.
     */
    public static final String PROS_CFG_SET_MEDIUM_LABEL = "SetMediumLabel";

    /** Transfer speed for stand-alone CD writers in kbyte/s */
    public static final int KB_CD_SPEED = 150;

    /** Transfer speed for stand-alone DVD writers in kbyte/s */
    public static final int KB_DVD_SPEED = 1385;

    /** Transfer speed for stand-alone BD writers in kbyte/s */
    public static final int KB_BD_SPEED = 4495;

    /** TAO write mode */
    public static final String WRITE_MODE_TAO = "TAO";

    /** SAO write mode */
    public static final String WRITE_MODE_SAO = "SAO";

    /** DAO PQ write mode */
    public static final String WRITE_MODE_DAO_PQ = "DAO_PQ";

    /** DAO Raw write mode */
    public static final String WRITE_MODE_DAO_RAW = "DAO_RAW";
}

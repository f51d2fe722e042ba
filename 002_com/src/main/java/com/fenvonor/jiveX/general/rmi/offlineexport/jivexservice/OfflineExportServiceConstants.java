package com.fenvonor.jiveX.general.rmi.offlineexport.jivexservice;

/**
 * constants listings for Nero-Home (OfflineExportService)
 */
public interface OfflineExportServiceConstants {

    /**
     * system property to allow to manually set the path for MKISOFS, if not default will be used also for CDR creation
     */
    public static final String SYSPROP_INITIALIZE_MKISOFS = "com.fenvonor.jiveX.archiving.init.mkisofs";
    /**
     * system property to allow to manually set the path for GROWISOFS, if not default will be used
     */
    public static final String SYSPROP_INITIALIZE_GROWISOFS = "com.fenvonor.jiveX.archiving.init.growisofs";
    /**
     * system property to allow to manually set the path for the temporary image folder, if not default will be used
     */
    public static final String SYSPROP_TEMP_IMAGE_FOLDER = "com.fenvonor.jiveX.archiving.io.temp.imagefolder";
    /**
     * system property to allow to manually set the path for the temporary file folder, if not default will be used
     */
    public static final String SYSPROP_TEMP_FILE_FOLDER = "com.fenvonor.jiveX.archiving.io.temp.filefolder";
    /**
     * system property for mkisofs to overwrite the default location set for mkisofs
     */
    public static final String SYSPROP_MKISOFS = "com.fenvonor.jiveX.archiving.io.dvd.library.mkisofs";
    /**
     * system property for growisofs to overwrite the default location set for growisofs
     */
    public static final String SYSPROP_GROWISOFS = "com.fenvonor.jiveX.archiving.io.dvd.library.growisofs";
    /**
     * system property for DVDRWMediaInfo to overwrite the default location set for DVDRWMediaInfo
     */
    public static final String SYSPROP_DVDRWMEDIAINFO = "com.fenvonor.jiveX.archiving.io.dvd.library.dvdrwmediainfo";
    /**
     * system property for DVDRWFormat to overwrite the default location set for DVDRWFormat
     */
    public static final String SYSPROP_DVDRWFORMAT = "com.fenvonor.jiveX.archiving.io.dvd.library.dvdrwformat";
    
    
    
    /**
     * A delimiter property is defined to have a fixed sequence to separate text into a message.
     */
    public final static String DP = ": ";
    /**
     * a next line property is defined to appropriate text into a message.
     */
    public final static String NEXT = "\n    ";

    /**
     * Interface fields are implicitly public static final. Unlike the CFG_ keys, this key uses the
     * dotted lowercase style, so it does not belong to the same naming scheme.
     */
    public static final String PROP_MEDIUM_DIRECTORY_OVERHEAD_PERCENT = "medium.directory.overhead.percent";

    /* Property names */
    public static final String CFG_DVDRWFORMAT = "DVDRWFormatExecutable";
    /**
     * These CFG_ strings are matched literally against stored configuration, so changing a value
     * makes existing configurations stop resolving that setting. The executable keys have SYSPROP_
     * counterparts above that carry the same kind of path.
     */
    public static final String CFG_DVDRWMEDIAINFO = "DVDRWMediaInfoExecutable";
    public static final String CFG_GROWISOFS = "GrowISOFSExecutable";
    public static final String CFG_MKISOFS = "MKISOFSExecutable";
    public static final String CFG_JOB_REPORT_FOLDER = "JobReportFolder";
    public static final String CFG_MEDIUM_ADD_ON_FOLDER = "MediumAddOnFolder";
    /**
     * This is a file name value, not a property key, even though it sits among the CFG_ keys.
     */
    public static final String DEFAULT_ANONYMIZATION_MAP = "anonymizationMap.xml";
    /**
     * Names the key for the anonymization configuration file; DEFAULT_ANONYMIZATION_MAP above is a
     * plain file name.
     */
    public static final String CFG_ANONYMIZATION_CONFIG_FILE = "AnonymizationConfigFile";
    public final static String CFG_ALWAYS_ANONYMIZE = "AlwaysAnonymize";
    public static final String CFG_TAG_MAPPING_CONFIG_FILE = "TagMappingConfigFile";
    public static final String CFG_LAZY_VIDEO_CREATION_ENABLED = "LazyVideoCreationEnabled";
    public static final String CFG_CREATE_COPY = "CreateCopy";
    public static final String CFG_PAUSE_RETRIEVAL_DURING_EXPORT = "PauseRetrievalDuringExport";
    public static final String CFG_AUTO_RUN_END = "AutoRunEnd";
    public static final String CFG_AUTO_RUN_START = "AutoRunStart";
    public static final String CFG_AUTO_RUN = "AutoRun";
    public static final String CFG_SKIP_INTENSIVE_OFFLINE_CACHE_CHECK = "SkipIntensiveOfflineCacheCheck";
    public static final String CFG_ALLOWED_ARCHIVE_FLAVORS = "AllowedArchiveFlavors";
    public static final String CFG_RESTART_ABORTED_JOBS_ON_STARTUP = "RestartAbortedJobsOnStartup";
    public static final String CFG_ERROR_SPACE = "ErrorSpace";
    public static final String CFG_WARN_SPACE = "WarnSpace";
    /**
     * The SYSPROP_TEMP_IMAGE_FOLDER and SYSPROP_TEMP_FILE_FOLDER system properties name the same
     * two folders. Which source takes precedence is decided where they are read.
     */
    public static final String CFG_TEMPORARY_IMAGE_FOLDER = "TemporaryImageFolder";
    public static final String CFG_TEMPORARY_FILE_FOLDER = "TemporaryFileFolder";
    public static final String CFG_TEMP_FOLDER_ROOT = "TempFolderRoot";
    public static final String CFG_IMAGE_RETRIEVE_SERVER = "ImageRetrieveServer";


}

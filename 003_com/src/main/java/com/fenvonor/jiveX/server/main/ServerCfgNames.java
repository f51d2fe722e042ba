/*
 * Gathers, in one interface, the fixed string names that server code uses for configuration
 * entries. These are an attribute name, element names for the server's report, job, HL7, DICOM,
 * XDS, import and sync services, and two default service names. Every member is a String constant.
 * Fields of an interface are implicitly public, static and final, so each can be read as
 * ServerCfgNames.X, or unqualified inside any implementing class. The values are compile-time
 * constants, so javac copies them into the classes that read them; after changing a value,
 * recompile those classes too or they keep the old text.
 */
package com.fenvonor.jiveX.server.main;

/**
 * Declares no methods, so implementing it adds no behaviour, only unqualified access to these
 * names.
 */
public interface ServerCfgNames {
	
	/** Constants for the configuration file */
	public static final String ENABLED_ATTRIBUTE = "enabled";
	
	/**
	 * Constant names are upper case with underscores while the values are mixed case, so search
	 * for the value, not the constant name, when tracing where an entry appears in configuration
	 * text.
	 */
	public static final String IMAGE_REPORT_SERVICES_TAG = "ImageReportServices";
	public static final String STATUS_REPORT_SERVICES_TAG = "StatusReportServices";
	public static final String ARCHIVE_CONSISTENCY_REPORT_TAG = "ArchiveConsistencyReport";
	public static final String DATABASE_CONSISTENCY_REPORT_TAG = "DatabaseConsistencyReport";
	public static final String DATA_QUANTITY_REPORT_TAG = "DataQuantityReport";
	/**
	 * A default service name rather than an element name; its value is a plain identifier and does
	 * not follow the mixed-case pattern of the tags around it.
	 */
	public static final String IMAGE_REPORT_DEFAULT_SERVICE_NAME = "JIVEX_IR1";
	
	/**
	 * These two names end in Enabled and differ from the ArchiveJobCreatorServices and
	 * StudyCheckJobCreatorServices values further down, so the Enabled entry and the service entry
	 * are separate names.
	 */
	public static final String ARCHIVEJOBCREATOR_SERVICES_ENABLED_TAG = "ArchiveJobCreatorServicesEnabled";
	public static final String STUDCHECKJOBCREATOR_SERVICES_ENABLED_TAG = "StudyCheckJobCreatorServicesEnabled";

	public static final String ARCHIVEJOBCREATOR_SERVICES_TAG = "ArchiveJobCreatorServices";
	public static final String SENDJOBCREATOR_SERVICE_TAG = "SendJobCreatorService";
	public static final String STUDYCHECKJOBCREATOR_SERVICES_TAG = "StudyCheckJobCreatorServices";
	/**
	 * Holds the same value as DICOM_STORAGE_SCU_SERVICES further down; both constants name one
	 * string, so changing one without the other makes them diverge.
	 */
	public static final String DICOMSTORAGESCU_SERVICES_TAG = "DicomStorageSCUServices";
	public static final String ARCHIVE_SERVICES_TAG = "ArchiveServices";
	/**
	 * Holds the same value as RESTORE_SERVICES further down; the two are interchangeable only
	 * while both stay equal.
	 */
	public static final String RESTORE_SERVICES_TAG = "RestoreServices";
	public static final String MODALITY_ANALYSIS_REPORT_TAG = "ModalityAnalysisReport";
	/**
	 * Second default service name, beside IMAGE_REPORT_DEFAULT_SERVICE_NAME; like it, a plain
	 * identifier rather than an element name.
	 */
	public static final String ARCHIVE_DEFAULT_SERVICE_NAME = "JIVEX_A1";
	/**
	 * The five HSM names give request and job entries for both store and retrieve; only retrieve
	 * also has a job creator name.
	 */
	public static final String HSM_STORE_REQUEST_SERVICES_TAG = "HSMStoreRequestServices";
	public static final String HSM_STORE_JOB_SERVICES_TAG = "HSMStoreJobServices";
	public static final String HSM_RETRIEVE_REQUEST_SERVICES_TAG = "HSMRetrieveRequestServices";
	public static final String HSM_RETRIEVE_JOB_SERVICES_TAG = "HSMRetrieveJobServices";
	public static final String HSM_RETRIEVE_JOB_CREATOR_SERVICES_TAG = "HSMRetrieveJobCreatorServices";
	
	public static final String IMAGE_REPORT_JOB_CREATOR_SERVICE_TAG = "ImageReportJobCreatorService";
	/**
	 * From here on most constants drop the _TAG suffix, but they are the same kind of String
	 * value; the suffix alone changes nothing about how a constant can be used.
	 */
	public static final String ARCHIVE_GATEWAY_MESSENGER_SERVICE = "ArchiveGatewayMessengerService";
	public static final String ROUTING_ROSTER_SERVICE = "RoutingRosterService";
	public static final String MAMMO_REPORT_SERVICE = "MammoReportSCPService";

	public static final String REPORT_WORKFLOW_CENTRAL_SERVICE = "ReportWorkflowCentralService";
	public static final String REPORT_WORKFLOW_SERVICES = "ReportWorkflowServices";
	public static final String REPORT_WORKFLOW_JOB_CREATOR_SERVICES = "ReportWorkflowJobCreatorServices";
	public static final String HL7_NOTIFICATION_SERVICES = "HL7NotificationServices";
	public static final String HL7_IHE_SCP_SERVICES = "HL7IHESCPServices";
	public static final String HL7_WORKLIST_SERVICES    = "HL7WorklistServices";
	public static final String HL7_SCP_SERVICES         = "HL7SCPServices";
	public static final String HL7_PAM_SERVICES         = "HL7PAMServices";
	public static final String HL7_DOCUMENT_SERVICES    = "HL7DocumentServices";
	public static final String HL7_SCU_SERVICES          = "HL7SCUServices";
	public static final String WORKLIST_STUDY_PRELOAD_SERVICES    = "WorklistStudyPreloadServices";
	public static final String DICOM_PRINT_SCU_SERVICES      = "DicomPrintSCUServices";
	public static final String STUDY_VERIFICATION_SERVICES   = "StudyVerificationServices";
	public static final String TEXT_PRINT_JOB_SERVICES   = "TextPrintJobServices";
	public static final String REQUEST_RESULT_SERVICES   = "RequestResultServices";
	public static final String VOIP_SERVICES   = "VoIPServices";
	public static final String DICOM_MAIL_SCP_SERVICES  = "DicomMailSCPServices";
	public static final String DICOM_MAIL_SCU_SERVICES  = "DicomMailSCUServices";
	public static final String DICOM_STORAGE_SCU_SERVICES  = "DicomStorageSCUServices";
	public static final String DATABASE_BACKUP_SERVICE  = "DatabaseBackupService";
	public static final String DATABASE_REPLICATION_MONITORING_SERVICE = "DatabaseReplicationMonitoringService";
	public static final String DATA_IMPORT_SERVICES = "DataImportServices";
	public static final String DICOM_WORKLIST_SCU_UPDATE_SERVICES = "DicomWorklistSCUUpdateServices";
	public static final String FILE_UPDATE_SERVICES = "FileUpdateServices";
	public static final String VOLUME_REGISTRATION_JOB_SERVICES = "VolumeRegistrationJobServices";
	public static final String XDS_REGISTRATION_JOB_SERVICES = "XDSRegistrationJobServices";
	public static final String XDS_REPOSITORY_SERVICES = "XDSRepositoryServices";
	public static final String XDS_SOURCE_SERVICES = "XDSSourceServices";
	public static final String XDS_CONSUMER_SERVICES = "XDSConsumerServices";
	public static final String STUDY_CHECK_SERVICES = "StudyCheckServices";
	public static final String STUDY_UPDATE_SERVICES = "StudyUpdateServices";
	public static final String RESULT_FILE_IMPORT_SERVICES = "ResultFileImportServices";
	public static final String PDF_FILE_IMPORT_SERVICES = "PDFFileImportServices";
	public static final String PLAIN_FILE_DELETE_SERVICES = "PlainFileDeleteServices";
	public static final String AUTO_DELETE_SERVICES = "AutoDeleteServices";
	public static final String MAMMA_SOFT_ROUTING_SERVICES = "MammaSoftRoutingServices";
	public static final String MAMMA_SOFT_NOTIFICATION_SERVICES = "MammaSoftNotificationServices";
	public static final String IMAGE_CACHE_CLEANUP_SERVICE = "ImageCacheCleanupService";
	public static final String IMAGE_CACHE_JOB_SERVICES = "ImageCacheJobServices";
	public static final String IMAGE_CREATION_SERVICES = "ImageCreationServices";
	public static final String GDT_NOTIFICATION_SERVICES = "GDTNotificationServices";
	public static final String DICOM_NOTIFICATION_SCU_SERVICES = "DicomNotificationSCUServices";
	public static final String DICOM_MPPS_SCU_SERVICES = "DicomMPPSSCUServices";
	public static final String DICOM_STORAGE_COMMITMENT_SCP_SERVICES = "DicomStorageCommitmentSCPServices";
	public static final String REMOTE_ARCHIVE_SERVICES = "RemoteArchiveServices";
	public static final String MASC_DISTRIBUTION_SERVICES = "MascDistributionServices";
	public static final String DICOM_MOVE_LOAD_SERVICES = "DicomMoveLoadServices";
	public static final String DICOM_MOVE_IMPORT_SERVICES = "DicomMoveImportServices";
	public static final String DICOM_MOVE_CREATION_SERVICES = "DicomMoveCreationServices";
	public static final String DICOM_MOVE_SCU_SERVICES = "DicomMoveSCUServices";
	public static final String NOTIFICATION_SERVICES = "NotificationServices";

	public static final String DICOM_HL7_WORKLIST_SCP_SERVICES = "DicomHL7WorklistSCPServices";

	public static final String DICOM_REPORT_WORKLIST_SCP_SERVICES = "DicomReportWorklistSCPServices";

	public static final String DICOM_WORKLIST_SCP_SERVICES = "DicomWorklistSCPServices";
	
	public static final String DICOM_QUERY_RETRIEVE_SCP_SERVICES = "DicomQueryRetrieveSCPServices";

	public static final String DICOM_STORAGE_SCP_SERVICES = "DicomStorageSCPServices";
	
	public static final String CLIENT_COMMUNICATION_SERVICES = "ClientCommunicationServices";
	public static final String STUDY_ACCESS_MANAGER = "StudyAccessManager";
	public static final String RESTORE_SERVICES = "RestoreServices";
	public static final String HTML_DISTRIBUTION_SERVICE = "HTMLDistributionService";
	public static final String SERVER_STATUS_INTERFACE_SERVICE = "ServerStatusInterfaceService";
	public static final String ARCHIVE_INFORMATION_SERVICE = "ArchiveInformationService";
	public static final String CHANGE_HANDLER_SERVICE = "ChangeHandlerService";
	public static final String LDAP_USER_SERVICE = "LDAPUserService";
	public static final String USER_MANAGER_UPDATE_SERVICE = "UserManagerUpdateService";
	public static final String MEMORY_MONITORING_SERVICE = "MemoryMonitoringService";
	public static final String ARCHIVE_DICOM_COMMITMENT_SERVICES = "ArchiveDicomCommitmentServices";
	public static final String REPORT_WORKFLOW_HANDLER = "ReportWorkflowHandler";
	/**
	 * The value ReportWorkflowHandlerPost does not match the constant name, which ends in
	 * POST_JOB_SERVICE; search by the value when tracing this entry.
	 */
	public static final String REPORT_WORKFLOW_POST_JOB_SERVICE = "ReportWorkflowHandlerPost";
	public static final String XML_IMPORT_SERVICES = "XMLImportServices";
	public static final String BINARY_FILE_IMPORT_SERVICES = "BinaryFileImportServices";
	public static final String MONITOR_CONSISTENCY_REPORT_TAG = "MonitorConsistencyReport";
	public static final String EXTERNAL_APPLICATION_SERVICES = "ExternalApplicationServices";
	public static final String JPEG_FILE_IMPORT_SERVICES = "JPEGFileImportServices";
	public static final String TRANSFER_STATISTIC_SERVICE = "TransferStatisticService";

	@Deprecated
	public static final String MSP_SYNC_SCU_SERVICE = "MSPSyncSCUService";
	
	@Deprecated
	public static final String MSP_SYNC_SCP_SERVICE = "MSPSyncSCPService";
	
	/**
	 * Sync names without the MSP prefix and without deprecation, listed beside the two deprecated
	 * MSP sync names above.
	 */
	public static final String SERVER_SYNC_TRANSMITTER = "ServerSyncTransmitter";
	public static final String SERVER_SYNC_RECEIVER = "ServerSyncReceiver";
	
	public static final String RETRIEVE_JOB_SERVICES = "RetrieveJobServices";
	public static final String OFFLINE_EXPORT_REMOTE_SERVICE = "OfflineExportRemoteService";
	public static final String HTTP_SERVICES = "HTTPServices";
	public static final String CLIENT_CONFERENCE_SERVICES = "ClientConferenceServices";
	public static final String DOCUMENT_JOB_SERVICES = "DocumentJobServices";
	public static final String DICOM_FILE_IMPORT_SERVICES = "DicomFileImportServices";
}

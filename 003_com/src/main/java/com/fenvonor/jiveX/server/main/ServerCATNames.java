/*
 * Gathers the string names of the server's services, plus a few other words, as constants in one
 * interface. Code reads them by name or by implementing the interface; the interface has no
 * methods, so nothing else is shared.
 */
package com.fenvonor.jiveX.server.main;

/**
 * Every field of an interface is implicitly public, static and final, so the explicit modifiers on
 * two entries below change nothing. Each value is a compile-time constant that javac copies into
 * the classes reading it, so changing a value means recompiling those classes too.
 */
public interface ServerCATNames {
	/**
	 * services
	 */
	String	ARCHIVE_BACKUP 							= "ArchiveBackup";
	String	ARCHIVE_GATEWAY 							= "ArchiveGateway";
	String	ARCHIVE_GATEWAY_MESSENGER_SERVICE 							= "ArchiveGatewayMessengerService";
	String	ARCHIVE_JOB_CREATOR_SERVICE				= "ArchiveJobCreatorService";
	String	ARCHIVE_SERVICE							= "ArchiveService";
	String	ARCHIVEDICOMCOMMITMENT_SERVICE		    = "ArchiveDicomCommitmentService";
	String	ATNA_LOGGER								= "ATNALogger";
	String	AUTO_DELETE_SERVICE						= "AutoDeleteService";
	String	BINARY_FILE_IMPORT_SERVICE				= "BinaryFileImportService";
	String	CLIENT_ACCESS							= "ClientAccess";
	String	CLIENT_COMMUNICATION_SERVICE				= "ClientCommunicationService";
	String	DATA_IMPORT_SERVICE						= "DataImportService";
	/**
	 * Unlike its neighbours this value is lower case; the string, not the constant name, is the
	 * text other code receives.
	 */
	String	DATABASE 							= "database";
	String	DATABASE_BACKUP_SERVICE					= "DatabaseBackupService";
	String	DATABASE_REPLICATION_MONITORING_SERVICE = "DatabaseReplicationMonitoringService";
	/**
	 * DELETE and UPDATE further down hold upper-case words rather than service names, though they
	 * sit in the same list.
	 */
	String	DELETE											= "DELETE";
	public static final String	DICOM_HL7_WORKLIST_SCP_SERVICE = "DicomHL7WorklistSCPService";
	String DICOM_MOVE_CREATION_SERVICE						= "DicomMoveCreationService";
	String DICOM_MOVE_IMPORT_SERVICE							= "DicomMoveImportService";
	String DICOM_MOVE_SCU_SERVICE							= "DicomMoveSCUService";
	String	DICOM_MPPS_SCU_SERVICE					= "DicomMPPSSCUService";
	String	DICOM_NOTIFICATION_SCU_SERVICE			= "DicomNotificationSCUService";
	String	DICOM_PRINT_SCU_SERVICE					= "DicomPrintSCUService";
	public static final String DICOM_QUERY_RETRIEVE_SCP_SERVICE 					= "DicomQueryRetrieveSCPService";

	String	DICOM_STORAGE_COMMITMENT_SCP_SERVICE 	= "DicomStorageCommitmentSCPService";
	String	DICOM_STORAGE_SCP_SERVICE				= "DicomStorageSCPService";
	String	DICOM_STORAGE_SCU_SERVICE				= "DicomStorageSCUService";
	String	DICOM_WORKLIST_SCP_SERVICE				= "DicomWorklistSCPService";
	String	DICOM_REPORT_WORKLIST_SCP_SERVICE		= "DicomReportWorklistSCPService";
	String	DICOM_WORKLIST_SCU_UPDATE_SERVICE= "DicomWorklistSCUUpdateService";
	String	DICOM_WORKLIST_TCP_DECODER				= "DicomWorklistTCPDecoder";
	
	String	FILE_UPDATE_SERVICE						= "FileUpdateService";
	String	HL7_IHE_SERVICE								= "HL7IHEService";
	String	HL7_SCP_SERVICE								= "HL7SCPService";
	String	HL7_PAM_SERVICE							= "HL7PAMService";
	String	HL7_DOCUMENT_SERVICE					= "HL7DocumentService";
	String	HL7_SCU_SERVICE							= "HL7SCUService";
	String	HL7_WORKLIST_SERVICE					= "HL7WorklistService";
	String	HSM_RETRIEVE_JOB_CREATOR_SERVICE				= "HSMRetrieveJobCreatorService";
	String	HSM_RETRIEVE_JOB_SERVICE		        = "HSMRetrieveJobService";
	String	HSM_RETRIEVE_REQUEST_SERVICE 	= "HSMRetrieveRequestService";
	String	HSM_STORE_JOB_SERVICE 			= "HSMStoreJobService";
	String	HSM_STORE_REQUEST_SERVICE 		= "HSMStoreRequestService";
	String	HTML_DISTRIBUTION_SERVICE				= "HTMLDistributionService";
	String	IMAGE_CACHE_CLEANUP_SERVICE 			= "ImageCacheCleanupService";
	String	IMAGE_CACHE_JOB_SERVICE 						= "ImageCacheJobService";
	String	IMAGE_CREATION_SERVICE 						= "ImageCreationService";
	String	IMAGE_REPORT_JOB_CREATOR_SERVICE				= "ImageReportJobCreatorService";
	String IMAGE_REPORT_SERVICE						= "ImageReportService";
	String JPEG_FILE_IMPORT_SERVICE							= "JPEGFileImportService";
	String LDAP_USER_SERVICE 					= "LDAPUserService";
	/**
	 * The value reads LicenseInformation, not License, so a search by value and a search by name
	 * give different hits.
	 */
	String LICENSE = "LicenseInformation";
	String MAMMASOFT_ROUTING_SERVICE = "MammaSoftRoutingService";
	String MAMMO_REPORT_SCP_SERVICE = "MammoReportSCPService";
	
	String MASC_DISTRIBUTION_SERVICE = "MascDistributionService";
	String	MEMORY_MONITORING_SERVICE 		= "MemoryMonitoringService";
	String	MESSAGE_PROCESSOR 				= "MessageProcessor";
	String	PLAIN_FILE_DELETE_SERVICE 		= "PlainFileDeleteService";
	String	REMOTE_FILE_SERVER	= "RemoteFileServer";
	String	REPORT_WORKFLOW_CENTRAL_SERVICE			= "ReportWorkflowCentralService";
	/**
	 * This value and the next two end in Services while the constant names are singular; the
	 * value, not the name, gives the actual text.
	 */
	String	REPORT_WORKFLOW_SERVICE					= "ReportWorkflowServices";
	String REPORT_WORKFLOW_JOB_CREATOR_SERVICE								= "ReportWorkflowJobCreatorServices";
	String	REPORT_WORKFLOW_POST_JOB_SERVICE			= "ReportWorkflowPostProcessingJobServices";
	String RESULT_FILE_IMPORT_SERVICE							= "ResultFileImportService";
	String PDF_FILE_IMPORT_SERVICES = "PDFFileImportServices";
	String	RESTORE_SERVICE 				    = "RestoreService";
	String REQUEST_RESULT_SERVICE							= "RequestResultService";
	String ROUTING_ROSTER = "RoutingRoster";
	String SEND_JOB_CREATOR_SERVICE				= "SendJobCreatorService";
	String STATUS_REPORT_SERVICE			= "StatusReportService";
	String	STUDY_UPDATE_SERVICE			    = "StudyUpdateService";
	/**
	 * These two differ only by JobCreator; the same service and job-creator pairing appears for
	 * archive, HSM retrieve, image report, report workflow and replication.
	 */
	String	STUDY_CHECK_SERVICE			= "StudyCheckService";
	String	STUDY_CHECK_JOB_CREATOR_SERVICE			= "StudyCheckJobCreatorService";
	String	REMOTE_ARCHIVE_SERVICE			= "RemoteArchiveService";

	String	STUDY_VERIFICATION_SERVICE		= "StudyVerificationService";
	/**
	 * Unlike most entries this value has a dotted, two-part form.
	 */
	String	TEXT_PRINT_SERVICE= "Print.TextPrintService";
	String	UPDATE											= "UPDATE";
	String VOLUME_REGISTRATION_JOB_SERVICE = "VolumeRegistrationJobService";
	/**
	 * The value is the text of HTTP_SERVICE followed by .VideoService, but it is written as its
	 * own literal, so changing HTTP_SERVICE does not change it.
	 */
	String VIDEO_PROVIDER_SERVICE = "HTTPService.VideoService";
	String WORKLIST_SCU_HANDLER = "WorklistSCUHandler";
	String WORKLIST_STUDY_PRELOAD_SERVICE = "WorklistStudyPreloadService";
	String XML_IMPORT_SERVICE 					= "XMLImportService";
	
	/**
	 * Here the constant name is plural while the value is singular.
	 */
	String XDS_REGISTRATION_JOB_SERVICES= "XDSRegistrationJobService";
	String XDS_REPOSITORY_SERVICE= "XDSRepositoryService";
	String XDS_SOURCE_SERVICE = "XDSSourceService";
	String XDS_CONSUMER_SERVICE = "XDSConsumerService";
	
	/**
	 * Entries from here on follow no alphabetical order; search the whole interface for a value
	 * before adding one, since javac accepts two constants with the same string.
	 */
	String EXTERNAL_APPLICATION_SERVICE = "ExternalApplicationService";
	/**
	 * The value carries an extra Interface that the constant name lacks.
	 */
	String SERVER_STATUS_SERVICE = "ServerStatusInterfaceService";
	String	TRANSFER_STATISTIC_SERVICE			= "TransferStatisticService";
	String SERVER_SYNC_TRANSMITTER = "ServerSyncTransmitter";
	String SERVER_SYNC_RECEIVER = "ServerSyncReceiver";
	String SERVER_SYNC_CONNECTION = "ServerSyncConnection";
	String SERVER_SYNC_HOST_REGISTRY = "ServerSyncHostRegistry";
	
	String RETRIEVE_JOB_SERVICE = "RetrieveJobService";
	String HTTP_SERVICE = "HTTPService";
	String	OFFLINE_EXPORT_REMOTE_SERVICE = "OfflineExportRemoteService";
	String CLIENT_CONFERENCE_SERVICE = "ClientConferenceService";
	
	/*
	 * replication
	 */
	String REPLICATION_JOB_SERVICE = "ReplicationJobService";
	String REPLICATION_JOB_CREATOR_SERVICE = "ReplicationJobCreatorService";
	String RELOCATION_JOB_SERVICE = "RelocationJobService";
	String CONSISTENCY_JOB_SERVICE = "ConsistencyJobService";
	
	/*
	 * document types
	 */
	String DOCUMENT_JOB_SERVICE = "DocumentJobService";
	String PHOTO_DOCUMENTATION_SERVICE = "PhotoDocumentationService";
	
	/*
	 * import
	 */
	String DICOM_FILE_IMPORT_SERVICE = "DicomFileImportService";
}

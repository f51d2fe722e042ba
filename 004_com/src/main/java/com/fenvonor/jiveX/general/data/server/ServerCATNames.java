package com.fenvonor.jiveX.general.data.server;

public interface ServerCATNames
{
	public String ARCHIVE_BACKUP = "ArchiveBackup";

	public String ARCHIVE_GATEWAY = "ArchiveGateway";

	String ARCHIVE_GATEWAY_MESSENGER_SERVICE = "ArchiveGatewayMessengerService";

	/**
	 * ArchiveJobCreator
	 */
    public String ARCHIVE_JOB_CREATOR_SERVICE = "ArchiveJobCreatorService";

	public String ARCHIVE_SERVICE = "ArchiveService";

	public String ARCHIVEDICOMCOMMITMENT_SERVICE = "ArchiveDicomCommitmentService";

	public String ATNA_LOGGER = "ATNALogger";

	public String AUTO_DELETE_SERVICE = "AutoDeleteService";

	public String BINARY_FILE_IMPORT_SERVICE = "BinaryFileImportService";

	public String CLIENT_ACCESS = "ClientAccess";

	public String CLIENT_COMMUNICATION_SERVICE = "ClientCommunicationService";

	public String DATA_IMPORT_SERVICE = "DataImportService";

	/**
	 * Name of the database
	 */
	public String DATABASE = "database";

	public String DATABASE_REPLICATION_MONITORING_SERVICE = "DatabaseReplicationMonitoringService";

	public String DELETE = "DELETE";

	public String DICOM_HL7_WORKLIST_SCP_SERVICE = "DicomHL7WorklistSCPService";

	public String DICOM_MOVE_CREATION_SERVICE = "DicomMoveCreationService";

	public String DICOM_MOVE_IMPORT_SERVICE = "DicomMoveImportService";

	public String DICOM_MOVE_SCU_SERVICE = "DicomMoveSCUService";

	public String DICOM_MPPS_SCU_SERVICE = "DicomMPPSSCUService";

    public String DICOM_NOTIFICATION_SCU_SERVICE = "DicomNotificationSCUService";

	public String HL7_NOTIFICATION_SCU_SERVICE = "HL7NotificationSCUService";

	public String GDT_NOTIFICATION_SCU_SERVICE = "GDTNotificationSCUService";

	/** Constant for KVBayern notification protocol. */
    String KVBAYERN_NOTIFICATION_SCU_SERVICE = "KVBayernNotificationSCUService";

	public String DICOM_PRINT_SCU_SERVICE = "DicomPrintSCUService";

	public String DICOM_QUERY_RETRIEVE_SCP_SERVICE = "DicomQueryRetrieveSCPService";

	public String DICOM_STORAGE_COMMITMENT_SCP_SERVICE = "DicomStorageCommitmentSCPService";

	public String DICOM_STORAGE_SCP_SERVICE = "DicomStorageSCPService";

	public String DICOM_STORAGE_SCU_SERVICE = "DicomStorageSCUService";

	public String DICOM_WORKLIST_SCP_SERVICE = "DicomWorklistSCPService";

    /**
     * The CAT name of the central worklist SCP of the report workflow.
     */
    public String DICOM_REPORT_WORKLIST_SCP_SERVICE = "DicomReportWorklistSCPService";

	public String DICOM_WORKLIST_SCU_UPDATE_SERVICE = "DicomWorklistSCUUpdateService";

	public String DICOM_WORKLIST_TCP_DECODER = "DicomWorklistTCPDecoder";

	public String FILE_UPDATE_SERVICE = "FileUpdateService";

	public String HL7_IHE_SERVICE = "HL7IHEService";

    public String HL7_SCP_SERVICE = "HL7SCPService";

	public String HL7_PAM_SERVICE = "HL7PAMService";

    public String HL7_DOCUMENT_SERVICE = "HL7DocumentService";

    public String HL7_SCU_SERVICE = "HL7SCUService";

	public String HL7_WORKLIST_SERVICE = "HL7WorklistService";

	public String HSM_RETRIEVE_JOB_CREATOR_SERVICE = "HSMRetrieveJobCreatorService";

	public String HSM_RETRIEVE_JOB_SERVICE = "HSMRetrieveJobService";

	public String HSM_RETRIEVE_REQUEST_SERVICE = "HSMRetrieveRequestService";

	public String HSM_STORE_JOB_SERVICE = "HSMStoreJobService";

	public String HSM_STORE_REQUEST_SERVICE = "HSMStoreRequestService";

	public String HTML_DISTRIBUTION_SERVICE = "HTMLDistributionService";

    public String IMAGE_CACHE_CLEANUP_SERVICE = "ImageCacheCleanupService";

	public String IMAGE_CACHE_JOB_SERVICE = "ImageCacheJobService";

	public String IMAGE_CREATION_SERVICE = "ImageCreationService";

	public String IMAGE_REPORT_SERVICE = "ImageReportService";

	public String JPEG_FILE_IMPORT_SERVICE = "JPEGFileImportService";

	public String LDAP_USER_SERVICE = "LDAPUserService";

	public String LICENSE = "LicenseInformation";

	public String MAMMASOFT_ROUTING_SERVICE = "MammaSoftRoutingService";

    /**
     * The CAT name of the receiver service for mammo reports.
     */
    String MAMMO_REPORT_SCP_SERVICE = "MammoReportSCPService";

	public String MASC_DISTRIBUTION_SERVICE = "MascDistributionService";

	public String MEMORY_MONITORING_SERVICE = "MemoryMonitoringService";

	public String MESSAGE_PROCESSOR = "MessageProcessor";

	public String PLAIN_FILE_DELETE_SERVICE = "PlainFileDeleteService";

	public String REMOTE_FILE_SERVER = "RemoteFileServer";

	String REPORT_WORKFLOW_CENTRAL_SERVICE = "ReportWorkflowCentralService";

	String REPORT_WORKFLOW_SERVICE = "ReportWorkflowService";

	/**
	 * This service creates report workflow jobs.
	 */
	String REPORT_WORKFLOW_JOB_CREATOR_SERVICE = "ReportWorkflowJobCreatorService";

	String REPORT_WORKFLOW_POST_JOB_SERVICE = "ReportWorkflowPostProcessingJobService";

	public String RESULT_FILE_IMPORT_SERVICE = "ResultFileImportService";

    public String PDF_FILE_IMPORT_SERVICE = "PDFFileImportService";

	public String RESTORE_SERVICE = "RestoreService";

	public String REQUEST_RESULT_SERVICE = "RequestResultService";

	public String ROUTING_ROSTER = "RoutingRoster";

	public String SEND_JOB_CREATOR_SERVICE = "SendJobCreatorService";

	public String STATUS_REPORT_SERVICE = "StatusReportService";

	public String STUDY_UPDATE_SERVICE = "StudyUpdateService";

	public String STUDY_CHECK_SERVICE = "StudyCheckService";

    public String STUDY_CHECK_JOB_CREATOR_SERVICE = "StudyCheckJobCreatorService";

	public String REMOTE_ARCHIVE_SERVICE = "RemoteArchiveService";

	public String STUDY_VERIFICATION_SERVICE = "StudyVerificationService";

    public String TEXT_PRINT_SERVICE = "Print.TextPrintService";


	public String UPDATE = "UPDATE";

	public String VIDEO_PROVIDER_SERVICE = "HTTPService.VideoService";

	public String WORKLIST_SCU_HANDLER = "WorklistSCUHandler";

	public String WORKLIST_STUDY_PRELOAD_SERVICE = "WorklistStudyPreloadService";

    public String XML_IMPORT_SERVICE = "XMLImportService";

    public String XDS_CONSUMER_SERVICE = "XDSConsumerService";

    public String EXTERNAL_APPLICATION_SERVICE = "ExternalApplicationService";

    public String TRANSFER_STATISTIC_SERVICE = "TransferStatisticService";

    /**
     * The CAT name of the service that is sending server changes through several sites.
     */
    public String SERVER_SYNC_TRANSMITTER = "ServerSyncTransmitter";
    /**
     * The CAT name which should be set in db to handle server change messages.
     */
    public String SERVER_SYNC_RECEIVER = "ServerSyncReceiver";
    /**
     * The CAT name which should be set in db to handle server change messages.
     */
    public String SERVER_SYNC_CONNECTION = "ServerSyncConnection";
    /**
     * The CAT name of the service that is managing, synchronizing and creating original entries
     * in host registry table.
     */
    public String SERVER_SYNC_HOST_REGISTRY = "ServerSyncHostRegistry";

    /**
     * The CAT name of the service that is processing retrieval orders for studies and documents into domain.
     */
    public String RETRIEVE_JOB_SERVICE = "RetrieveJobService";

    public String HTTP_SERVICE = "HTTPService";

    public String OFFLINE_EXPORT_REMOTE_SERVICE = "OfflineExportRemoteService";

    /**
     * The CAT name of the service that is managing conference communication between two domains.
     */
    public String CLIENT_CONFERENCE_SERVICE = "ClientConferenceService";

    /**
     * The CAT name of the service that is managing replication orders at report workflow.
     */
    public String REPLICATION_JOB_SERVICE = "ReplicationJobService";

    /**
     * Job creator service for replication that allows to mark for scheduled replications, replications that matching specific criteria.
     */
    public String REPLICATION_JOB_CREATOR_SERVICE = "ReplicationJobCreatorService";

    /**
     * The CAT name of the service that is managing relocation orders of archive entry changes.
     */
    public String RELOCATION_JOB_SERVICE = "RelocationJobService";

    /**
     * The CAT name of the service that is managing file consistency checks for study proxies.
     */
    public String CONSISTENCY_JOB_SERVICE = "ConsistencyJobService";

    /**
     * The CAT name of the photo documentation service.
     */
    public String PHOTO_DOCUMENTATION_SERVICE = "PhotoDocumentationService";

    public String DOCUMENT_JOB_SERVICE = "DocumentJobService";

    public String USER_MANAGER_UPDATE_SERVICE = "UserManagerUpdateService";

    public String DICOM_FILE_IMPORT_SERVICE = "DicomFileImportService";

    public String DEMO_FOLDER_JOB_SERVICE = "DemoFolderService";

    public String ARCHIVE_INFORMATION_TRANSMISSION_SERVICE = "ArchiveInformationTransmissionService";

    public String CHANGE_HANDLER = "JiveDataChange";

    /**
     * The CAT name of the study access manager.
     */
    public String STUDY_ACCESS_MANAGER = "StudyAccessManager";

    public String DICOM_TAG_NOTIFICATION_SERVICE = "RISNotificationService";

    /**
     * CatName to use for a container of xds retrieve jobs.
     */
    public final String XDS_RETRIEVE_JOB_SERVICE = "XDSRetrieveJobService";

    public final String ATNA_JOB_SCU_SERVICE = "ATNASCUJobService";

    /**
     * CatName to use for a container of document metadata change handlers related to persisting subscriptions for document metadata.
     */
    public final String DSUB_DOCUMENT_METADATA_SUBSCRIBER_TIME_SERVICE = "DSUBDocumentMetadataSubscriberTimeService";

    /**
     * CatName to use for a container of document metadata change handlers that are sending notification messages.
     */
    public final String DOCUMENT_METADATA_NOTIFICATION_RECIPIENT = "DocumentMetadataNotificationRecipient";

    /**
     * CatName to use for a container of document metadata change handlers that are managing subscribers points for subscriptions to document metadata.
     */
    public final String DSUB_DOCUMENT_METADATA_SUBSCRIPTION_MANAGER = "DSUBDocumentMetadataSubscriptionManager";

    /**
     * The CAT name of the IHE Mobile Integration services
     */
    String FHIR_GATEWAY_SERVICE = "IHEMobileIntegrationService";

	/**
	 * The CAT name of the notification manager.
	 */
	String NOTIFICATION_MANAGER = "NotificationManager";

	/**
	 * The CAT name of the Categorization service.
	 */
	String CATEGORIZATION_SERVICE = "CategorizationService";

	String PHILIPS_ECG_IMPORT_SERVICE = "PhilipsECGImportService";

	/**
	 * The CAT name of the prefetching service.
	 */
	String PREFETCHING_SERVICE = "PrefetchingService";

	/**
	 * The CAT name of the rendition transfer service.
	 */
	String RENDITION_TRANSFER_SERVICE = "RenditionTransferService";

	/**
	 * The CAT name of the dicom document service
	 */
	String DICOM_DOCUMENT_SERVICE = "DicomDocumentService";

    /**
     * The CAT name of the WADO service
     */
    String WADO_SERVICE = "WADOService";

	/**
	 * The CAT name of the status monitoring service
	 */
	String STATUS_MONITORING_SERVICE = "StatusMonitoringServices";
}

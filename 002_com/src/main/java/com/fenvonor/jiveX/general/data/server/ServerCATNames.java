/*
 * Gives about 140 string names one fixed place in the code, so that other code can refer to them
 * by constant rather than by literal text. The names are almost all service, job, handler or
 * manager names, plus two operation words, DELETE and UPDATE. Each field is public, static, final
 * and set from a string literal, so it is a compile-time constant. Code that reads one gets the
 * text copied in when that code is compiled, and changing a value means rebuilding every class
 * that uses it. The class holds no state and no logic, and has no call order to follow.
 */
package com.fenvonor.jiveX.general.data.server;

/**
 * Used only through its static fields, such as ServerCATNames.DATABASE. Most values are the field
 * name written in CamelCase, but several are not, so search by the string value, not the field
 * name, when tracing where a name is matched. Java string comparison with equals is
 * case-sensitive, so each value must be kept letter for letter.
 */
public class ServerCATNames {

    /**
     * The only value here that is all lower case, "database"; any code comparing it with equals
     * will not match "Database".
     */
    public static final String DATABASE = "database";
    /**
     * The value adds "Information" and the field name drops it, so a lookup by field name alone
     * will not reveal the text "LicenseInformation".
     */
    public static final String LICENSE = "LicenseInformation";
    public static final String REMOTE_FILE_SERVER = "RemoteFileServer";
    public static final String USER_MANAGER_UPDATE_SERVICE = "UserManagerUpdateService";
    public static final String DATABASE_REPLICATION_MONITORING_SERVICE = "DatabaseReplicationMonitoringService";
    /**
     * The value "JiveDataChange" shares no word with the field name CHANGE_HANDLER except Change,
     * so this is one of the places where name and text clearly part.
     */
    public static final String CHANGE_HANDLER = "JiveDataChange";
    public static final String HL7_IHE_SERVICE = "HL7IHEService";
    public static final String DICOM_HL7_WORKLIST_SCP_SERVICE = "DicomHL7WorklistSCPService";
    public static final String HL7_DOCUMENT_SERVICE = "HL7DocumentService";
    public static final String ARCHIVE_BACKUP = "ArchiveBackup";
    public static final String HL7_NOTIFICATION_SCU_SERVICE = "HL7NotificationSCUService";
    /**
     * The field name contains JOB, but the value "DemoFolderService" does not.
     */
    public static final String DEMO_FOLDER_JOB_SERVICE = "DemoFolderService";
    public static final String DICOM_STORAGE_SCP_SERVICE = "DicomStorageSCPService";
    public static final String DICOM_STORAGE_SCU_SERVICE = "DicomStorageSCUService";
    public static final String DICOM_STORAGE_COMMITMENT_SCP_SERVICE = "DicomStorageCommitmentSCPService";
    public static final String ARCHIVEDICOMCOMMITMENT_SERVICE = "ArchiveDicomCommitmentService";
    public static final String CONSISTENCY_JOB_SERVICE = "ConsistencyJobService";
    public static final String PREFETCHING_SERVICE = "PrefetchingService";
    public static final String DICOM_QUERY_RETRIEVE_SCP_SERVICE = "DicomQueryRetrieveSCPService";
    public static final String DICOM_MOVE_SCU_SERVICE = "DicomMoveSCUService";
    public static final String EXTERNAL_APPLICATION_SERVICE = "ExternalApplicationService";
    public static final String GDT_NOTIFICATION_SCU_SERVICE = "GDTNotificationSCUService";
    public static final String DICOM_WORKLIST_SCP_SERVICE = "DicomWorklistSCPService";
    public static final String DICOM_WORKLIST_SCU_UPDATE_SERVICE = "DicomWorklistSCUUpdateService";
    public static final String DICOM_WORKLIST_TCP_DECODER = "DicomWorklistTCPDecoder";
    public static final String DICOM_MPPS_SCU_SERVICE = "DicomMPPSSCUService";
    public static final String DICOM_REPORT_WORKLIST_SCP_SERVICE = "DicomReportWorklistSCPService";
    public static final String REPORT_WORKFLOW_SERVICE = "ReportWorkflowService";
    public static final String REPORT_WORKFLOW_CENTRAL_SERVICE = "ReportWorkflowCentralService";
    /**
     * The field name shortens the value: POST_JOB stands for the text "PostProcessingJob".
     */
    public static final String REPORT_WORKFLOW_POST_JOB_SERVICE = "ReportWorkflowPostProcessingJobService";
    public static final String DOCUMENT_PROCESSING_JOB_CREATOR_SERVICE = "DocumentProcessingJobCreatorService";
    public static final String REPORT_WORKFLOW_JOB_CREATOR_SERVICE = "ReportWorkflowJobCreatorService";
    public static final String DOCUMENT_REGISTRATION_JOB_SERVICE = "DocumentRegistrationJobService";
    public static final String CERTIFICATE_REQUEST_SERVICE = "CertificateRequestService";
    public static final String PHILIPS_ECG_IMPORT_SERVICE = "PhilipsECGImportService";
    public static final String XML_IMPORT_SERVICE = "XMLImportService";
    public static final String JPEG_FILE_IMPORT_SERVICE = "JPEGFileImportService";
    public static final String MAMMO_REPORT_SCP_SERVICE = "MammoReportSCPService";
    /**
     * Written "Masc" with a lower-case s, while MASC_REPORT_REQUEST_SERVICE below uses "MaSc";
     * with case-sensitive matching these are different spellings and each must stay as it is.
     */
    public static final String MASC_DISTRIBUTION_SERVICE = "MascDistributionService";
    public static final String MESSAGE_PROCESSOR = "MessageProcessor";
    public static final String DICOM_PRINT_SCU_SERVICE = "DicomPrintSCUService";
    public static final String HSM_RETRIEVE_JOB_CREATOR_SERVICE = "HSMRetrieveJobCreatorService";
    public static final String HSM_RETRIEVE_JOB_SERVICE = "HSMRetrieveJobService";
    public static final String HSM_RETRIEVE_REQUEST_SERVICE = "HSMRetrieveRequestService";
    public static final String URL_SHARE_DELETE_SERVICE = "URLShareDeleteService";
    public static final String URL_SHARE_JOB_SERVICE = "URLShareJobService";
    public static final String HL7_PAM_SERVICE = "HL7PAMService";
    public static final String HL7_SCP_SERVICE = "HL7SCPService";
    public static final String HL7_SCU_SERVICE = "HL7SCUService";
    public static final String RETRIEVE_JOB_SERVICE = "RetrieveJobService";
    public static final String AUTO_DELETE_SERVICE = "AutoDeleteService";
    public static final String ARCHIVE_JOB_CREATOR_SERVICE = "ArchiveJobCreatorService";
    public static final String AUDIT_TRAIL_NOTIFICATION_SERVICE = "AuditTrailNotificationService";
    public static final String DOCUMENT_REPOSITORY_SERVICE = "DocumentRepositoryService";
    public static final String PHOTO_DOCUMENTATION_SERVICE = "PhotoDocumentationService";
    public static final String WADO_SERVICE = "WADOService";
    public static final String HTML_DISTRIBUTION_SERVICE = "HTMLDistributionService";
    public static final String CATEGORIZATION_SERVICE = "CategorizationService";
    /**
     * One of three dotted values; "Print.TextPrintService" puts a "Print" part before the service
     * name, unlike its neighbours.
     */
    public static final String TEXT_PRINT_SERVICE = "Print.TextPrintService";
    public static final String CAD_POST_PROCESSING_JOB_SERVICE = "CADPostProcessingJobService";
    public static final String STUDY_ACCESS_MANAGER = "StudyAccessManager";
    public static final String PDF_FILE_IMPORT_SERVICE = "PDFFileImportService";
    public static final String EPA_COMMUNICATION_SERVICE = "EPACommunicationService";
    public static final String MAMMASOFT_REPORT_REQUEST_SERVICE = "MammaSoftReportRequestService";
    public static final String MAMMASOFT_ROUTING_SERVICE = "MammaSoftRoutingService";
    /**
     * "MaSc" with a capital S, unlike "MascDistributionService" above.
     */
    public static final String MASC_REPORT_REQUEST_SERVICE = "MaScReportRequestService";
    public static final String IMAGE_CACHE_JOB_SERVICE = "ImageCacheJobService";
    public static final String IMAGE_CACHE_CLEANUP_SERVICE = "ImageCacheCleanupService";
    public static final String XDS_CONSUMER_SERVICE = "XDSConsumerService";
    public static final String DOCUMENT_INDEX_QUERY_SERVICE = "DocumentIndexQueryService";
    public static final String RENDITION_SERVICE = "RenditionService";
    public static final String XDS_RETRIEVE_JOB_SERVICE = "XDSRetrieveJobService";
    public static final String ARCHIVE_GATEWAY = "ArchiveGateway";
    public static final String AUDIT_TRAIL_DELETE_SERVICE = "AuditTrailDeleteService";
    public static final String HL7_WORKLIST_SERVICE = "HL7WorklistService";
    public static final String WORKLIST_STUDY_PRELOAD_SERVICE = "WorklistStudyPreloadService";
    public static final String ARCHIVE_SERVICE = "ArchiveService";
    public static final String RENDITION_TRANSFER_SERVICE = "RenditionTransferService";
    /**
     * The text "HTTPService" is also the part before the dot in RESOURCE_PROVIDER_HANDLER and
     * VIDEO_PROVIDER_SERVICE, so changing it alone would break that shared prefix.
     */
    public static final String HTTP_SERVICE = "HTTPService";
    public static final String ATNA_LOGGER = "ATNALogger";
    public static final String IMAGE_REPORT_SERVICE = "ImageReportService";
    public static final String DICOM_MOVE_IMPORT_SERVICE = "DicomMoveImportService";
    public static final String DICOM_MOVE_CREATION_SERVICE = "DicomMoveCreationService";
    public static final String STUDY_VERIFICATION_SERVICE = "StudyVerificationService";
    public static final String DICOM_NOTIFICATION_SCU_SERVICE = "DicomNotificationSCUService";
    public static final String PLAIN_FILE_DELETE_SERVICE = "PlainFileDeleteService";
    public static final String EMERGENCY_ACCESS_TIME_SERVICE = "EmergencyAccessTimeService";
    public static final String MEMORY_MONITORING_SERVICE = "MemoryMonitoringService";
    /**
     * The field name is singular but the value ends in "Services", with a trailing s.
     */
    public static final String STATUS_MONITORING_SERVICE = "StatusMonitoringServices";
    public static final String OFFLINE_EXPORT_REMOTE_SERVICE = "OfflineExportRemoteService";
    public static final String ENTROPY_CALCULATION_JOB_SERVICE ="EntropyCalculationJobService";
    public static final String FILE_UPDATE_SERVICE = "FileUpdateService";
    /**
     * DELETE and UPDATE are the only all-capital values and the only ones that name an operation
     * rather than a service, handler or manager.
     */
    public static final String DELETE = "DELETE";
    public static final String UPDATE = "UPDATE";

    public static final String WORKLIST_SCU_HANDLER = "WorklistSCUHandler";
    /**
     * The field name says DICOM_TAG, but the value is "RISNotificationService"; code matching the
     * text must use the value.
     */
    public static final String DICOM_TAG_NOTIFICATION_SERVICE = "RISNotificationService";
    public static final String DOCUMENT_JOB_SERVICE = "DocumentJobService";
    public static final String DATA_IMPORT_SERVICE = "DataImportService";
    public static final String PIX_QUERY_SERVICE = "PIXQueryService";
    public static final String CLIENT_CONFERENCE_SERVICE = "ClientConferenceService";
    public static final String TRANSFER_STATISTIC_SERVICE = "TransferStatisticService";
    public static final String SEND_JOB_CREATOR_SERVICE = "SendJobCreatorService";
    public static final String ARCHIVE_INFORMATION_TRANSMISSION_SERVICE = "ArchiveInformationTransmissionService";
    public static final String BINARY_FILE_IMPORT_SERVICE = "BinaryFileImportService";
    public static final String LDAP_USER_SERVICE = "LDAPUserService";
    public static final String DICOM_FILE_IMPORT_SERVICE = "DicomFileImportService";
    public static final String STUDY_CHECK_SERVICE = "StudyCheckService";
    public static final String IMAGE_CREATION_SERVICE = "ImageCreationService";
    public static final String SCANNED_DOCUMENT_IMPORT_SERVICE = "ScannedDocumentImportService";
    public static final String CLIENT_COMMUNICATION_SERVICE = "ClientCommunicationService";
    public static final String REPLICATION_JOB_SERVICE = "ReplicationJobService";
    public static final String DSUB_DOCUMENT_METADATA_SUBSCRIPTION_MANAGER = "DSUBDocumentMetadataSubscriptionManager";
    public static final String KVBAYERN_NOTIFICATION_SCU_SERVICE = "KVBayernNotificationSCUService";
    public static final String STUDY_CHECK_JOB_CREATOR_SERVICE = "StudyCheckJobCreatorService";
    /**
     * "ClientAccess" has no Service, Manager or Handler suffix, so a check that relies on such a
     * suffix would not find it.
     */
    public static final String CLIENT_ACCESS = "ClientAccess";
    public static final String DSUB_DOCUMENT_METADATA_SUBSCRIBER_TIME_SERVICE = "DSUBDocumentMetadataSubscriberTimeService";
    public static final String REPLICATION_JOB_CREATOR_SERVICE = "ReplicationJobCreatorService";
    public static final String STUDY_UPDATE_SERVICE = "StudyUpdateService";
    /**
     * The opposite of STATUS_MONITORING_SERVICE: here the field name is plural and the value
     * "ClinicalDataRepositoryService" is singular.
     */
    public static final String CLINICAL_DATA_REPOSITORY_SERVICES = "ClinicalDataRepositoryService";
    public static final String STATUS_REPORT_SERVICE = "StatusReportService";
    /**
     * The value is the HTTP_SERVICE text, a dot, then "ResourceProviderHandler";
     * VIDEO_PROVIDER_SERVICE below follows the same pattern with "VideoService".
     */
    public static final String RESOURCE_PROVIDER_HANDLER = "HTTPService.ResourceProviderHandler";
    /**
     * The field name says VIDEO_PROVIDER, but the part after the dot is just "VideoService".
     */
    public static final String VIDEO_PROVIDER_SERVICE = "HTTPService.VideoService";

    // SYNCHRONIZATION
    public static final String SERVER_SYNC_TRANSMITTER = "ServerSyncTransmitter";
    /**
     * Together with SERVER_SYNC_TRANSMITTER, the group under the SYNCHRONIZATION heading shares
     * the "ServerSync" prefix in both field names and values.
     */
    public static final String SERVER_SYNC_RECEIVER = "ServerSyncReceiver";
    public static final String SERVER_SYNC_HOST_REGISTRY = "ServerSyncHostRegistry";
    public static final String SERVER_SYNC_CONNECTION = "ServerSyncConnection";

    public static final String NOTIFICATION_MANAGER = "NotificationManager";
    /**
     * The field name says FHIR_GATEWAY, but the value is "IHEMobileIntegrationService"; the two
     * share no word.
     */
    public static final String FHIR_GATEWAY_SERVICE = "IHEMobileIntegrationService";

    public static final String DOCUMENT_METADATA_NOTIFICATION_RECIPIENT = "DocumentMetadataNotificationRecipient";
    public static final String DOCUMENT_TRANSFORMATION_JOB_SERVICE = "DocumentTransformationJobService";
    public static final String DOCUMENT_EXCHANGE_SERVICE = "DocumentExchangeService";
    public static final String RESTORE_SERVICE = "RestoreService";
    public static final String RESULT_FILE_IMPORT_SERVICE = "ResultFileImportService";
    public static final String REQUEST_RESULT_SERVICE = "RequestResultService";
    public static final String DICOM_DOCUMENT_SERVICE = "DicomDocumentService";
    public static final String DOCUMENT_INDEX_JOB_SERVICE = "DocumentIndexJobService";
    /**
     * The store pair, HSM_STORE_REQUEST_SERVICE and HSM_STORE_JOB_SERVICE, follows the same
     * "HSM…RequestService" and "HSM…JobService" pattern as the retrieve constants further up.
     */
    public static final String HSM_STORE_REQUEST_SERVICE = "HSMStoreRequestService";
    public static final String HSM_STORE_JOB_SERVICE = "HSMStoreJobService";
    
    public static final String HL7_LABORATORY_OBSERVATION_SERVICE = "HL7LaboratoryObservationService";
    public static final String RELOCATION_JOB_SERVICE = "RelocationJobService";
    public static final String REST_COMMUNICATION_SERVICE = "RestCommunicationService";
    public static final String REST_AUTHENTICATION_SERVICE = "RestAuthenticationService";
    public static final String PDF_RENDERER_SERVICE = "PDFRendererService";

    /**
     * As the only constructor, being private means no code outside this class can create an
     * instance or declare a subclass that calls it. The class therefore serves only as a holder
     * for the constants above.
     */
    private ServerCATNames() {
        // keep the default constructor private
    }

}

/*
 * Gives each service, tag and report key a named constant on one interface, whose fields are
 * implicitly public, static and final. Because the values are string literals, they are
 * compile-time constants that get copied into every class that reads them, so a changed value
 * takes effect only after those classes are recompiled. Several constant names differ from their
 * values in wording or in singular versus plural, and two values appear twice under different
 * names, so the string, not the name, is what a key really is.
 */
package com.fenvonor.jiveX.general.data.server;

/**
 * Central class for service configuration names
 */
public interface ServerCfgNames {

	/**
	 * The only value here written all in lowercase; every other value begins with a capital
	 * letter.
	 */
	public static final String ENABLED_ATTRIBUTE = "enabled";

	/**
	 * The constant name is singular but the value ends in Services, so the string must be used
	 * exactly as written.
	 */
	public static final String AUDIT_TRAIL_NOTIFICATION_SERVICE = "AuditTrailNotificationServices";

	public static final String IMAGE_REPORT_SERVICES_TAG = "ImageReportServices";

	public static final String STATUS_REPORT_SERVICES_TAG = "StatusReportServices";

	public static final String ARCHIVE_CONSISTENCY_REPORT_TAG = "ArchiveConsistencyReport";

	public static final String DATABASE_CONSISTENCY_REPORT_TAG = "DatabaseConsistencyReport";

	public static final String DATA_QUANTITY_REPORT_TAG = "DataQuantityReport";

	/**
	 * Unlike the CamelCase tags around it, this value has the same prefix-underscore shape as
	 * ARCHIVE_DEFAULT_SERVICE_NAME further down.
	 */
	public static final String IMAGE_REPORT_DEFAULT_SERVICE_NAME = "JIVEX_IR1";

	/**
	 * This value and the one below carry an Enabled suffix, which keeps them distinct from the
	 * plain ArchiveJobCreatorServices and StudyCheckJobCreatorServices values.
	 */
	public static final String ARCHIVEJOBCREATOR_SERVICES_ENABLED_TAG = "ArchiveJobCreatorServicesEnabled";

	public static final String STUDCHECKJOBCREATOR_SERVICES_ENABLED_TAG = "StudyCheckJobCreatorServicesEnabled";

	public static final String ARCHIVEJOBCREATOR_SERVICES_TAG = "ArchiveJobCreatorServices";

	public static final String SENDJOBCREATOR_SERVICE_TAG = "SendJobCreatorService";

	public static final String STUDYCHECKJOBCREATOR_SERVICES_TAG = "StudyCheckJobCreatorServices";

	/**
	 * Same string as DICOM_STORAGE_SCU_SERVICES further down; as equal literals the two are one
	 * interned String, so both equals and == hold between them.
	 */
	public static final String DICOMSTORAGESCU_SERVICES_TAG = "DicomStorageSCUServices";

	public static final String ARCHIVE_SERVICES_TAG = "ArchiveServices";

	/**
	 * Same string as RESTORE_SERVICES further down, so either constant names the same key.
	 */
	public static final String RESTORE_SERVICES_TAG = "RestoreServices";

	public static final String MODALITY_ANALYSIS_REPORT_TAG = "ModalityAnalysisReport";

	public static final String ARCHIVE_DEFAULT_SERVICE_NAME = "JIVEX_A1";

	/**
	 * The four HSM keys pair a request and a job value for store and retrieve, and the creator key
	 * below exists only for retrieve.
	 */
	public static final String HSM_STORE_REQUEST_SERVICES_TAG = "HSMStoreRequestServices";

	public static final String HSM_STORE_JOB_SERVICES_TAG = "HSMStoreJobServices";

	public static final String HSM_RETRIEVE_REQUEST_SERVICES_TAG = "HSMRetrieveRequestServices";

	public static final String HSM_RETRIEVE_JOB_SERVICES_TAG = "HSMRetrieveJobServices";

	public static final String HSM_RETRIEVE_JOB_CREATOR_SERVICES_TAG = "HSMRetrieveJobCreatorServices";

	/**
	 * Deprecated: every reference draws a compiler warning, yet the field still compiles and keeps
	 * its value.
	 */
	@Deprecated
	public static final String IMAGE_REPORT_JOB_CREATOR_SERVICE_TAG = "ImageReportJobCreatorService";

	/**
	 * The value ends in SCPService, wording the constant name does not contain, so a search by
	 * value must use MammoReportSCPService.
	 */
	public static final String MAMMO_REPORT_SERVICE = "MammoReportSCPService";

	/**
	 * The ReportWorkflow keys share one prefix and differ only after it, so matching on that
	 * prefix would also catch ReportWorkflowHandler and ReportWorkflowHandlerPost further down.
	 */
	public static final String REPORT_WORKFLOW_CENTRAL_SERVICE = "ReportWorkflowCentralService";

	public static final String REPORT_WORKFLOW_SERVICES = "ReportWorkflowServices";

	public static final String REPORT_WORKFLOW_JOB_CREATOR_SERVICES = "ReportWorkflowJobCreatorServices";

	/**
	 * These seven keys each begin with HL7 and end in Services; DicomHL7WorklistSCPServices
	 * further down contains HL7 but does not start with it.
	 */
	public static final String HL7_NOTIFICATION_SERVICES = "HL7NotificationServices";

	public static final String HL7_IHE_SCP_SERVICES = "HL7IHESCPServices";

	public static final String HL7_WORKLIST_SERVICES = "HL7WorklistServices";

	public static final String HL7_SCP_SERVICES = "HL7SCPServices";

	public static final String HL7_PAM_SERVICES = "HL7PAMServices";

	public static final String HL7_DOCUMENT_SERVICES = "HL7DocumentServices";

	public static final String HL7_SCU_SERVICES = "HL7SCUServices";

	public static final String WORKLIST_STUDY_PRELOAD_SERVICES = "WorklistStudyPreloadServices";

	public static final String DICOM_PRINT_SCU_SERVICES = "DicomPrintSCUServices";

	public static final String STUDY_VERIFICATION_SERVICES = "StudyVerificationServices";

	public static final String TEXT_PRINT_JOB_SERVICES = "TextPrintJobServices";

	public static final String REQUEST_RESULT_SERVICES = "RequestResultServices";

	public static final String VOIP_SERVICES = "VoIPServices";

	public static final String DICOM_MAIL_SCP_SERVICES = "DicomMailSCPServices";

	public static final String DICOM_MAIL_SCU_SERVICES = "DicomMailSCUServices";

	/**
	 * Duplicates the value of DICOMSTORAGESCU_SERVICES_TAG; changing only one of the two would
	 * split what is now a single key into two.
	 */
	public static final String DICOM_STORAGE_SCU_SERVICES = "DicomStorageSCUServices";

	public static final String DATABASE_BACKUP_SERVICE = "DatabaseBackupService";

	public static final String DATABASE_REPLICATION_MONITORING_SERVICE = "DatabaseReplicationMonitoringService";

	public static final String DATA_IMPORT_SERVICES = "DataImportServices";

	public static final String DICOM_WORKLIST_SCU_UPDATE_SERVICES = "DicomWorklistSCUUpdateServices";

	public static final String FILE_UPDATE_SERVICES = "FileUpdateServices";

	public static final String XDS_CONSUMER_SERVICES = "XDSConsumerServices";

	public static final String STUDY_CHECK_SERVICES = "StudyCheckServices";

	public static final String STUDY_UPDATE_SERVICES = "StudyUpdateServices";

	public static final String RESULT_FILE_IMPORT_SERVICES = "ResultFileImportServices";

	public static final String PDF_FILE_IMPORT_SERVICES = "PDFFileImportServices";

	public static final String PLAIN_FILE_DELETE_SERVICES = "PlainFileDeleteServices";

	public static final String AUTO_DELETE_SERVICES = "AutoDeleteServices";

	public static final String ATNA_DELETE_SERVICES = "ATNADeleteServices";

	public static final String MAMMA_SOFT_ROUTING_SERVICES = "MammaSoftRoutingServices";

	public static final String MAMMA_SOFT_NOTIFICATION_SERVICES = "MammaSoftNotificationServices";

	/**
	 * Singular Service here against plural Services in IMAGE_CACHE_JOB_SERVICES below, so the two
	 * values must not be derived from one another.
	 */
	public static final String IMAGE_CACHE_CLEANUP_SERVICE = "ImageCacheCleanupService";

	public static final String IMAGE_CACHE_JOB_SERVICES = "ImageCacheJobServices";

	public static final String IMAGE_CREATION_SERVICES = "ImageCreationServices";

	public static final String GDT_NOTIFICATION_SERVICES = "GDTNotificationServices";

	public static final String DICOM_NOTIFICATION_SCU_SERVICES = "DicomNotificationSCUServices";

	public static final String DICOM_MPPS_SCU_SERVICES = "DicomMPPSSCUServices";

	public static final String DICOM_STORAGE_COMMITMENT_SCP_SERVICES = "DicomStorageCommitmentSCPServices";

	public static final String MASC_DISTRIBUTION_SERVICES = "MascDistributionServices";

	/**
	 * Four DicomMove keys follow: load, import, creation and SCU, each ending in Services.
	 */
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

	/**
	 * Same value as RESTORE_SERVICES_TAG.
	 */
	public static final String RESTORE_SERVICES = "RestoreServices";

	public static final String HTML_DISTRIBUTION_SERVICE = "HTMLDistributionService";

	public static final String ARCHIVE_INFORMATION_SERVICE = "ArchiveInformationService";

	public static final String CHANGE_HANDLER_SERVICE = "ChangeHandlerService";

	public static final String LDAP_USER_SERVICE = "LDAPUserService";

	public static final String USER_MANAGER_UPDATE_SERVICE = "UserManagerUpdateService";

	public static final String MEMORY_MONITORING_SERVICE = "MemoryMonitoringService";

	public static final String ARCHIVE_DICOM_COMMITMENT_SERVICES = "ArchiveDicomCommitmentServices";

	public static final String REPORT_WORKFLOW_HANDLER = "ReportWorkflowHandler";

	/**
	 * The constant name says POST_JOB_SERVICE, but the value extends REPORT_WORKFLOW_HANDLER's
	 * value by the suffix Post.
	 */
	public static final String REPORT_WORKFLOW_POST_JOB_SERVICE = "ReportWorkflowHandlerPost";

	public static final String XML_IMPORT_SERVICES = "XMLImportServices";

	public static final String BINARY_FILE_IMPORT_SERVICES = "BinaryFileImportServices";

	/**
	 * One of five values ending in Report, with the archive, database, data quantity and modality
	 * analysis entries above.
	 */
	public static final String MONITOR_CONSISTENCY_REPORT_TAG = "MonitorConsistencyReport";

	public static final String EXTERNAL_APPLICATION_SERVICES = "ExternalApplicationServices";

	public static final String JPEG_FILE_IMPORT_SERVICES = "JPEGFileImportServices";

	public static final String TRANSFER_STATISTIC_SERVICE = "TransferStatisticService";

	public static final String AUDIT_TRAIL_DELETE_SERVICE = "AuditTrailDeleteService";

	/**
	 * Deprecated, as is MSP_SYNC_SCP_SERVICE below; both still resolve to their values, and each
	 * use draws a compiler warning.
	 */
	@Deprecated
	public static final String MSP_SYNC_SCU_SERVICE = "MSPSyncSCUService";

	@Deprecated
	public static final String MSP_SYNC_SCP_SERVICE = "MSPSyncSCPService";

	public static final String SERVER_SYNC_TRANSMITTER = "ServerSyncTransmitter";

	public static final String SERVER_SYNC_RECEIVER = "ServerSyncReceiver";

	public static final String RETRIEVE_JOB_SERVICES = "RetrieveJobServices";

	public static final String OFFLINE_EXPORT_REMOTE_SERVICE = "OfflineExportRemoteService";

	public static final String HTTP_SERVICES = "HTTPServices";

	public static final String CLIENT_CONFERENCE_SERVICES = "ClientConferenceServices";

	public static final String DOCUMENT_JOB_SERVICES = "DocumentJobServices";

	public static final String DICOM_FILE_IMPORT_SERVICES = "DICOMFileImportServices";

	/**
	 * From here on, the HTTP_ prefix lives only in the constant names; values such as
	 * ServerStatusService, VideoService and PhotoDocumentationService carry no HTTP wording.
	 */
	public static final String HTTP_SERVER_STATUS_SERVICES = "ServerStatusService";

	public static final String HTTP_VIDEO_SERVICE = "VideoService";

	public static final String HTTP_PHOTO_DOCUMENTATION_SERVICE = "PhotoDocumentationService";

	public static final String HTTP_RESOURCE_PROVIDER_HANDLER = "ResourceProviderHandlerService";

	public static final String XDS_RETRIEVE_JOB_SERVICE = "XDSRetrieveJobService";

	/**
	 * The value uses IHE mobile integration wording instead of the constant's FHIR gateway
	 * wording, so any lookup by value must use IHEMobileIntegrationServices.
	 */
	public static final String FHIR_GATEWAY_SERVICES = "IHEMobileIntegrationServices";

	public static final String NOTIFICATION_MANAGER = "NotificationManager";

	public static final String CATEGORIZATION_SERVICES = "CategorizationServices";

	public static final String PHILIPS_ECG_IMPORT_SERVICES = "PhilipsECGImportServices";

	public static final String PREFETCHING_SERVICES = "PrefetchingServices";

	/**
	 * The constant is singular but the value is plural, the reverse of the mismatch in several
	 * entries below.
	 */
	public static final String RENDITION_TRANSFER_SERVICE = "RenditionTransferServices";

	public static final String RENDITION_SERVICE = "RenditionServices";

	public static final String DICOM_DOCUMENT_SERVICES = "DicomDocumentServices";

	public static final String WADO_SERVICES = "WADOServices";

	/**
	 * Plural constant name, singular value; URL_SHARE_DELETE_SERVICES,
	 * CLINICAL_DATA_REPOSITORY_SERVICES and PDF_RENDERER_SERVICES below show the same mismatch.
	 */
	public static final String STATUS_MONITORING_SERVICES = "StatusMonitoringService";

	public static final String URL_SHARE_DELETE_SERVICES = "URLShareDeleteService";

	public static final String DOCUMENT_REPOSITORY_SERVICES = "DocumentRepositoryServices";

	public static final String SCANNED_DOCUMENT_IMPORT_SERVICES = "ScannedDocumentImportServices";

	public static final String EMERGENCY_ACCESS_TIME_SERVICE = "EmergencyAccessTimeService";

	public static final String REST_AUTHENTICATION_SERVICE = "RestAuthenticationService";

	public static final String REST_COMMUNICATION_SERVICES = "RestCommunicationServices";

	/**
	 * Mixed case with an underscore, the only such value apart from the two default service names
	 * above, so it must match character for character.
	 */
	public static final String HTTP_JIVEX_VALUESETREPOSITORY = "JiveX_ValueSetRepository";

	public static final String EPA_COMMUNICATION_SERVICES = "EPACommunicationServices";

	/**
	 * Differs from CLINICAL_DATA_REPOSITORY_SERVICES below only by that value's trailing Service,
	 * so the two are distinct keys.
	 */
	public static final String HTTP_CLINICAL_DATA_REPOSITORY = "ClinicalDataRepository";

	public static final String DOCUMENT_INDEX_QUERY_SERVICE = "DocumentIndexQueryService";

	public static final String DOCUMENT_PROCESSING_JOB_CREATOR_SERVICES = "DocumentProcessingJobCreatorServices";

	public static final String DOCUMENT_TRANSFORMATION_JOB_SERVICES = "DocumentTransformationJobServices";

	public static final String CLINICAL_DATA_REPOSITORY_SERVICES = "ClinicalDataRepositoryService";

	/**
	 * Shares only the PDF prefix with PDFFileImportServices above; the two name separate keys.
	 */
	public static final String PDF_RENDERER_SERVICES = "PDFRendererService";

}

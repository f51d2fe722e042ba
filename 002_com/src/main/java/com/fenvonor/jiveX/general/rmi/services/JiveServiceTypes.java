package com.fenvonor.jiveX.general.rmi.services;

/**
 * Interface fields are implicitly public static final compile-time constants. Their values are
 * inlined into the classes that use them, so changing a value means recompiling those classes. A
 * string comparison sees only the value, never the constant name: case, spacing and wording must
 * match exactly. Every value here is distinct; two constants with the same value could not be told
 * apart by comparison.
 */
public interface JiveServiceTypes {

	public String ARCHIVE_SERVICE = "Archive Service";

	/**
	 * Archive Job Creator
	 */
	public String ARCHIVE_JOB_CREATOR = "Archive Job Creator Service";

	public String ARCHIVE_BROKER_REQUEST_SERVICE = "Archive Broker Request Service";

	/**
	 * Archive Broker Store Service
	 */
	public String ARCHIVE_BROKER_STORE_SERVICE = "Archive Broker Store Service";

	public String ARCHIVE_INFORMATION_SERVICE = "Archive Information/Transmission Service";

	public String AUDIT_TRAIL_DELETE_SERVICE = "Audit Trail Delete Service";

	public String AUTO_DELETATION = "Auto Delete Service";

	public String BINARY_FILE_IMPORT_SERVICE = "Binary File Import Service";

	/**
	 * CAD Post-Processing Job Service
	 */
	public String CAD_POST_PROCESSING_JOB_SERVICE = "CAD Post-Processing Job Service";

	public String CATEGORIZATION_SERVICE = "Categorization Service";

	public String CHANGE_HANDLER = "Change Handler Service";

	/**
	 * The Client Communication Service is responsible to manage the communication between clients (workstations) and
	 * the server.
	 */
	public String CLIENT_COMMUNICATION = "Client Communication Service";

	/**
	 * The chat service runs on the server and allows client to client communication.
	 */
	public String CLIENT_CONFERENCE_SERVICE = "Client Conference Service";

	/**
	 * Consistency Job Service
	 */
	public String CONSISTENCY_JOB_SERVICE = "Consistency Job Service";

	/**
	 * if multi master replication is used this service monitors the replication status
	 */
	public String DATABASE_REPLICATION_MONITORING_SERVICE = "Database Replication Monitoring Service";

	public String DATA_IMPORT = "Data Import Service";

	/**
	 * Demo Folder Job Service
	 */
	public String DEMO_FOLDER_JOB_SERVICE = "Demo Folder Service";

	/**
	 * DICOM Commitment SCP service manages storage commitment requests received by the jiveX server.
	 */
	public String DICOM_COMMITMENT_SCP = "DICOM Storage Commitment SCP Service";

	/**
	 * DICOM Commitment SCU service manages the storage commitment requests issued from the jiveX server.
	 */
	public String ARCHIVE_DICOM_COMMITMENT_SCU = "Archive DICOM Commitment Service";

	/**
	 * DICOM Document Service
	 */
	public String DICOM_DOCUMENT_SERVICE = "DICOM Document Service";

	public String DICOM_FILE_IMPORT = "DICOM File Import Service";

	/**
	 * The DICOM Worklist SCP provides the functionality to query and receive worklist.
	 */
	public String DICOM_HL7_WORKLIST_SCP = "DICOM HL7 Worklist SCP Service";

	public String DICOM_MOVE_CREATION_SERVICE = "DICOM Move Creation Service";

	public String DICOM_MOVE_IMPORT_SERVICE = "DICOM Move Import Service";

	public String DICOM_MOVE_LOAD_SERVICE = "DICOM Move Load Service";

	public String DICOM_MOVE_SCU_SERVICE = "DICOM Move SCU Service";

	public String DICOM_MPPS_SCU = "DICOM MPPS SCU Service";

	public String DICOM_NOTIFICATION_SCU = "DICOM Notification SCU Service";

	/**
	 * DICOM Print SCU service exports DICOM files via DICOM protocol to DICOM printer.
	 */
	public String DICOM_PRINT_SCU = "DICOM Print SCU Service";

	/**
	 * The DICOM Query Retrieve SCP service manages the DICOM queries (C-FIND) received by the jiveX server.
	 */
	public String DICOM_QR_SCP = "DICOM Query Retrieve SCP Service";

	/**
	 * The DICOM Worklist SCP provides the functionality to query and receive worklist.
	 */
	public String DICOM_REPORT_WORKLIST_SCP = "DICOM Report Worklist SCP Service";

	/**
	 * The DICOM Storage SCP service manages the DICOM images received by the jiveX server.
	 */
	public String DICOM_STORAGE_SCP = "DICOM Storage SCP Service";

	/**
	 * The DICOM Storage SCU service manages the DICOM images (C-STORE) issued from the jiveX server.
	 */
	public String DICOM_STORAGE_SCU = "DICOM Storage SCU Service";

	public String DICOM_WORKLIST_SCP = "DICOM Worklist SCP Service";

	/**
	 * The value has "Update" after "SCU".
	 */
	public String DICOM_WORKLIST_SCU = "DICOM Worklist SCU Update Service";

	/**
	 * Document Index Job Service
	 */
	public String DOCUMENT_INDEX_JOB_SERVICE = "Document Index Job Service";

	public String DOCUMENT_INDEX_QUERY_SERVICE = "Document Index Query Service";

	/**
	 * Document Job Service
	 */
	public String DOCUMENT_JOB_SERVICE = "Document Job Service";

	/**
	 * Document Processing Job Creator Service
	 */
	public String DOCUMENT_PROCESSING_JOB_CREATOR_SERVICE = "Document Processing Job Creator Service";

	public String DOCUMENT_REGISTRATION_SERVICE = "Document Registration Service";

	public String DOCUMENT_REPOSITORY_SERVICE = "Document Repository Service";

	/**
	 * Document Transformation Job Service
	 */
	public String DOCUMENT_TRANSFORMATION_JOB_SERVICE = "Document Transformation Job Service";

	public String DSUB_DOCUMENT_METADATA_SUBSCRIBER_TIME_SERVICE = "DSUB Document Metadata Subscriber Time Service";

	public String EMERGENCY_ACCESS_TIME_SERVICE = "Emergency Access Time Service";

	public String EXTERNAL_APPLICATION_SERVICE = "External Application Service";

	/**
	 * The value shares no words with the constant name; match on the value string.
	 */
	public String FHIR_GATEWAY_SERIVCE = "IHE Mobile Integration Service";

	public String FILE_UPDATE_SERVICE = "File Update Service";

	public String FOTO_DOCUMENTATION_SERVICE = "Foto Documentation Service";

	public String GARBAGE_COLLECTION = "Garbage Collection Service";

	/**
	 * Generic Data Format (GDT) notification service
	 */
	public String GDT_NOTIFICATION_SCU = "GDT Notification Service";

	public String HL7_DOCUMENT_SERVICE = "HL7 Document Service";

	public String HL7_IHE_SERVICE = "HL7 IHE Service";

	public String HL7_LABORATORY_OBSERVATION_SERVICE = "HL7 Laboratory Observation Service";

	/**
	 * sends HL7 messages
	 */
	public String HL7_NOTIFICATION_SCU = "HL7 Notification Service";

	public String HL7_PAM_SERVICE = "HL7 PAM Service";

	public String HL7_SCP_SERVICE = "HL7 SCP Service";

	/**
	 * This service is responsible for sending HL7 messages.
	 */
	public String HL7_SEND = "HL7 SCU Service";

	public String HL7_WORKLIST_SERVICES = "HL7 Worklist Service";

	public String HTML_DISTRIBUTION = "HTML Distribution Service";

	/**
	 * The value has no "HTTP" in it.
	 */
	public String HTTP_SERVER_STATUS_SERVICES = "Server Status Service";

	public String HTTP_SERVICE = "HTTP Service";

	/**
	 * Image Cache Cleanup Service
	 */
	public String IMAGE_CACHE_CLEANUP_SERVICE = "Image Cache Cleanup Service";

	/**
	 * Image Cache Job Service
	 */
	public String IMAGE_CACHE_JOB_SERVICE = "Image Cache Job Service";

	public String IMAGE_CREATION_SERVICE = "Image Creation Service";

	public String IMAGE_REPORT_SERVICE = "Image Report Service";

	/**
	 * see also {@link #DATA_IMPORT}, but dedicated to all JPEG imports
	 */
	public String JPEG_FILE_IMPORT = "JPEG File Import Service";

	public String LDAP_USER_SERVICE = "LDAP User Service";

	/**
	 * Manages notifications of MammaSoft
	 */
	public String MAMMASOFT_NOTIFICATION_SCU = "MammaSoft Notification Service";

	public String MAMMASOFT_ROUTING_SERVICE = "MammaSoft Routing Service";

	/**
	 * Manages MammoReport reports
	 */
	public String MAMMO_REPORT_SCP_SERVICE = "MammoReport SCP Service";

	public String MASC_DISTRIBUTION = "MaSc Distribution Service";

	/**
	 * Memory Monitoring Service
	 */
	public String MEMORY_MONITORING_SERVICE = "Memory Monitoring Service";

	/**
	 * This service prepares a monitoring report on the consistency of a study
	 */
	public String MONITOR_CONSISTENCY_REPORT_SERVICE = "Monitor Consistency Report Service";

	public String NOTIFICATION = "Notification Service";

	/**
	 * This value, like the Server Sync and Study Access ones, has no "Service" suffix.
	 */
	public String NOTIFICATION_MANAGER = "Notification Manager";

	public String OFFLINE_EXPORT_REMOTE_SERVICE = "Offline Export Remote Service";

	/**
	 * see also {@link #DATA_IMPORT}, but dedicated to all PDF imports
	 */
	public String PDF_FILE_IMPORT = "PDF File Import Service";

	/**
	 * ECG data imported from Philips systems
	 */
	public String PHILIPS_ECG_IMPORT_SERVICE = "Philips ECG Import Service";

	public String PLAIN_FILE_DELETE_SERVICE = "Plain File Delete Service";

	public String PREFETCHING_SERVICE = "Prefetching Service";

	/**
	 * Relocation Job Service
	 */
	public String RELOCATION_JOB_SERVICE = "Relocation Job Service";

	public String REMOTE_ARCHIVE_SERVICE = "Remote Archive Service";

	public String RENDITION_TRANSFER_SERVICE = "Rendition Transfer Service";

	public String RENDITION_SERVICE = "Rendition Service";

	/**
	 * Replication Job Creator Service
	 */
	public String REPLICATION_JOB_CREATOR_SERVICE = "Replication Job Creator Service";

	/**
	 * Replication Job Service
	 */
	public String REPLICATION_JOB_SERVICE = "Replication Job Service";

	/**
	 * Differs from RMINames.REPORT_WORKFLOW_REGISTRY_NAME, which has no spaces; the two strings
	 * are not interchangeable.
	 */
	public String REPORT_WORKFLOW_CENTRAL_SERVICE = "Report Workflow Central Service";

	public String REPORT_WORKFLOW_POST_SERVICE = "Report Workflow Post Processing Service";

	/**
	 * see {@link #REPORT_WORKFLOW_CENTRAL_SERVICE}
	 */
	public String REPORT_WORKFLOW_SERVICE = "Report Workflow Service";

	public String REQUEST_RESULT = "Request Result Service";

	/**
	 * No spaces in this value, unlike most entries.
	 */
	public String RESOURCE_PROVIDER_HANDLER = "ResourceProviderHandler";

	public String RESTORE_SERVICE = "Restore Service";

	/**
	 * REST Authentication Service
	 */
	public String REST_AUTHENTICATION_SERVICE = "REST Authentication Service";

	/**
	 * see also {@link #DATA_IMPORT}, but dedicated to all result imports from laboratory systems
	 */
	public String RESULT_FILE_IMPORT = "Result File Import Service";

	/**
	 * Retrieve Job Service
	 */
	public String RETRIEVE_JOB_SERVICE = "Retrieve Job Service";

	/**
	 * Scanned Document Import Service
	 */
	public String SCANNED_DOCUMENT_IMPORT_SERVICE = "Scanned Document Import Service";

	public String SEND_JOB_CREATOR_SERVICE = "Send Job Creator Service";

	public String SERVER_SYNC_RECEIVER = "Server Sync Receiver";

	public String SERVER_SYNC_TRANSMITTER = "Server Sync Transmitter";

	public String STATUS_MONITORING_SERVICE = "Status Monitoring Service";

	public String STATUS_REPORT_SERVICE = "Status Report Service";

	public String STUDY_ACCESS_MANAGER = "Study Access Manager";

	/**
	 * Study Check Job Creator Service
	 */
	public String STUDY_CHECK_JOB_CREATOR_SERVICE = "Study Check Job Creator Service";

	public String STUDY_CHECK_SERVICE = "Study Check Service";

	public String STUDY_UPDATE_SERVICE = "Study Update Service";

	public String STUDY_VERIFICATION_SERVICE = "Study Verification Service";

	public String TEXT_PRINT = "Text Print Service";

	public String TRANSFER_STATISTIC_SERVICE = "Transfer Statistic Service";
	
	public String TRANSFER_STATISTIC_SYNCHRONIZATION_SERVICE = "Transfer Statistic Synchronization Service";

	public String URL_SHARE_DELETE_SERVICE = "URL Share Delete Service";

	public String USER_MANAGER_UPDATE_SERVICE = "User Manager Update Service";

	/**
	 * No space in this value, unlike the other service names.
	 */
	public String VIDEO_SERVICE = "VideoService";

	public String WADO_SERVICE = "WADO Service";

	/**
	 * Used to preload jiveX studies for worklist items
	 */
	public String WORKLIST_STUDY_PRELOAD_SERVICE = "Worklist Study Preload Service";

	public String XDS_CONSUMER_SERVICE = "XDS Consumer Service";

	public String XDS_RETRIEVE_JOB_SERVICE = "XDS Retrieve Job Service";
	
	/**
	 * Import of XML files.
	 */
	public String XML_IMPORT_SERVICE = "XML Import Service";
}

package com.fenvonor.mail.ae;

/**
 * Header names and one MIME type string used on telemedicine mails. The X-TELEMEDICINE names carry
 * set, study, disposition and service-part data; the others carry version, attachment, result and
 * revision data.
 */
public interface TelemedicineHeaders
{
	/**
	 * ID for telemedicine message splitting.
	 */
	public static final String SETID_HEADER = "X-TELEMEDICINE-SETID";
	
	/**
	 * Part number for telemedicine message splitting.
	 */
	public static final String SETPART_HEADER = "X-TELEMEDICINE-SETPART";
	
	/**
	 * Number of all parts for telemedicine message splitting.
	 */
	public static final String SETTOTAL_HEADER = "X-TELEMEDICINE-SETTOTAL";
	
	/**
	 * Study ID for telemedicine DICOM studies.
	 */
	public static final String STUDYID_HEADER = "X-TELEMEDICINE-STUDYID";

	/**
	 * Key-ID of disposition notification sender.
	 */
	public static final String DISPOSITION_KEYID_HEADER = "X-TELEMECICINE-DISPOSITION-NOTIFICATION-KEYID";

	/**
	 * Sender-Email of disposition notification.
	 */
	public static final String DISPOSITION_TO_HEADER = "X-TELEMEDICINE-DISPOSITION-NOTIFICATION-TO";

	/**
	 * Original content ID of a part.
	 */
	public static final String ORIGINAL_CONTENT_ID_HEADER = "X-TELEMEDICINE-ORIGINAL-CONTENT-ID";

	/**
	 * Flag marking service parts, such as protocol requests, responses and alike.
	 */
	public static final String SERVICEPART_HEADER = "X-TELEMEDICINE-SERVICEPART";

	/**
	 * Key-ID of service disposition notification sender.
	 */
	public static final String SERVICEPART_DISPOSITION_KEYID_HEADER = "X-TELEMECICINE-SERVICEPART-DISPOSITION-NOTIFICATION-KEYID";

	/**
	 * Sender-Email of service disposition notification.
	 */
	public static final String SERVICEPART_DISPOSITION_TO_HEADER = "X-TELEMEDICINE-SERVICEPART-DISPOSITION-NOTIFICATION-TO";

	/**
	 * The telemedicine version.
	 */
	public static final String VERSION_HEADER = "X-TELEMEDICINE-VERSION";

	/**
	 * Mime type of disposition notification.
	 */
	public static final String DISPOSITION_NOTIFICATION_MIME_TYPE = "message/X-TELEMEDICINE-DISPOSITION-NOTIFICATION";
	
	/** 
	 * Prefix for multipart check
	 * */
	public static final String MULTIPART_TYPE = "MULTIPART";
	
	public static final String JIVEX_VERSION_HEADER = "X-VISUS-JIVEX-VERSION";
	
	public static final String DIRECTORY_VERSION_HEADER = "X-VISUS-DIRECTORY-VERSION";
	
	public static final String ATTACHMENT_TYPE_HEADER = "X-VISUS-ATTACHMENT-TYPE";
	
	/**
	 * Type for short text
	 */
	public static final String SHORT_TEXT_TYPE = "SHORT-TEXT";
	
	public static final String ATTACHMENT_TYPE_RESULT_HEADER = "X-VISUS-ATTACHMENT-TYPE-RESULT";
	
	public static final String RESULT_CREATION_DATE_HEADER = "X-VISUS-RESULT-DATA-CREATION-DATE";
	
	/**
	 * The header name is used exactly as spelled here; changing the spelling changes the header
	 * written and no longer matches existing mails.
	 */
	public static final String RESULT_DESCRIPTION_HEADER = "X-VISUS-RESULT-DATA-DISCIRPTION";
	
	public static final String RESULT_PATIENT_BIRTH_DATE_HEADER = "X-VISUS-RESULT-DATA-PATIENT-DATE-OF-BIRTH";
	
	public static final String RESULT_PATIENT_NAME_HEADER = "X-VISUS-RESULT-DATA-PATIENT-NAME";
	
	/**
	 * Spelling is part of the header name on the wire and must stay as written to match existing
	 * mails.
	 */
	public static final String RESULT_PHYSICIAN_HEADER = "X-VISUS-RESULT-DATA-PHYSICAN";
	
	public static final String RESULT_STATUS_HEADER = "X-VISUS-RESULT-DATA-STATUS";
	
	public static final String RESULT_TEXT_TYPE_HEADER = "X-VISUS-RESULT-DATA-TEXT-TYPE";
	
	public static final String REVISION_SYSTEM_ID_HEADER = "X-VISUS-REVISION-SYSTEM-ID";
	
	public static final String REVISION_NUMBER_HEADER = "X-VISUS-REVISION-NUMBER";
	
}

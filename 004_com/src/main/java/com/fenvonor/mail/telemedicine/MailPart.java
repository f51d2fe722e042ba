/*
 * Defines header names and content-type values as constants for the custom headers of transfer
 * messages. They fall into two groups: X-TELEMEDICINE headers for set, study, disposition, service
 * part and version data, and X-VISUS headers for version, attachment type, result data and
 * revision.
 */
package com.fenvonor.mail.telemedicine;

/**
 * names of the information
 * transfer header parts (so
 * called multi part)
 */
public interface MailPart {

	// telemedicine part (so called multiparts)

	public static final String setIdHeader = "X-TELEMEDICINE-SETID";
	/**
	 * Together with setIdHeader these name the headers for the three fields MessageInfo holds; its
	 * toString labels those fields with the same header names.
	 */
	public static final String setPartHeader = "X-TELEMEDICINE-SETPART";
	public static final String setTotalHeader = "X-TELEMEDICINE-SETTOTAL";

	public static final String studyIdHeader = "X-TELEMEDICINE-STUDYID";

	/**
	 * Disposition headers come in two parallel pairs, one for the message and one with SERVICEPART
	 * in the name, each made up of a KEYID header and a TO header.
	 */
	public static final String dispositionKeyIdHeader = "X-TELEMECICINE-DISPOSITION-NOTIFICATION-KEYID";
	public static final String dispositionToHeader = "X-TELEMEDICINE-DISPOSITION-NOTIFICATION-TO";

	public static final String originalContentIdHeader = "X-TELEMEDICINE-ORIGINAL-CONTENT-ID";

	public static final String servicePartHeader = "X-TELEMEDICINE-SERVICEPART";

	public static final String servicePartDispositionKeyIdHeader = "X-TELEMECICINE-SERVICEPART-DISPOSITION-NOTIFICATION-KEYID";
	public static final String servicePartDispositionToHeader = "X-TELEMEDICINE-SERVICEPART-DISPOSITION-NOTIFICATION-TO";

	public static final String versionHeader = "X-TELEMEDICINE-VERSION";

	/**
	 * These two are content-type values, not header names.
	 */
	public static final String dispositionNotificationType = "message/X-TELEMEDICINE-DISPOSITION-NOTIFICATION";
	public static final String multipartType = "MULTIPART";

	// jivex part (so called multiparts)

	public static final String jivexVersionHeader = "X-VISUS-JIVEX-VERSION";

	public static final String directoryVersionHeader = "X-VISUS-DIRECTORY-VERSION";

	public static final String attachmentTypeHeader = "X-VISUS-ATTACHMENT-TYPE";
	public static final String shortTextType = "SHORT-TEXT";

	/**
	 * The RESULT-DATA headers below carry the fields of a result attachment, such as its creation
	 * date, description, patient name and birth date, and status.
	 */
	public static final String attachmentTypeResultHeader = "X-VISUS-ATTACHMENT-TYPE-RESULT";
	public static final String resultCreationDateHeader = "X-VISUS-RESULT-DATA-CREATION-DATE";
	public static final String resultDescriptionHeader = "X-VISUS-RESULT-DATA-DISCIRPTION";
	public static final String resultPatientBirthDateHeader = "X-VISUS-RESULT-DATA-PATIENT-DATE-OF-BIRTH";
	public static final String resultPatientNameHeader = "X-VISUS-RESULT-DATA-PATIENT-NAME";
	public static final String resultPhysicianHeader = "X-VISUS-RESULT-DATA-PHYSICAN";
	public static final String resultStatusHeader = "X-VISUS-RESULT-DATA-STATUS";
	public static final String resultTextTypeHeader = "X-VISUS-RESULT-DATA-TEXT-TYPE";

	/**
	 * Revision data is carried as a pair: a system id and a revision number.
	 */
	public static final String revisionSystemIdHeader = "X-VISUS-REVISION-SYSTEM-ID";
	public static final String revisionNumberHeader = "X-VISUS-REVISION-NUMBER";
}

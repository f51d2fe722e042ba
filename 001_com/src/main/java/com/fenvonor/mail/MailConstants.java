/*
 * Shared strings for building and reading MIME mail: content types, header and parameter names,
 * and disposition-notification values.
 */
package com.fenvonor.mail;

public interface MailConstants {

	/**
	 * MIME type of the machine-readable part of a disposition notification, carried inside a
	 * multipart/report.
	 */
	public static final String DISPOSITION_NOTIFICATION_TYPE = "message/disposition-notification";

	public static final String PARTIAL_TYPE = "message/partial";

	public static final String MULTIPART_MIXED_TYPE = "multipart/mixed";

	public static final String MULTIPART_REPORT_TYPE = "multipart/report";

	public static final String MULTIPART_ENCRYPTED_TYPE = "multipart/encrypted";

	public static final String MULTIPART_SIGNED_TYPE = "multipart/signed";

	public static final String TEXT_XML_TYPE = "text/xml";

	public static final String PGP_ENCRYPTED_TYPE = "application/pgp-encrypted";

	public static final String OCTET_STREAM_TYPE = "application/octet-stream";

	public static final String PGP_SIGNATURE_TYPE = "application/pgp-signature";

	public static final String PKCS7_MIME_TYPE = "application/pkcs7-mime";

	public static final String CONTENT_TYPE_HEADER = "Content-Type";

	public static final String CONTENT_ID_HEADER = "Content-ID";

	/**
	 * id, total and number are the parameters of a message/partial type that tie the fragments of
	 * one message together.
	 */
	public static final String ID_PARAM = "id";

	public static final String TOTAL_PARAM = "total";

	public static final String NUMBER_PARAM = "number";

	public static final String DISPOSITION_NOTIFICATION_TO_HEADER = "Disposition-Notification-To";

	public static final String ORIGINAL_MESSAGE_ID_HEADER = "Original-Message-ID";

	public static final String DISPOSITION_HEADER = "Disposition";

	public static final String AUTOMATIC_ACTION_MDN_SENT = "automatic-action/MDN-sent-automatically";

	public static final String DISPLAYED = "displayed";

	/**
	 * Evaluates to "displayed/warning".
	 */
	public static final String DISPLAYED_WARNING = DISPLAYED + "/warning";

	public static final String DELETED_ERROR = "deleted/error";

	public static final String DELETED = "deleted";

	/**
	 * The three prefixes end in a space so that text can follow directly.
	 */
	public static final String WARNING_PREFIX = "Warning ";

	public static final String ERROR_PREFIX = "Error ";

	public static final String FAILURE_PREFIX = "Failure ";

	public static final String ENCRYPTED = "encrypted";

	/**
	 * Evaluates to protocol="application/pgp-encrypted", the parameter carried by a
	 * multipart/encrypted type.
	 */
	public static final String PGP_ENCRYPTED_PROTOCOL = "protocol=\""
			+ PGP_ENCRYPTED_TYPE + "\"";

	/**
	 * Evaluates to protocol="application/pgp-signature", the parameter carried by a
	 * multipart/signed type.
	 */
	public static final String PGP_SIGNATURE_PROTOCOL = "protocol=\""
			+ PGP_SIGNATURE_TYPE + "\"";

	public static final String VERSION_HEADER = "Version";
}

/*
 * Shared string names for MIME content types, header names, header parameters and disposition
 * values; classes implementing the interface can use them unqualified.
 */
package com.fenvonor.mail;

public abstract interface MimeConstants
{
  /**
   * Content types for disposition reports, split messages, multipart containers, XML bodies and
   * PGP or PKCS#7 protected parts.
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
   * Parameter names of the message/partial content type: id, total and number identify a fragment
   * and how many fragments there are.
   */
  public static final String ID_PARAM = "id";
  public static final String TOTAL_PARAM = "total";
  public static final String NUMBER_PARAM = "number";
  /**
   * Header names used in message disposition notifications.
   */
  public static final String DISPOSITION_NOTIFICATION_TO_HEADER = "Disposition-Notification-To";
  public static final String ORIGINAL_MESSAGE_ID_HEADER = "Original-Message-ID";
  public static final String DISPOSITION_HEADER = "Disposition";
  /**
   * Disposition values: the action mode, then displayed or deleted, optionally with a /warning or
   * /error modifier.
   */
  public static final String AUTOMATIC_ACTION_MDN_SENT = "automatic-action/MDN-sent-automatically";
  public static final String DISPLAYED = "displayed";
  public static final String DISPLAYED_WARNING = "displayed/warning";
  public static final String DELETED_ERROR = "deleted/error";
  public static final String DELETED = "deleted";
  /**
   * Each prefix ends with a space, so text can follow directly.
   */
  public static final String WARNING_PREFIX = "Warning ";
  public static final String ERROR_PREFIX = "Error ";
  public static final String FAILURE_PREFIX = "Failure ";
  public static final String ENCRYPTED = "encrypted";
  /**
   * Complete protocol parameters, quotes included, ready to append to a multipart/encrypted or
   * multipart/signed content type.
   */
  public static final String PGP_ENCRYPTED_PROTOCOL = "protocol=\"application/pgp-encrypted\"";
  public static final String PGP_SIGNATURE_PROTOCOL = "protocol=\"application/pgp-signature\"";
  public static final String VERSION_HEADER = "Version";
}

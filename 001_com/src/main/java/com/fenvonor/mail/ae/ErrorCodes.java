/*
 * Holds string constants that name mail processing failures, plus one statistics key. Each error
 * value joins a dotted number and a lowercase hyphenated name. The first digit groups them: 1 mail
 * format and structure, 2 GPG signing, keys and decryption, 3 internal application errors, 4
 * telemedicine headers, 5 service parts. Interface fields are implicitly public, static and final,
 * so an implementing class can use them unqualified. The whole string is the value, so editing
 * either the number or the name changes what is reported.
 */
package com.fenvonor.mail.ae;

/**
 * Error codes reported for mail processing.
 */
public interface ErrorCodes
{
	/**
	 * Unlike the others, this has no number prefix and is a dotted key rather than an error code.
	 */
	public static final String STATS_KEY = "jx.mail.stats";	
	
	/**
	 * Codes under 1 cover the received mail itself: body syntax, attachments, MIME type, and a
	 * missing signature or encryption.
	 */
	public static final String SYNTAX_BODY_ERROR = "1.2.2 mail-syntax-body-error";
	
	public static final String ATTACHMENT_ERROR = "1.3 mail-attachement-error";
	
	public static final String MIMETYPE_NOT_SUPPORTED = "1.4.2 mail-mimetype-not-supported";
	
	public static final String SIGNATURE_MISSING = "1.5.1.1 mail-security-signature-missing";
	
	public static final String ENCRYPTION_MISSING = "1.5.2.1 mail-security-encryption-missing";
	
	public static final String PARTIAL_PART_ID_MISSING = "1.6.1.3.1.1 mail-message/partial-part-header-id-missing";
	
	public static final String PARTIAL_PART_NUMBER_MISSING = "1.6.1.3.2.1 mail-message/partial-part-header-number-missing";
	
	public static final String PARTIAL_PART_TOTAL_MISSING= "1.6.1.3.3.1 mail-message/partial-part-header-total\u2013missing"; 
	
	/**
	 * Under 2, the two-level code is the general error and a deeper code refines it, as with 2.1
	 * and 2.1.1 for signatures or 2.4 and 2.4.1 for decryption.
	 */
	public static final String GPG_SIGNATURE_ERROR = "2.1 gpg-signature-error";
	
	public static final String GPG_SIGNATURE_BAD = "2.1.1 gpg-signature-bad";
	
	public static final String GPG_DECRYPTION_ERROR = "2.4 gpg-decryption-error";
	
	public static final String GPG_DECRYPTION_FAILED = "2.4.1 gpg-decryption-failed";
	
	public static final String GPG_KEY_EXPIRED_SENDER = "2.2.1.1 gpg-key-expired-sender";
	
	public static final String GPG_KEY_MISSING_PUBLIC = "2.2.4.1 gpg-key-missing-public";
	
	public static final String APPLICATION_INTERN_ERROR = "3.2 application-intern-error";
	
	public static final String APPLICATION_INTERN_ATTACHMENT_NOT_PROCESSED = "3.2.1.1 application-intern-attachement-not-processed";
	
	public static final String APPLICATION_INTERN_MIMETYPE_NOT_PROCESSED = "3.2.2.2 application-intern-mimetype-not-processed";
	
	/**
	 * The study ID codes split by content: 4.1.1 when the ID is missing for non-DICOM data, 4.1.2
	 * when it is present for DICOM data.
	 */
	public static final String TELEMEDICINE_STUDYID_MISSING_NONDICOM = "4.1.1 x-telemedicine-studyid-missing-for-nondicom";
	
	public static final String TELEMEDICINE_STUDYID_NOT_ALLOWED_DICOM = "4.1.2 x-telemedicine-studyid-not-allowed-for-dicom";
	
	/**
	 * Set-tag codes form an intern group under 4.2.2 and an extern group under 4.2.3. Only the
	 * extern group pairs each missing code (ending .1) with a differs code (ending .2).
	 */
	public static final String SET_TAG_INTERN_ID_MISSING = "4.2.2.2.1 x-telemedicine-set-tag-intern-id-missing";
	
	public static final String SET_TAG_INTERN_PART_MISSING = "4.2.2.3.1 x-telemedicine-set-tag-intern-part-missing";
	
	public static final String SET_TAG_INTERN_TOTAL_MISSING = "4.2.2.3.1 x-telemedicine-set-tag-intern-total-missing";
	
	public static final String SET_TAG_EXTERN_MISSING = "4.2.3.1 x-telemedicine-set-tag-extern-missing";
	
	public static final String SET_TAG_EXTERN_ID_MISSING = "4.2.3.3.1 x-telemedicine-set-tag-extern-id-missing";
	
	public static final String SET_TAG_EXTERN_ID_DIFFERS = "4.2.3.3.2 x-telemedicine-set-tag-extern-id-differs";
	
	public static final String SET_TAG_EXTERN_PART_MISSING = "4.2.3.4.1 x-telemedicine-set-tag-extern-part-missing";
	
	public static final String SET_TAG_EXTERN_PART_DIFFERS = "4.2.3.4.2 x-telemedicine-set-tag-extern-part-differs";
	
	public static final String SET_TAG_EXTERN_TOTAL_MISSING = "4.2.3.5.1 x-telemedicine-set-tag-extern-total-missing";
	
	public static final String SET_TAG_EXTERN_TOTAL_DIFFERS = "4.2.3.5.2 x-telemedicine-set-tag-extern-total-differs";
	
	public static final String TELEMEDICINE_CONTENTID_MISSING = "4.4.1 x-telemedicine-contentid-missing";
	
	public static final String SERVICEPART_ERROR = "5 servicepart-error";
	
	/**
	 * This is declared before 5.0.1 though numbered beneath it, so declaration order does not
	 * follow the numbering.
	 */
	public static final String SERVICEPART_JIVEUPDATE_ERROR = "5.0.1.1 servicepart-jiveupdate-error";
	
	public static final String SERVICEPART_RECEIVED_NOT_ACCEPTED = "5.0.1 servicepart-received-but-not-accepted";
	
	public static final String SERVICEPART_DEPRECATED = "5.0.2 servicepart-deprecated";
	
	public static final String SERVICEPART_SYNTAX_ERROR = "5.0.3 servicepart-syntax-error";
	
	public static final String SERVICEPART_IGNORED = "5.0.4 servicepart-ignored";
	
	public static final String SERVICEPART_PROTOCOL_ERROR = "5.1 servicepart-protocol-error";
	
	public static final String SERVICEPART_PROTOCOL_CREATION_ERROR = "5.1.1 servicepart-protocol-creation-error";
	
	public static final String SERVICEPART_TESTTRANSFER_ERROR = "5.2 servicepart-testtransfer-error";
	
	public static final String SERVICEPART_TESTDATASET_NOT_FOUND = "5.2.1 servicepart-testtransfer-testdataset-not-found";
	
	public static final String SERVICEPART_TESTIMAGES_NOT_FOUND = "5.2.2 servicepart-testtransfer-testimages-not-found";
	
	/**
	 * Key and address updates share one pattern: the general code is 5.3 or 5.4, and add, update
	 * and remove follow as .1, .2 and .3.
	 */
	public static final String SERVICEPART_KEYUPDATE_ERROR = "5.3 servicepart-keyupdate-error";
	
	public static final String SERVICEPART_KEYUPDATE_ADDKEY_ERROR = "5.3.1 servicepart-keyupdate-addkey-error";
	
	public static final String SERVICEPART_KEYUPDATE_UPDATEKEY_ERROR = "5.3.2 servicepart-keyupdate-updatekey-error";
	
	public static final String SERVICEPART_KEYUPDATE_REMOVEKEY_ERROR = "5.3.3 servicepart-keyupdate-removekey-error";
	
	public static final String SERVICEPART_ADDRESSUPDATE_ERROR = "5.4 servicepart-addressupdate-error";
	
	public static final String SERVICEPART_ADDRESSUPDATE_ADDADDRESS_ERROR = "5.4.1 servicepart-addressupdate-addaddress-error";
	
	public static final String SERVICEPART_ADDRESSUPDATE_UPDATEADDRESS_ERROR = "5.4.2 servicepart-addressupdate-updateaddress-error";
	
	public static final String SERVICEPART_ADDRESSUPDATE_REMOVEADDRESS_ERROR = "5.4.3 servicepart-addressupdate-removeaddress-error";
	
	/**
	 * Contact update has only a general code, with no add, update or remove refinements.
	 */
	public static final String SERVICEPART_CONTACTUPDATE_ERROR = "5.5 servicepart-contactupdate-error";
}

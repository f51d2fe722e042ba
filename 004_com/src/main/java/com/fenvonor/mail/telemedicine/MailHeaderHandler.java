/*
 * Holds only string constants: the name of the stats object in the logging object, and error rule
 * values, each written as a dotted numeric code, one space, then a hyphenated label. The first
 * number of each code matches the section comment above its group, so a new value belongs in the
 * group whose first number it shares.
 */
package com.fenvonor.mail.telemedicine;

public interface MailHeaderHandler {

	/**
	 * name of the stats objects in the logging object 
	 */
	public static final String statsName = "jx.mail.stats";

	// all the data saved in the rule description of error messages
	// 1st section - problem caused by sender

	public static final String syntaxBodyError = "1.2.2 mail-syntax-body-error";
	/**
	 * Code depth varies from a single level ('5') to six levels ('1.6.1.3.1.1'), so code and label
	 * are separated at the first space, not by counting dots.
	 */
	public static final String attachmentError = "1.3 mail-attachement-error";
	public static final String mimetypeNotSupported = "1.4.2 mail-mimetype-not-supported";
	public static final String signatureMissing = "1.5.1.1 mail-security-signature-missing";
	public static final String encryptionMissing = "1.5.2.1 mail-security-encryption-missing";
	public static final String partialPartIdMissing = "1.6.1.3.1.1 mail-message/partial-part-header-id-missing";
	public static final String partialPartNumberMissing = "1.6.1.3.2.1 mail-message/partial-part-header-number-missing";
	/**
	 * The separator before 'missing' in this value is an en dash, not the hyphen used elsewhere,
	 * so a literal compared against it must use the same character.
	 */
	public static final String partialPartTotalMissing = "1.6.1.3.3.1 mail-message/partial-part-header-total–missing";

	// 2nd section - GPG related problems

	public static final String gpgSignatureError = "2.1 gpg-signature-error";
	public static final String gpgSignatureBad = "2.1.1 gpg-signature-bad";
	public static final String gpgDecryptionError = "2.4 gpg-decryption-error";
	public static final String gpgDecryptionFailed = "2.4.1 gpg-decryption-failed";
	/**
	 * File order here is not code order: 2.1 and 2.4 come before the 2.2.x values.
	 */
	public static final String gpgKeyExpiredSender = "2.2.1.1 gpg-key-expired-sender";
	public static final String gpgKeyMissingPublic = "2.2.4.1 gpg-key-missing-public";

	// 3rd section - internal errors of application

	public static final String applicationInternError = "3.2 application-intern-error";
	public static final String internAttachmentNotProcessed = "3.2.1.1 application-intern-attachement-not-processed";
	public static final String internMimetypeNotProcessed = "3.2.2.2 application-intern-mimetype-not-processed";

	// 4th section - missing or invalid header

	public static final String nondicomStudyIdMissing = "4.1.1 x-telemedicine-studyid-missing-for-nondicom";
	public static final String dicomStudyIdNotAllowed = "4.1.2 x-telemedicine-studyid-not-allowed-for-dicom";

	// set tags
	public static final String setTagInternIdMissing = "4.2.2.2.1 x-telemedicine-set-tag-intern-id-missing";
	/**
	 * This value and the next share the code 4.2.2.3.1 and differ only in their label, so the code
	 * alone does not tell them apart.
	 */
	public static final String setTagInternPartMissing = "4.2.2.3.1 x-telemedicine-set-tag-intern-part-missing";
	public static final String setTagInternTotalMissing = "4.2.2.3.1 x-telemedicine-set-tag-intern-total-missing";
	public static final String setTagExternMissing = "4.2.3.1 x-telemedicine-set-tag-extern-missing";
	public static final String setTagExternIdMissing = "4.2.3.3.1 x-telemedicine-set-tag-extern-id-missing";
	public static final String setTagExternIdDiffers = "4.2.3.3.2 x-telemedicine-set-tag-extern-id-differs";
	public static final String setTagExternPartMissing = "4.2.3.4.1 x-telemedicine-set-tag-extern-part-missing";
	public static final String setTagExternPartDiffers = "4.2.3.4.2 x-telemedicine-set-tag-extern-part-differs";
	public static final String setTagExternTotalMissing = "4.2.3.5.1 x-telemedicine-set-tag-extern-total-missing";
	public static final String setTagExternTotalDiffers = "4.2.3.5.2 x-telemedicine-set-tag-extern-total-differs";

	// misc
	public static final String contentIdMissing = "4.4.1 x-telemedicine-contentid-missing";

	// 5th section - missing or invalid header parts

	// serviceparts
	public static final String servicePartError = "5 servicepart-error";
	public static final String servicePartJiveUpdateError = "5.0.1.1 servicepart-jiveupdate-error";
	public static final String servicePartNotAccepted = "5.0.1 servicepart-received-but-not-accepted";
	public static final String servicePartDeprecated = "5.0.2 servicepart-deprecated";
	public static final String servicePartSyntaxError = "5.0.3 servicepart-syntax-error";
	public static final String servicePartIgnored = "5.0.4 servicepart-ignored";

	public static final String servicePartProtocolError = "5.1 servicepart-protocol-error";
	public static final String servicePartProtocolCreationError = "5.1.1 servicepart-protocol-creation-error";

	public static final String servicePartTestTransferError = "5.2 servicepart-testtransfer-error";
	public static final String testDatasetNotFound = "5.2.1 servicepart-testtransfer-testdataset-not-found";
	public static final String testImagesNotFound = "5.2.2 servicepart-testtransfer-testimages-not-found";

	/**
	 * The key and address update groups both number their add, update and remove errors .1, .2 and
	 * .3 under the group's general code.
	 */
	public static final String keyUpdateError = "5.3 servicepart-keyupdate-error";
	public static final String keyUpdateAddKeyError = "5.3.1 servicepart-keyupdate-addkey-error";
	public static final String keyUpdateUpdateKeyError = "5.3.2 servicepart-keyupdate-updatekey-error";
	public static final String keyUpdateRemoveKeyError = "5.3.3 servicepart-keyupdate-removekey-error";

	public static final String addressUpdateError = "5.4 servicepart-addressupdate-error";
	public static final String addressUpdateAddError = "5.4.1 servicepart-addressupdate-addaddress-error";
	public static final String addressUpdateUpdateError = "5.4.2 servicepart-addressupdate-updateaddress-error";
	public static final String addressUpdateRemoveError = "5.4.3 servicepart-addressupdate-removeaddress-error";

	/**
	 * Unlike the key and address groups, contact updates have only the general code 5.5, with no
	 * add, update or remove sub-codes.
	 */
	public static final String contactUpdateError = "5.5 servicepart-contactupdate-error";
}

package com.fenvonor.dicommail.configuration.old;

import java.io.Serializable;

/**
 * A mail contact represents one mail address which can be used for the communication with the
 * participant.
 */
public class LegacyMailContact implements Serializable {

	/**
	 * Changing this value breaks reading contacts that were serialized before.
	 */
	private static final long serialVersionUID = -4178636476370861L;

	/** The mail address of the contact. */
	private String mailAddress;
	/** The configuration key of the account which is using this contact. */
	private String accountKey;
	/** The certificate id. */
	private String certificateId;
	/** The certificate type. */
	private int certificateType;

	/**
	 * No checks here; LegacyParticipant.addContact is where a null mail address is rejected.
	 */
	public LegacyMailContact(String mailAddress, String accountKey, String certificateId,
			int certificateType) {
		this.mailAddress = mailAddress;
		this.accountKey = accountKey;
		this.certificateId = certificateId;
		this.certificateType = certificateType;
	}

	/**
	 * The mail address of the contact.
	 * 
	 * @return A mail address.
	 */
	public final String getMailAddress() {
		return this.mailAddress;
	}

	/**
	 * This method sets the mail address of the contact.
	 * 
	 * @param mailAddress
	 *            The mail address.
	 */
	public final void setMailAddress(String mailAddress) {
		this.mailAddress = mailAddress;
	}

	/**
	 * Returns the account key which must be used for this contact. It defines from which account a
	 * message to this contact have to sent.
	 * 
	 * @return The key of an account.
	 */
	public final String getAccountKey() {
		return this.accountKey;
	}

	/**
	 * This method sets the account key which is used for this contact.
	 * 
	 * @param accountKey
	 *            The key of an account.
	 */
	public final void setAccountKey(String accountKey) {
		this.accountKey = accountKey;
	}

	/**
	 * Returns an id (or name), which is used to look up the certificate of the contact.
	 * 
	 * @return The certificate id.
	 */
	public final String getCertificateId() {
		return certificateId;
	}

	/**
	 * This method sets the id of the certificate, which can be used with this contact.
	 * 
	 * @param certificateId
	 *            The certificate id.
	 */
	public final void setCertificateId(String certificateId) {
		this.certificateId = certificateId;
	}

	/**
	 * The certificate type defines which certificates can be used for this contact.
	 * 
	 * @return The certificate type for this contact.
	 */
	public final int getCertificateType() {
		return this.certificateType;
	}

	/**
	 * This method sets the certificate type.
	 * 
	 * @param certificateType
	 *            The certificate type.
	 */
	public final void setCertificateType(int certificateType) {
		this.certificateType = certificateType;
	}

	/**
	 * Fields are joined with ':' and nulls print as "null", e.g. address "a@x", key "k1", no
	 * certificate id and type 2 give "a@x:k1:null:2".
	 */
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(this.mailAddress).append(":");
		buffer.append(this.accountKey).append(":");
		buffer.append(this.certificateId).append(":");
		buffer.append(this.certificateType);
		return buffer.toString();
	}
}

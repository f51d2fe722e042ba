package com.fenvonor.dicommail.configuration.old;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A participant represents one contact information for the JiveMessaging.
 */
public class LegacyParticipant implements Serializable, Comparable<Object> {

	/**
	 * Changing this value breaks reading participants that were serialized before.
	 */
	private static final long serialVersionUID = -6945784270071267084L;

	public static final String PGP_TYPE = "PGP";

	/**
	 * -1 means the id is not known.
	 */
	private long participantId = -1;

	/** A free comment about the participant, it can be long texts. */
	private String comment = null;

	/** A unique identifier which is used internally. */
	private String uniqueKey = null;

	/** Enabled/disables the participant. */
	private boolean enabled = true;

	/** The name of the participant. */
	private String name = null;

	/** Represents the different contact (mail addresses). */
	private ArrayList<LegacyMailContact> contacts = new ArrayList<>(2);

	/**
	 * Read by the importer as a certificate lookup key, together with the specialty.
	 */
	private String givenName = null;

	/** The specialty is used to validate the certificates for an participant. */
	private String specialty = null;

	/** Differs which type of certificate should be used, or should be searched; -1 if unset. */
	private int certificateType = -1;

	/** The last time the participant was changed. */
	private Date lastUpdateDate = null;

	/**
	 * Returns the mail address of the contact which is assigned to the given account key.
	 * 
	 * @param accountKey
	 *            The key of an account.
	 * @return The mail address or null if no contact uses this account.
	 */
	public String findMailAddress(String accountKey) {
		// Returns the first contact whose account key matches exactly (case-sensitive). A null key
		// finds nothing.
		LegacyMailContact contact = findContactByKey(accountKey);
		return (contact != null) ? contact.getMailAddress() : null;
	}

	/**
	 * Returns all contacts for this participant.
	 * 
	 * @return The list of contacts.
	 */
	public List<LegacyMailContact> getContacts() {
		// This is the live list, so changes made by the caller change the participant.
		return this.contacts;
	}

	/**
	 * Add a new mail contact for this participant.
	 * 
	 * @param mailAddress
	 *            MailAdress of this contact.
	 * @param accountKey
	 *            Account key of the account, which have to used for sending.
	 * @param certificateId
	 *            Certificate id
	 * @param certificateType
	 *            Certificate type
	 */
	public void addContact(String mailAddress, String accountKey, String certificateId, int certificateType) {
		// Duplicate addresses or account keys are accepted; lookups then return the first match.
		if (mailAddress == null) {
			throw new IllegalArgumentException("The mailAddress can't be null!");
		}
		this.contacts.add(new LegacyMailContact(mailAddress, accountKey, certificateId, certificateType));
	}

	/**
	 * Returns the id of this participant.
	 * 
	 * @return this id or -1 if it is not known.
	 */
	public long getParticipantId() {
		return this.participantId;
	}

	/**
	 * Set the id of this participant.
	 * 
	 * @param participantId
	 *            The participant id.
	 */
	public void setParticipantId(long participantId) {
		this.participantId = participantId;
	}

	/**
	 * Returns a free text description of this participant.
	 * 
	 * @return Returns a description (or comment).
	 */
	public String getComment() {
		return this.comment;
	}

	/**
	 * Set/change the comment for this participant.
	 * 
	 * @param comment
	 *            The comment for this participant.
	 */
	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * A key which is used to identify this participant.
	 * 
	 * @return The unique key.
	 */
	public String getUniqueKey() {
		return this.uniqueKey;
	}

	/**
	 * Set/changes the unique key of this particpant.
	 * 
	 * @param uniqueKey
	 *            A key which is used to uniquelly identify the participant.
	 */
	public void setUniqueKey(String uniqueKey) {
		this.uniqueKey = uniqueKey;
	}

	/**
	 * Returns whether this participant is enabled.
	 * 
	 * @return True if the participant is enabled.
	 */
	public boolean isEnabled() {
		return this.enabled;
	}

	/**
	 * Enable or disables this participation.
	 * 
	 * @param enabled
	 *            Flag to enable (true) or disable (false) the participation.
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Provides the information if a certain mail address is in the list of participant contacts.
	 * 
	 * @param mailAddress
	 *            The mail address to look for, compared ignoring case.
	 * @return True if one of the contacts has this mail address.
	 */
	public final boolean hasMailAddress(String mailAddress) {
		// A null address is never found.
		if (mailAddress != null) {
			for (LegacyMailContact contact : this.contacts) {
				if (mailAddress.equalsIgnoreCase(contact.getMailAddress())) {
					return true;
				}
			}
		}

		return false;
	}

	private final LegacyMailContact findContactByKey(String key) {
		if (key != null) {
			for (LegacyMailContact contact : this.contacts) {
				if (key.equals(contact.getAccountKey())) {
					return contact;
				}
			}
		}
		return null;
	}

	/**
	 * All available mail addresses of this participants will be returned as the format
	 * 'address1, address2'. The list is distinct.
	 * 
	 * @return String format of the contained mail addresses, the different mail addresses will be
	 *         separated with ', '.
	 */
	public final String joinMailAddresses() {
		// Addresses are kept distinct ignoring case, keep their first spelling and order, and the
		// first null slot ends the list. Example: "A@x", "a@x", "b@x" give "A@x, b@x"; no contacts
		// give "".
		String[] addresses = new String[this.contacts.size()];
		for (LegacyMailContact contact : this.contacts) {
			for (int i = 0; i < addresses.length; i++) {
				if (addresses[i] == null) {
					addresses[i] = contact.getMailAddress();
					break;
				} else if (addresses[i].equalsIgnoreCase(contact.getMailAddress())) {
					break;
				}
			}
		}

		StringBuffer buffer = new StringBuffer();
		for (int j = 0; j < addresses.length; j++) {
			String value = addresses[j];
			if (value == null) {
				break;
			}

			if (j > 0) {
				buffer.append(", ");
			}

			buffer.append(value);
		}

		return buffer.toString();
	}

	/**
	 * Returns the main name of this participant.
	 * 
	 * @return The name.
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * Set/change the main name of this participant.
	 * 
	 * @param name
	 *            The name.
	 */
	public final void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the first of the given addresses which belongs to one of the contacts.
	 * 
	 * @param recipients
	 *            The addresses to check.
	 * @return The first known address or null.
	 */
	public final String findFirstKnownAddress(String[] recipients) {
		// The array itself must not be null; null entries are skipped, and the recipients' order
		// decides which match is returned.
		for (int i = 0; i < recipients.length; i++) {
			if (recipients[i] != null && hasMailAddress(recipients[i])) {
				return recipients[i];
			}
		}
		return null;
	}

	public final String getGivenName() {
		return this.givenName;
	}

	public final void setGivenName(String givenName) {
		this.givenName = givenName;
	}

	public final String getSpecialty() {
		return this.specialty;
	}

	public final void setSpecialty(String specialty) {
		this.specialty = specialty;
	}

	/**
	 * This value defines which type of certificate should be used.
	 * 
	 * @return The certificate type, -1 if it is not set.
	 */
	public final int getCertificateType() {
		return this.certificateType;
	}

	/**
	 * Set/change the requested certificate type.
	 * 
	 * @param certificateType
	 *            The certificate type.
	 */
	public final void setCertificateType(int certificateType) {
		this.certificateType = certificateType;
	}

	/**
	 * Returns the date when the last update on this particpant appears.
	 * 
	 * @return Date of the last update.
	 */
	public final Date getLastUpdateDate() {
		return this.lastUpdateDate;
	}

	/**
	 * This date defines the date of the last update.
	 * 
	 * @param lastUpdateDate
	 *            Date of the last update.
	 */
	public final void setLastUpdateDate(Date lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}

	/**
	 * Test if the DicomMailParticipant contains all the information.
	 * 
	 * Information can be: - name - contacts list - specialty - certificateType
	 * 
	 * @return True if the DicomMailParticipant is complete, false otherwise.
	 */
	public boolean isComplete() {
		if (this.name == null) {
			return false;
		}

		// The list is created with the object and has no setter, so this never fails; an empty
		// contact list still counts as complete.
		if (this.contacts == null) {
			return false;
		}

		if (this.specialty == null) {
			return false;
		}

		// -1 is the unset marker, so any other type, 0 included, passes.
		if (this.certificateType == -1) {
			return false;
		}

		return true;
	}

	/**
	 * Ordering uses the name (see toString), while equality uses the unique key, so two
	 * participants can compare as 0 without being equal. A null argument throws.
	 */
	@Override
	public int compareTo(Object other) {
		return (this.toString().compareTo(other.toString()));
	}

	/**
	 * The toString method returns the name of this participant.
	 * 
	 * @return The name of this particpant. If no name is found, the method will return an empty
	 *         string.
	 */
	@Override
	public String toString() {
		return (this.name != null) ? this.name : "";
	}

	/**
	 * Returns the hashcode for this participant, it is based on the unique key.
	 * 
	 * @return The hashcode.
	 */
	@Override
	public int hashCode() {
		// Example: with a null unique key the result is always 31 * 1 + 0 = 31.
		final int prime = 31;
		int result = 1;
		return prime * result + (this.uniqueKey == null ? 0 : this.uniqueKey.hashCode());
	}

	/**
	 * This method provides the check, if this object and the given object are the same. The
	 * validation is done by the unique key.
	 * 
	 * @return True if the given object is the same as this.
	 */
	@Override
	public boolean equals(Object other) {
		// The identity check comes first, so an instance with a null unique key equals only
		// itself.
		if (this == other) {
			return true;
		}
		if (!(other instanceof LegacyParticipant)) {
			return false;
		}
		LegacyParticipant otherParticipant = (LegacyParticipant) other;

		if (this.uniqueKey == null) {
			return false;
		}

		if (!this.uniqueKey.equals(otherParticipant.uniqueKey)) {
			return false;
		}
		return true;
	}
}

/*
 * Models one row of the DicomMailPGPCertificateInformation table on top of DatabaseBaseData, keyed
 * by a certificate ID string rather than a numeric ID. Typed accessors map each column name
 * constant to the superclass's value store; the last-update date can be written and read either as
 * a long or as a Date. COLUMN_NAMES orders the eight columns for getCaseSensitiveName and
 * toString. equals and hashCode use certificateID alone, while isModified compares every column,
 * using timestampValueEquals for the date.
 */
package com.fenvonor.jiveX.general.data.pojo;

import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "DicomMailPGPCertificateInformation")
@XmlAccessorType(XmlAccessType.FIELD)
public class DicomMailPGPCertificateInformation extends DatabaseBaseData {

	private static final long serialVersionUID = 6380920097213832263L;

	public static final String TABLE_NAME = "DicomMailPGPCertificateInformation";
	public static final String CERTIFICATE_ID = "certificateID";
	public static final String MASTER_KEY = "masterKey";
	public static final String ENABLED = "enabled";
	public static final String DELETED = "deleted";
	public static final String LAST_UPDATE_DATE = "lastUpdateDate";
	public static final String LAST_UPDATE_FROM = "lastUpdateFrom";
	public static final String LAST_UPDATE_REVISION_SYSTEM_ID = "lastUpdateRevisionSystemID";
	public static final String LAST_UPDATE_REVISION_NUMBER = "lastUpdateRevisionNumber";
	/**
	 * Static list shared by every instance; its eight entries, added once below, set the print
	 * order of toString.
	 */
	public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<String>();

	static {
		COLUMN_NAMES.add(CERTIFICATE_ID);
		COLUMN_NAMES.add(MASTER_KEY);
		COLUMN_NAMES.add(ENABLED);
		COLUMN_NAMES.add(DELETED);
		COLUMN_NAMES.add(LAST_UPDATE_DATE);
		COLUMN_NAMES.add(LAST_UPDATE_FROM);
		COLUMN_NAMES.add(LAST_UPDATE_REVISION_SYSTEM_ID);
		COLUMN_NAMES.add(LAST_UPDATE_REVISION_NUMBER);
	}

	public DicomMailPGPCertificateInformation() {
		// A new row starts enabled, not a master key and not deleted; the copy constructor keeps
		// the source's values instead of these defaults.
		super();
		setMasterKey(false);
		setEnabled(true);
		setDeleted(false);
	}

	public DicomMailPGPCertificateInformation(DicomMailPGPCertificateInformation copyFrom) {
		super(copyFrom);
	}

	public void setCertificateID(String certificateID) {
		setValue(CERTIFICATE_ID, certificateID);
	}

	public void setCertificateIDWithCheck(String certificateID) throws IllegalArgumentException {
		// The limit here is 16 characters, lower than the 255 of the other string fields; a
		// 17-character ID fails the length check before the null check is reached.
		if (certificateID != null && certificateID.length() > 16) {
			throw new IllegalArgumentException("Value too long for field " + CERTIFICATE_ID + "; limit = 16");
		}
		if (certificateID == null) {
			throw new IllegalArgumentException("Value can't be null " + CERTIFICATE_ID);
		}
		setValue(CERTIFICATE_ID, certificateID);
	}

	public String getCertificateID() {
		return getStringValue(CERTIFICATE_ID);
	}

	public void setMasterKey(boolean masterKey) {
		setValue(MASTER_KEY, Boolean.valueOf(masterKey));
	}

	public boolean isMasterKey() {
		return getBooleanValue(MASTER_KEY, false);
	}

	public void setEnabled(boolean enabled) {
		setValue(ENABLED, Boolean.valueOf(enabled));
	}

	public boolean isEnabled() {
		return getBooleanValue(ENABLED, true);
	}

	public void setDeleted(boolean deleted) {
		setValue(DELETED, Boolean.valueOf(deleted));
	}

	public boolean isDeleted() {
		return getBooleanValue(DELETED, false);
	}

	/**
	 * Both date setters store under LAST_UPDATE_DATE, so whichever runs last wins; the long form
	 * goes straight to setValue, while the Date form goes through setTimestampValueAsDate.
	 */
	public void setLastUpdateDate(long lastUpdateDate) {
		setValue(LAST_UPDATE_DATE, Long.valueOf(lastUpdateDate));
	}

	public void setLastUpdateDateAsDate(Date lastUpdateDate) {
		setTimestampValueAsDate(LAST_UPDATE_DATE, lastUpdateDate);
	}

	/**
	 * Read back through getTimestampValue, not getLongValue, even though setLastUpdateDate stores
	 * a Long via setValue.
	 */
	public long getLastUpdateDate() {
		return getTimestampValue(LAST_UPDATE_DATE);
	}

	public Date getLastUpdateDateAsDate() {
		return getTimestampValueAsDate(LAST_UPDATE_DATE);
	}

	public void setLastUpdateFrom(String lastUpdateFrom) {
		setValue(LAST_UPDATE_FROM, lastUpdateFrom);
	}

	public void setLastUpdateFromWithCheck(String lastUpdateFrom) throws IllegalArgumentException {
		if (lastUpdateFrom != null && lastUpdateFrom.length() > 255) {
			throw new IllegalArgumentException("Value too long for field " + LAST_UPDATE_FROM + "; limit = 255");
		}
		if (lastUpdateFrom == null) {
			throw new IllegalArgumentException("Value can't be null " + LAST_UPDATE_FROM);
		}
		setValue(LAST_UPDATE_FROM, lastUpdateFrom);
	}

	public String getLastUpdateFrom() {
		return getStringValue(LAST_UPDATE_FROM);
	}

	public void setLastUpdateRevisionSystemID(String lastUpdateRevisionSystemID) {
		setValue(LAST_UPDATE_REVISION_SYSTEM_ID, lastUpdateRevisionSystemID);
	}

	/**
	 * Unlike the other checked setters, this one has no null check, so null is stored; only values
	 * longer than 64 characters are rejected.
	 */
	public void setLastUpdateRevisionSystemIDWithCheck(String lastUpdateRevisionSystemID)
			throws IllegalArgumentException {
		if (lastUpdateRevisionSystemID != null && lastUpdateRevisionSystemID.length() > 64) {
			throw new IllegalArgumentException("Value too long for field " + LAST_UPDATE_REVISION_SYSTEM_ID
					+ "; limit = 64");
		}
		setValue(LAST_UPDATE_REVISION_SYSTEM_ID, lastUpdateRevisionSystemID);
	}

	public String getLastUpdateRevisionSystemID() {
		return getStringValue(LAST_UPDATE_REVISION_SYSTEM_ID);
	}

	public void setLastUpdateRevisionNumber(long lastUpdateRevisionNumber) {
		setValue(LAST_UPDATE_REVISION_NUMBER, Long.valueOf(lastUpdateRevisionNumber));
	}

	public long getLastUpdateRevisionNumber() {
		return getLongValue(LAST_UPDATE_REVISION_NUMBER);
	}

	/**
	 * Case-insensitive lookup, e.g. "MASTERKEY" returns "masterKey"; unknown names and null return
	 * null.
	 */
	public String getCaseSensitiveName(String columnName) {
		for (String originalName : COLUMN_NAMES) {
			if (originalName.equalsIgnoreCase(columnName)) {
				return originalName;
			}
		}
		return null;
	}

	public boolean isModified(DicomMailPGPCertificateInformation compareTo) {
		if (compareTo == null) {
			return true;
		}
		if (!Objects.equals(getCertificateID(), compareTo.getCertificateID())) {
			return true;
		}
		if (isMasterKey() != compareTo.isMasterKey()) {
			return true;
		}
		if (isEnabled() != compareTo.isEnabled()) {
			return true;
		}
		if (isDeleted() != compareTo.isDeleted()) {
			return true;
		}
		// The date is compared through timestampValueEquals rather than a plain !=, so that helper
		// decides whether two timestamps count as the same.
		if (!timestampValueEquals(getLastUpdateDate(), compareTo.getLastUpdateDate())) {
			return true;
		}
		if (!Objects.equals(getLastUpdateFrom(), compareTo.getLastUpdateFrom())) {
			return true;
		}
		if (!Objects.equals(getLastUpdateRevisionSystemID(), compareTo.getLastUpdateRevisionSystemID())) {
			return true;
		}
		if (getLastUpdateRevisionNumber() != compareTo.getLastUpdateRevisionNumber()) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		String stringValue = getCertificateID();
		// A null ID hashes to 31, and "a" (String hash 97) hashes to 31 + 97 = 128.
		result = prime * result + ((stringValue == null) ? 0 : stringValue.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof DicomMailPGPCertificateInformation))
			return false;
		DicomMailPGPCertificateInformation compareTo = (DicomMailPGPCertificateInformation) obj;
		// A null certificate ID makes the object equal only to itself by reference; otherwise the
		// IDs are compared with String.equals, which is case-sensitive, so "AB" and "ab" differ.
		if (getCertificateID() == null)
			return false;
		if (!getCertificateID().equals(compareTo.getCertificateID()))
			return false;
		return true;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("DicomMailPGPCertificateInformation").append("\n");
		// Prints a header, then each column's name and getValue result in COLUMN_NAMES order.
		for (String columnName : COLUMN_NAMES) {
			sb.append(columnName).append(": ").append(getValue(columnName)).append("\n");
		}
		return sb.toString();
	}

}

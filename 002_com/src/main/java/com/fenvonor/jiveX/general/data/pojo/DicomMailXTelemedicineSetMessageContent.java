/*
 * Models one row of DicomMailXTelemedicineSetMessageContent as a DatabaseBaseData record.
 * Alongside its jiveSetID and xTelemedicineSetPart it carries a content ID, a nonDICOM flag, three
 * instance UIDs and a status. Accessors map to column-name keys, and COLUMN_NAMES fixes their
 * order for toString and getCaseSensitiveName. Identity rests on jiveSetContentID alone, so two
 * rows with the same set and part but different content IDs are distinct. The UID WithCheck
 * setters use a 64-character limit, the others 255.
 */
package com.fenvonor.jiveX.general.data.pojo;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name= DicomMailXTelemedicineSetMessageContent.TABLE_NAME)
@XmlAccessorType(XmlAccessType.FIELD)
public class DicomMailXTelemedicineSetMessageContent extends DatabaseBaseData {
	private static final long serialVersionUID = 3691237013184028162L;
	public static final String TABLE_NAME = "DicomMailXTelemedicineSetMessageContent";
	public static final String JIVE_SET_CONTENT_ID = "jiveSetContentID";
	public static final String JIVE_SET_ID = "jiveSetID";
	public static final String X_TELEMEDICINE_SET_PART = "xTelemedicineSetPart";
	public static final String CONTENT_ID = "contentID";
	public static final String NON_DICOM = "nonDICOM";
	public static final String STUDY_INSTANCE_UID = "studyInstanceUID";
	public static final String SERIES_INSTANCE_UID = "seriesInstanceUID";
	public static final String SOP_INSTANCE_UID = "sopInstanceUID";
	public static final String STATUS = "status";

	/**
	 * Lists the nine columns in print and lookup order, beginning with the identity column
	 * jiveSetContentID.
	 */
	public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<>();

	static {
		COLUMN_NAMES.add(JIVE_SET_CONTENT_ID);
		COLUMN_NAMES.add(JIVE_SET_ID);
		COLUMN_NAMES.add(X_TELEMEDICINE_SET_PART);
		COLUMN_NAMES.add(CONTENT_ID);
		COLUMN_NAMES.add(NON_DICOM);
		COLUMN_NAMES.add(STUDY_INSTANCE_UID);
		COLUMN_NAMES.add(SERIES_INSTANCE_UID);
		COLUMN_NAMES.add(SOP_INSTANCE_UID);
		COLUMN_NAMES.add(STATUS);
	}

	/**
	 * Stores false for nonDICOM so a new row carries an explicit flag; the copy constructor below
	 * skips this and keeps whatever the superclass copies.
	 */
	public DicomMailXTelemedicineSetMessageContent() {
		super();
		setNonDICOM(false);
	}

	public DicomMailXTelemedicineSetMessageContent(final DicomMailXTelemedicineSetMessageContent copyFrom) {
		super(copyFrom);
	}

	public void setJiveSetContentID(final long jiveSetContentID) {
		setValue(JIVE_SET_CONTENT_ID, jiveSetContentID);
	}

	public long getJiveSetContentID() {
		return getLongValue(JIVE_SET_CONTENT_ID);
	}

	public void setJiveSetID(final long jiveSetID) {
		setValue(JIVE_SET_ID, jiveSetID);
	}

	public long getJiveSetID() {
		return getLongValue(JIVE_SET_ID);
	}

	public void setXTelemedicineSetPart(final long xTelemedicineSetPart) {
		setValue(X_TELEMEDICINE_SET_PART, xTelemedicineSetPart);
	}

	public long getXTelemedicineSetPart() {
		return getLongValue(X_TELEMEDICINE_SET_PART);
	}

	public void setContentID(final String contentID) {
		setValue(CONTENT_ID, contentID);
	}

	/**
	 * Null passes and is stored; only values over 255 characters are rejected.
	 */
	public void setContentIDWithCheck(final String contentID) throws IllegalArgumentException {
		if ((contentID != null) && (contentID.length() > 255)) {
			throw new IllegalArgumentException("Value too long for field " + CONTENT_ID + "; limit = 255");
		}
		setValue(CONTENT_ID, contentID);
	}

	public String getContentID() {
		return getStringValue(CONTENT_ID);
	}

	public void setNonDICOM(final boolean nonDICOM) {
		setValue(NON_DICOM, nonDICOM);
	}

	/**
	 * Passes false as the second argument to getBooleanValue, the same value the no-argument
	 * constructor stores.
	 */
	public boolean isNonDICOM() {
		return getBooleanValue(NON_DICOM, false);
	}

	public void setStudyInstanceUID(final String studyInstanceUID) {
		setValue(STUDY_INSTANCE_UID, studyInstanceUID);
	}

	/**
	 * Of the three UID checks only this one also rejects null. The length test comes first, so a
	 * 65-character UID fails on length, while a 64-character one is stored.
	 */
	public void setStudyInstanceUIDWithCheck(final String studyInstanceUID) throws IllegalArgumentException {
		if ((studyInstanceUID != null) && (studyInstanceUID.length() > 64)) {
			throw new IllegalArgumentException("Value too long for field " + STUDY_INSTANCE_UID + "; limit = 64");
		}
		if (studyInstanceUID == null) {
			throw new IllegalArgumentException("Value can't be null " + STUDY_INSTANCE_UID);
		}
		setValue(STUDY_INSTANCE_UID, studyInstanceUID);
	}

	public String getStudyInstanceUID() {
		return getStringValue(STUDY_INSTANCE_UID);
	}

	public void setSeriesInstanceUID(final String seriesInstanceUID) {
		setValue(SERIES_INSTANCE_UID, seriesInstanceUID);
	}

	/**
	 * Allows null, unlike the study UID; only the 64-character limit applies.
	 */
	public void setSeriesInstanceUIDWithCheck(final String seriesInstanceUID) throws IllegalArgumentException {
		if ((seriesInstanceUID != null) && (seriesInstanceUID.length() > 64)) {
			throw new IllegalArgumentException("Value too long for field " + SERIES_INSTANCE_UID + "; limit = 64");
		}
		setValue(SERIES_INSTANCE_UID, seriesInstanceUID);
	}

	public String getSeriesInstanceUID() {
		return getStringValue(SERIES_INSTANCE_UID);
	}

	public void setSopInstanceUID(final String sopInstanceUID) {
		setValue(SOP_INSTANCE_UID, sopInstanceUID);
	}

	public void setSopInstanceUIDWithCheck(final String sopInstanceUID) throws IllegalArgumentException {
		if ((sopInstanceUID != null) && (sopInstanceUID.length() > 64)) {
			throw new IllegalArgumentException("Value too long for field " + SOP_INSTANCE_UID + "; limit = 64");
		}
		setValue(SOP_INSTANCE_UID, sopInstanceUID);
	}

	public String getSopInstanceUID() {
		return getStringValue(SOP_INSTANCE_UID);
	}

	public void setStatus(final String status) {
		setValue(STATUS, status);
	}

	/**
	 * Null passes; the limit here is 255 characters, not the 64 used for UIDs.
	 */
	public void setStatusWithCheck(final String status) throws IllegalArgumentException {
		if ((status != null) && (status.length() > 255)) {
			throw new IllegalArgumentException("Value too long for field " + STATUS + "; limit = 255");
		}
		setValue(STATUS, status);
	}

	public String getStatus() {
		return getStringValue(STATUS);
	}

	/**
	 * Returns the COLUMN_NAMES spelling of a case-insensitive match, for example "SOPINSTANCEUID"
	 * gives "sopInstanceUID"; no match or null input gives null.
	 */
	public String getCaseSensitiveName(final String columnName) {
		for (String originalName : COLUMN_NAMES) {
			if (originalName.equalsIgnoreCase(columnName)) {
				return originalName;
			}
		}
		return null;
	}

	/**
	 * Checks all nine columns in COLUMN_NAMES order and returns true at the first difference or
	 * for a null argument; the flag is compared with !=, strings with Objects.equals so two nulls
	 * match.
	 */
	public boolean isModified(final DicomMailXTelemedicineSetMessageContent compareTo) {
		if (compareTo == null) {
			return true;
		}
		if (getJiveSetContentID() != compareTo.getJiveSetContentID()) {
			return true;
		}
		if (getJiveSetID() != compareTo.getJiveSetID()) {
			return true;
		}
		if (getXTelemedicineSetPart() != compareTo.getXTelemedicineSetPart()) {
			return true;
		}
		if (!Objects.equals(getContentID(), compareTo.getContentID())) {
			return true;
		}
		if (isNonDICOM() != compareTo.isNonDICOM()) {
			return true;
		}
		if (!Objects.equals(getStudyInstanceUID(), compareTo.getStudyInstanceUID())) {
			return true;
		}
		if (!Objects.equals(getSeriesInstanceUID(), compareTo.getSeriesInstanceUID())) {
			return true;
		}
		if (!Objects.equals(getSopInstanceUID(), compareTo.getSopInstanceUID())) {
			return true;
		}
		if (!Objects.equals(getStatus(), compareTo.getStatus())) {
			return true;
		}
		return false;
	}


	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Only jiveSetContentID is hashed, matching equals; for ID 7 the result is 31 + 7 = 38.
		final int prime = 31;
		int result = 1;
		result = prime * result + (int) (getJiveSetContentID() ^ (getJiveSetContentID() >>> 32));
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof DicomMailXTelemedicineSetMessageContent)) {
			return false;
		}
		DicomMailXTelemedicineSetMessageContent compareTo = (DicomMailXTelemedicineSetMessageContent) obj;
		// A zero jiveSetContentID makes this object unequal to all but itself. Otherwise equality
		// needs only matching content IDs, even when the set, part or UIDs differ.
		if (getJiveSetContentID() == 0) {
			return false;
		} else {
			if (getJiveSetContentID() != compareTo.getJiveSetContentID()) {
				return false;
			}
		}
		return true;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Prints the class name, then one "name: value" line per column in COLUMN_NAMES order.
		StringBuilder sb = new StringBuilder();
		sb.append(DicomMailXTelemedicineSetMessageContent.class.getSimpleName());
		sb.append("\n");
		for (String columnName : COLUMN_NAMES) {
			sb.append(columnName);
			sb.append(": ");
			sb.append(getValue(columnName));
			sb.append("\n");
		}
		return sb.toString();
	}

}

/*
 * Models one row of DicomMailXTelemedicineSetMessage, a DatabaseBaseData record identified by
 * jiveSetID together with xTelemedicineSetPart. Accessors read and write values under the
 * column-name constants, and COLUMN_NAMES fixes the order used by toString and
 * getCaseSensitiveName. equals and hashCode use the two key columns, while isModified compares all
 * four.
 */
package com.fenvonor.jiveX.general.data.pojo;

import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name= DicomMailXTelemedicineSetMessage.TABLE_NAME)
@XmlAccessorType(XmlAccessType.FIELD)
public class DicomMailXTelemedicineSetMessage extends DatabaseBaseData {
	private static final long serialVersionUID = 7339341512087568688L;
	public static final String TABLE_NAME = "DicomMailXTelemedicineSetMessage";
	public static final String JIVE_SET_ID = "jiveSetID";
	public static final String X_TELEMEDICINE_SET_PART = "xTelemedicineSetPart";
	public static final String LAST_UPDATE_DATE = "lastUpdateDate";
	public static final String STATUS = "status";

	/**
	 * Holds the four keys in the order toString prints them; a new column must be added here as
	 * well as declared.
	 */
	public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<>();

	static {
		COLUMN_NAMES.add(JIVE_SET_ID);
		COLUMN_NAMES.add(X_TELEMEDICINE_SET_PART);
		COLUMN_NAMES.add(LAST_UPDATE_DATE);
		COLUMN_NAMES.add(STATUS);
	}

	public DicomMailXTelemedicineSetMessage() {
		super();
	}

	/**
	 * Copying is left wholly to the superclass constructor.
	 */
	public DicomMailXTelemedicineSetMessage(final DicomMailXTelemedicineSetMessage copyFrom) {
		super(copyFrom);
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

	public void setLastUpdateDate(final long lastUpdateDate) {
		setValue(LAST_UPDATE_DATE, lastUpdateDate);
	}

	/**
	 * The Date form writes the same key through setTimestampValueAsDate; getLastUpdateDate reads
	 * it back with getTimestampValue.
	 */
	public void setLastUpdateDateAsDate(final Date lastUpdateDate) {
		setTimestampValueAsDate(LAST_UPDATE_DATE, lastUpdateDate);
	}

	public long getLastUpdateDate() {
		return getTimestampValue(LAST_UPDATE_DATE);
	}

	public Date getLastUpdateDateAsDate() {
		return getTimestampValueAsDate(LAST_UPDATE_DATE);
	}

	public void setStatus(final String status) {
		setValue(STATUS, status);
	}

	/**
	 * Only the 255-character limit is checked; null is accepted and stored.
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

	public String getCaseSensitiveName(final String columnName) {
		for (String originalName : COLUMN_NAMES) {
			if (originalName.equalsIgnoreCase(columnName)) {
				return originalName;
			}
		}
		return null;
	}

	/**
	 * True for a null argument or at the first of the four columns that differs. lastUpdateDate is
	 * compared with timestampValueEquals and status with Objects.equals, so two null statuses
	 * match.
	 */
	public boolean isModified(final DicomMailXTelemedicineSetMessage compareTo) {
		if (compareTo == null) {
			return true;
		}
		if (getJiveSetID() != compareTo.getJiveSetID()) {
			return true;
		}
		if (getXTelemedicineSetPart() != compareTo.getXTelemedicineSetPart()) {
			return true;
		}
		if (!timestampValueEquals(getLastUpdateDate(), compareTo.getLastUpdateDate())) {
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
		// Both key columns feed the hash, each folded from 64 to 32 bits by XOR with its upper
		// half. For jiveSetID 5 and part 2: 31 × 1 + 5 = 36, then 31 × 36 + 2 = 1118.
		final int prime = 31;
		int result = 1;
		result = prime * result + (int) (getJiveSetID() ^ (getJiveSetID() >>> 32));
		result = prime * result + (int) (getXTelemedicineSetPart() ^ (getXTelemedicineSetPart() >>> 32));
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
		if (!(obj instanceof DicomMailXTelemedicineSetMessage)) {
			return false;
		}
		DicomMailXTelemedicineSetMessage compareTo = (DicomMailXTelemedicineSetMessage) obj;
		// Each key column must be non-zero on this object and equal on the other. A zero in either
		// key makes the record unequal to anything but itself: keys 5/2 and 5/2 match, while 5/0
		// matches nothing.
		if (getJiveSetID() == 0) {
			return false;
		} else {
			if (getJiveSetID() != compareTo.getJiveSetID()) {
				return false;
			}
		}
		if (getXTelemedicineSetPart() == 0) {
			return false;
		} else {
			if (getXTelemedicineSetPart() != compareTo.getXTelemedicineSetPart()) {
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
		StringBuilder sb = new StringBuilder();
		sb.append(DicomMailXTelemedicineSetMessage.class.getSimpleName());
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

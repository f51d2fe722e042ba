/*
 * Holds one row that names a series UID and a SOP instance UID under a data change ID, keyed by
 * its own object ID, with values kept through the inherited setValue and get...Value calls. equals
 * and hashCode consider only the object ID, while isModified walks all four columns, so an equal
 * record can still report changes. The two UID WithCheck setters cap length at 64 and let null
 * through.
 */
package com.fenvonor.jiveX.general.data.pojo;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "JiveIOCMVirtualKeyObjects")
@XmlAccessorType(XmlAccessType.FIELD)
public class JiveIOCMVirtualKeyObjects extends DatabaseBaseData {

	private static final long serialVersionUID = -9166472296392361339L;

	public static final String TABLE_NAME = "JiveIOCMVirtualKeyObjects";

	public static final String JIVE_IOCM_VIRTUAL_KEY_OBJECT_ID = "jiveIOCMVirtualKeyObjectID";
	public static final String JIVE_DATA_CHANGE_ID = "jiveDataChangeID";
	public static final String SERIES_INSTANCE_UID = "seriesInstanceUID";
	public static final String SOP_INSTANCE_UID = "sopInstanceUID";

	/**
	 * Sets the column order of toString and the search order in getCaseSensitiveName; any new
	 * column constant needs to be listed here as well.
	 */
	public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<>();

	static {
		COLUMN_NAMES.add(JIVE_IOCM_VIRTUAL_KEY_OBJECT_ID);
		COLUMN_NAMES.add(JIVE_DATA_CHANGE_ID);
		COLUMN_NAMES.add(SERIES_INSTANCE_UID);
		COLUMN_NAMES.add(SOP_INSTANCE_UID);
	}

	public JiveIOCMVirtualKeyObjects() {

	}

	public JiveIOCMVirtualKeyObjects(final JiveIOCMVirtualKeyObjects copyFrom) {
		super(copyFrom);
	}

	public void setJiveIOCMVirtualKeyObjectID(final long jiveIOCMVirtualKeyObjectID) {
		setValue(JIVE_IOCM_VIRTUAL_KEY_OBJECT_ID, jiveIOCMVirtualKeyObjectID);
	}

	public long getJiveIOCMVirtualKeyObjectID() {
		return getLongValue(JIVE_IOCM_VIRTUAL_KEY_OBJECT_ID);
	}

	public void setJiveDataChangeID(final long jiveDataChangeID) {
		setValue(JIVE_DATA_CHANGE_ID, jiveDataChangeID);
	}

	public long getJiveDataChangeID() {
		return getLongValue(JIVE_DATA_CHANGE_ID);
	}

	public void setSeriesInstanceUID(final String seriesInstanceUID) {
		setValue(SERIES_INSTANCE_UID, seriesInstanceUID);
	}

	public void setSeriesInstanceUIDWithCheck(final String seriesInstanceUID)
			throws IllegalArgumentException {

		// Null skips this test; a 65-character UID throws, and one of 64 characters passes.
		if (seriesInstanceUID != null && seriesInstanceUID.length() > 64) {
			throw new IllegalArgumentException(
					"Value too long for field seriesInstanceUID; limit = 64");
		}

		setValue(SERIES_INSTANCE_UID, seriesInstanceUID);
	}

	public String getSeriesInstanceUID() {
		return getStringValue(SERIES_INSTANCE_UID);
	}

	public void setSopInstanceUID(final String sopInstanceUID) {
		setValue(SOP_INSTANCE_UID, sopInstanceUID);
	}

	public void setSopInstanceUIDWithCheck(final String sopInstanceUID)
			throws IllegalArgumentException {

		// Same 64-character limit as seriesInstanceUID, and null is again accepted.
		if (sopInstanceUID != null && sopInstanceUID.length() > 64) {
			throw new IllegalArgumentException("Value too long for field sopInstanceUID; limit = 64");
		}

		setValue(SOP_INSTANCE_UID, sopInstanceUID);
	}

	public String getSopInstanceUID() {
		return getStringValue(SOP_INSTANCE_UID);
	}

	/**
	 * Returns the COLUMN_NAMES spelling of a name given in any case, for example "sopinstanceuid"
	 * gives "sopInstanceUID"; null or unknown input gives null.
	 */
	public String getCaseSensitiveName(final String columnName) {
		for (final String originalName : JiveIOCMVirtualKeyObjects.COLUMN_NAMES) {
			if (originalName.equalsIgnoreCase(columnName)) {
				return originalName;
			}
		}
		return null;
	}

	public boolean isModified(final JiveIOCMVirtualKeyObjects compareTo) {

		if (compareTo == null) {
			return true;
		}

		// Long IDs are compared with !=, and the strings below with Objects.equals, so two null
		// UIDs match.
		if (getJiveIOCMVirtualKeyObjectID() != compareTo.getJiveIOCMVirtualKeyObjectID()) {
			return true;
		}

		if (getJiveDataChangeID() != compareTo.getJiveDataChangeID()) {
			return true;
		}

		if (!Objects.equals(getSeriesInstanceUID(), compareTo.getSeriesInstanceUID())) {
			return true;
		}

		if (!Objects.equals(getSopInstanceUID(), compareTo.getSopInstanceUID())) {
			return true;
		}

		return false;
	}
@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// With ID 0x200000000, the shift and XOR fold the high word 2 into the low word 0, so the
		// hash is 31 + 2 = 33.
		long longValue = getJiveIOCMVirtualKeyObjectID();
		result = prime * result + (int)(longValue ^ (longValue >>> 32));
		return result;
	}

	// override the equals method
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof JiveIOCMVirtualKeyObjects)) {
			return false;
		}
		final JiveIOCMVirtualKeyObjects compareTo = (JiveIOCMVirtualKeyObjects)obj;
		// An ID of 0 equals only the same instance, so two distinct records left at 0 never
		// compare equal.
		if (getJiveIOCMVirtualKeyObjectID() == 0) {
			return false;
		}
		// The series, SOP and data change columns play no part in equality.
		if (getJiveIOCMVirtualKeyObjectID() != compareTo.getJiveIOCMVirtualKeyObjectID()) {
			return false;
		}

		return true;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		// Writes a header line, then one "name: value" line per column in list order.
		sb.append("JiveIOCMVirtualKeyObjects\n");
		for (final String columnName : COLUMN_NAMES) {
			sb.append(columnName);
			sb.append(": ");
			sb.append(getValue(columnName));
			sb.append("\n");
		}
		return sb.toString();
	}

}

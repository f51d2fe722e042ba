/*
 * Holds one mapping row that records an old and a new series UID and an old and a new SOP instance
 * UID, tied to a data change ID and keyed by its own mapping ID. Values go through the inherited
 * setValue and get...Value calls under the column names listed in COLUMN_NAMES. Identity, for
 * equals and hashCode, uses only the mapping ID, while isModified compares all six columns, so two
 * records can be equal and still report a modification. The WithCheck setters cap each UID at 64
 * characters and allow null.
 */
package com.fenvonor.jiveX.general.data.pojo;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "JiveIOCMUIDMapping")
@XmlAccessorType(XmlAccessType.FIELD)
public class JiveIOCMUIDMapping extends DatabaseBaseData {

	private static final long serialVersionUID = 8805589568637588472L;

	public static final String TABLE_NAME = "JiveIOCMUIDMapping";

	public static final String JIVE_IOCMUID_MAPPING_ID = "jiveIOCMUIDMappingID";
	public static final String OLD_SERIES_INSTANCE_UID = "oldSeriesInstanceUID";
	public static final String NEW_SERIES_INSTANCE_UID = "newSeriesInstanceUID";
	public static final String OLD_SOP_INSTANCE_UID = "oldSOPInstanceUID";
	public static final String NEW_SOP_INSTANCE_UID = "newSOPInstanceUID";
	public static final String JIVE_DATA_CHANGE_ID = "jiveDataChangeID";

	/**
	 * Order matters here, because toString prints and getCaseSensitiveName searches the columns in
	 * this sequence.
	 */
	public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<>();

	static {
		COLUMN_NAMES.add(JIVE_IOCMUID_MAPPING_ID);
		COLUMN_NAMES.add(OLD_SERIES_INSTANCE_UID);
		COLUMN_NAMES.add(NEW_SERIES_INSTANCE_UID);
		COLUMN_NAMES.add(OLD_SOP_INSTANCE_UID);
		COLUMN_NAMES.add(NEW_SOP_INSTANCE_UID);
		COLUMN_NAMES.add(JIVE_DATA_CHANGE_ID);
	}

	public JiveIOCMUIDMapping() {

	}

	public JiveIOCMUIDMapping(final JiveIOCMUIDMapping copyFrom) {
		super(copyFrom);
	}

	/**
	 * The ID setters do no range check, so negative or zero IDs are not rejected here.
	 */
	public void setJiveIOCMUIDMappingID(final long jiveIOCMUIDMappingID) {
		setValue(JIVE_IOCMUID_MAPPING_ID, jiveIOCMUIDMappingID);
	}

	public long getJiveIOCMUIDMappingID() {
		return getLongValue(JIVE_IOCMUID_MAPPING_ID);
	}

	public void setOldSeriesInstanceUID(final String oldSeriesInstanceUID) {
		setValue(OLD_SERIES_INSTANCE_UID, oldSeriesInstanceUID);
	}

	public void setOldSeriesInstanceUIDWithCheck(final String oldSeriesInstanceUID)
			throws IllegalArgumentException {

		// Null skips the length test; a 65-character UID throws, and one of 64 characters is
		// accepted.
		if (oldSeriesInstanceUID != null && oldSeriesInstanceUID.length() > 64) {
			throw new IllegalArgumentException(
					"Value too long for field oldSeriesInstanceUID; limit = 64");
		}

		setValue(OLD_SERIES_INSTANCE_UID, oldSeriesInstanceUID);
	}

	public String getOldSeriesInstanceUID() {
		return getStringValue(OLD_SERIES_INSTANCE_UID);
	}

	public void setNewSeriesInstanceUID(final String newSeriesInstanceUID) {
		setValue(NEW_SERIES_INSTANCE_UID, newSeriesInstanceUID);
	}

	public void setNewSeriesInstanceUIDWithCheck(final String newSeriesInstanceUID)
			throws IllegalArgumentException {

		if (newSeriesInstanceUID != null && newSeriesInstanceUID.length() > 64) {
			throw new IllegalArgumentException(
					"Value too long for field newSeriesInstanceUID; limit = 64");
		}

		setValue(NEW_SERIES_INSTANCE_UID, newSeriesInstanceUID);
	}

	public String getNewSeriesInstanceUID() {
		return getStringValue(NEW_SERIES_INSTANCE_UID);
	}

	public void setOldSOPInstanceUID(final String oldSOPInstanceUID) {
		setValue(OLD_SOP_INSTANCE_UID, oldSOPInstanceUID);
	}

	public void setOldSOPInstanceUIDWithCheck(final String oldSOPInstanceUID)
			throws IllegalArgumentException {

		if (oldSOPInstanceUID != null && oldSOPInstanceUID.length() > 64) {
			throw new IllegalArgumentException(
					"Value too long for field oldSOPInstanceUID; limit = 64");
		}

		setValue(OLD_SOP_INSTANCE_UID, oldSOPInstanceUID);
	}

	public String getOldSOPInstanceUID() {
		return getStringValue(OLD_SOP_INSTANCE_UID);
	}

	public void setNewSOPInstanceUID(final String newSOPInstanceUID) {
		setValue(NEW_SOP_INSTANCE_UID, newSOPInstanceUID);
	}

	public void setNewSOPInstanceUIDWithCheck(final String newSOPInstanceUID)
			throws IllegalArgumentException {

		if (newSOPInstanceUID != null && newSOPInstanceUID.length() > 64) {
			throw new IllegalArgumentException(
					"Value too long for field newSOPInstanceUID; limit = 64");
		}

		setValue(NEW_SOP_INSTANCE_UID, newSOPInstanceUID);
	}

	public String getNewSOPInstanceUID() {
		return getStringValue(NEW_SOP_INSTANCE_UID);
	}

	public void setJiveDataChangeID(final long jiveDataChangeID) {
		setValue(JIVE_DATA_CHANGE_ID, jiveDataChangeID);
	}

	public long getJiveDataChangeID() {
		return getLongValue(JIVE_DATA_CHANGE_ID);
	}

	/**
	 * Returns the canonical spelling for a name given in any case, for example "OLDSOPINSTANCEUID"
	 * gives "oldSOPInstanceUID"; null or an unknown name returns null.
	 */
	public String getCaseSensitiveName(final String columnName) {
		for (final String originalName : JiveIOCMUIDMapping.COLUMN_NAMES) {
			if (originalName.equalsIgnoreCase(columnName)) {
				return originalName;
			}
		}
		return null;
	}

	public boolean isModified(final JiveIOCMUIDMapping compareTo) {

		// A null comparison record counts as modified.
		if (compareTo == null) {
			return true;
		}

		// The checks stop at the first differing column; strings are compared with Objects.equals,
		// so two null UIDs count as unchanged.
		if (getJiveIOCMUIDMappingID() != compareTo.getJiveIOCMUIDMappingID()) {
			return true;
		}

		if (!Objects.equals(getOldSeriesInstanceUID(), compareTo.getOldSeriesInstanceUID())) {
			return true;
		}

		if (!Objects.equals(getNewSeriesInstanceUID(), compareTo.getNewSeriesInstanceUID())) {
			return true;
		}

		if (!Objects.equals(getOldSOPInstanceUID(), compareTo.getOldSOPInstanceUID())) {
			return true;
		}

		if (!Objects.equals(getNewSOPInstanceUID(), compareTo.getNewSOPInstanceUID())) {
			return true;
		}

		if (getJiveDataChangeID() != compareTo.getJiveDataChangeID()) {
			return true;
		}

		return false;
	}
@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The hash depends only on the mapping ID to stay consistent with equals; ID 7 gives 31 *
		// 1 + 7 = 38.
		long longValue = getJiveIOCMUIDMappingID();
		result = prime * result + (int)(longValue ^ (longValue >>> 32));
		return result;
	}

	// override the equals method
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof JiveIOCMUIDMapping)) {
			return false;
		}
		final JiveIOCMUIDMapping compareTo = (JiveIOCMUIDMapping)obj;
		// A mapping ID of 0 equals no other instance, so distinct records that are both at ID 0
		// are never equal, even though they share hash 31.
		if (getJiveIOCMUIDMappingID() == 0) {
			return false;
		}
		// The UID and data change columns are not compared, so records that differ only there are
		// still equal.
		if (getJiveIOCMUIDMappingID() != compareTo.getJiveIOCMUIDMappingID()) {
			return false;
		}

		return true;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		// Emits the class name, then each column as "name: value" on its own line, in COLUMN_NAMES
		// order.
		sb.append("JiveIOCMUIDMapping\n");
		for (final String columnName : COLUMN_NAMES) {
			sb.append(columnName);
			sb.append(": ");
			sb.append(getValue(columnName));
			sb.append("\n");
		}
		return sb.toString();
	}

}

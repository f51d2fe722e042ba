/*
 * Models one row of the DicomMailXTelemedicineSet table as a DatabaseBaseData record whose values
 * are stored and read under column-name keys. Each typed accessor passes one of the string
 * constants to the inherited value methods. COLUMN_NAMES lists those keys in the fixed order that
 * toString and getCaseSensitiveName walk. The WithCheck setters enforce length and null limits
 * before storing, while the plain setters store what they get. equals and hashCode rest on
 * jiveSetID alone, while isModified compares every column.
 */
package com.fenvonor.jiveX.general.data.pojo;

import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = DicomMailXTelemedicineSet.TABLE_NAME)
@XmlAccessorType(XmlAccessType.FIELD)
public class DicomMailXTelemedicineSet extends DatabaseBaseData {
	private static final long serialVersionUID = 8924202705918799631L;
	/**
	 * Also names the XML root element through the annotation on the class, so changing it alters
	 * serialized output.
	 */
	public static final String TABLE_NAME = "DicomMailXTelemedicineSet";
	public static final String JIVE_SET_ID = "jiveSetID";
	public static final String X_TELEMEDICINE_SET_ID = "xTelemedicineSetID";
	public static final String X_TELEMEDICINE_SET_TOTAL = "xTelemedicineSetTotal";
	public static final String START_TIMESTAMP = "startTimestamp";
	public static final String LAST_UPDATE_TIMESTAMP = "lastUpdateTimestamp";
	public static final String FROM_ADDRESS = "fromAddress";
	public static final String TO_ADDRESS = "toAddress";
	public static final String PGP_SIGNATURE = "pgpSignature";
	public static final String STATUS = "status";

	/**
	 * Key order here fixes the order of toString lines and of the search in getCaseSensitiveName;
	 * a new column left out of the static block is missing from both.
	 */
	public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<>();

	static {
		COLUMN_NAMES.add(JIVE_SET_ID);
		COLUMN_NAMES.add(X_TELEMEDICINE_SET_ID);
		COLUMN_NAMES.add(X_TELEMEDICINE_SET_TOTAL);
		COLUMN_NAMES.add(START_TIMESTAMP);
		COLUMN_NAMES.add(LAST_UPDATE_TIMESTAMP);
		COLUMN_NAMES.add(FROM_ADDRESS);
		COLUMN_NAMES.add(TO_ADDRESS);
		COLUMN_NAMES.add(PGP_SIGNATURE);
		COLUMN_NAMES.add(STATUS);
	}

	public DicomMailXTelemedicineSet() {
		super();
	}

	public DicomMailXTelemedicineSet(final DicomMailXTelemedicineSet copyFrom) {
		super(copyFrom);
	}

	public void setJiveSetID(final long jiveSetID) {
		setValue(JIVE_SET_ID, jiveSetID);
	}

	public long getJiveSetID() {
		return getLongValue(JIVE_SET_ID);
	}

	public void setXTelemedicineSetID(final String xTelemedicineSetID) {
		setValue(X_TELEMEDICINE_SET_ID, xTelemedicineSetID);
	}

	/**
	 * The length test runs first, then null is rejected; a 255-character ID is stored, while a
	 * 256-character one throws. Unlike the plain setter above, nothing is stored when a check
	 * fails.
	 */
	public void setXTelemedicineSetIDWithCheck(final String xTelemedicineSetID) throws IllegalArgumentException {
		if ((xTelemedicineSetID != null) && (xTelemedicineSetID.length() > 255)) {
			throw new IllegalArgumentException("Value too long for field " + X_TELEMEDICINE_SET_ID + "; limit = 255");
		}
		if (xTelemedicineSetID == null) {
			throw new IllegalArgumentException("Value can't be null " + X_TELEMEDICINE_SET_ID);
		}
		setValue(X_TELEMEDICINE_SET_ID, xTelemedicineSetID);
	}

	public String getXTelemedicineSetID() {
		return getStringValue(X_TELEMEDICINE_SET_ID);
	}

	public void setXTelemedicineSetTotal(final long xTelemedicineSetTotal) {
		setValue(X_TELEMEDICINE_SET_TOTAL, xTelemedicineSetTotal);
	}

	public long getXTelemedicineSetTotal() {
		return getLongValue(X_TELEMEDICINE_SET_TOTAL);
	}

	public void setStartTimestamp(final long startTimestamp) {
		setValue(START_TIMESTAMP, startTimestamp);
	}

	/**
	 * Both setter forms of each timestamp write the same START_TIMESTAMP key; this one goes
	 * through setTimestampValueAsDate instead of setValue.
	 */
	public void setStartTimestampAsDate(final Date startTimestamp) {
		setTimestampValueAsDate(START_TIMESTAMP, startTimestamp);
	}

	public long getStartTimestamp() {
		return getTimestampValue(START_TIMESTAMP);
	}

	public Date getStartTimestampAsDate() {
		return getTimestampValueAsDate(START_TIMESTAMP);
	}

	public void setLastUpdateTimestamp(final long lastUpdateTimestamp) {
		setValue(LAST_UPDATE_TIMESTAMP, lastUpdateTimestamp);
	}

	public void setLastUpdateTimestampAsDate(final Date lastUpdateTimestamp) {
		setTimestampValueAsDate(LAST_UPDATE_TIMESTAMP, lastUpdateTimestamp);
	}

	public long getLastUpdateTimestamp() {
		return getTimestampValue(LAST_UPDATE_TIMESTAMP);
	}

	public Date getLastUpdateTimestampAsDate() {
		return getTimestampValueAsDate(LAST_UPDATE_TIMESTAMP);
	}

	public void setFromAddress(final String fromAddress) {
		setValue(FROM_ADDRESS, fromAddress);
	}

	/**
	 * Same rule as the ID check: null and anything over 255 characters are rejected before
	 * storing.
	 */
	public void setFromAddressWithCheck(final String fromAddress) throws IllegalArgumentException {
		if ((fromAddress != null) && (fromAddress.length() > 255)) {
			throw new IllegalArgumentException("Value too long for field " + FROM_ADDRESS + "; limit = 255");
		}
		if (fromAddress == null) {
			throw new IllegalArgumentException("Value can't be null " + FROM_ADDRESS);
		}
		setValue(FROM_ADDRESS, fromAddress);
	}

	public String getFromAddress() {
		return getStringValue(FROM_ADDRESS);
	}

	public void setToAddress(final String toAddress) {
		setValue(TO_ADDRESS, toAddress);
	}

	public void setToAddressWithCheck(final String toAddress) throws IllegalArgumentException {
		if ((toAddress != null) && (toAddress.length() > 255)) {
			throw new IllegalArgumentException("Value too long for field " + TO_ADDRESS + "; limit = 255");
		}
		if (toAddress == null) {
			throw new IllegalArgumentException("Value can't be null " + TO_ADDRESS);
		}
		setValue(TO_ADDRESS, toAddress);
	}

	public String getToAddress() {
		return getStringValue(TO_ADDRESS);
	}

	public void setPgpSignature(final String pgpSignature) {
		setValue(PGP_SIGNATURE, pgpSignature);
	}

	/**
	 * Unlike the ID and address checks, null passes and is stored; only length is checked.
	 */
	public void setPgpSignatureWithCheck(final String pgpSignature) throws IllegalArgumentException {
		if ((pgpSignature != null) && (pgpSignature.length() > 255)) {
			throw new IllegalArgumentException("Value too long for field " + PGP_SIGNATURE + "; limit = 255");
		}
		setValue(PGP_SIGNATURE, pgpSignature);
	}

	public String getPgpSignature() {
		return getStringValue(PGP_SIGNATURE);
	}

	public void setStatus(final String status) {
		setValue(STATUS, status);
	}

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
	 * Maps a column name in any letter case to its COLUMN_NAMES spelling, e.g. "FROMADDRESS" gives
	 * "fromAddress"; an unknown name or null gives null.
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
	 * True for a null argument or at the first differing column, checked in COLUMN_NAMES order.
	 * Strings use Objects.equals, so two nulls match, and timestamps go through
	 * timestampValueEquals. False means all nine columns matched.
	 */
	public boolean isModified(final DicomMailXTelemedicineSet compareTo) {
		if (compareTo == null) {
			return true;
		}
		if (getJiveSetID() != compareTo.getJiveSetID()) {
			return true;
		}
		if (!Objects.equals(getXTelemedicineSetID(), compareTo.getXTelemedicineSetID())) {
			return true;
		}
		if (getXTelemedicineSetTotal() != compareTo.getXTelemedicineSetTotal()) {
			return true;
		}
		if (!timestampValueEquals(getStartTimestamp(), compareTo.getStartTimestamp())) {
			return true;
		}
		if (!timestampValueEquals(getLastUpdateTimestamp(), compareTo.getLastUpdateTimestamp())) {
			return true;
		}
		if (!Objects.equals(getFromAddress(), compareTo.getFromAddress())) {
			return true;
		}
		if (!Objects.equals(getToAddress(), compareTo.getToAddress())) {
			return true;
		}
		if (!Objects.equals(getPgpSignature(), compareTo.getPgpSignature())) {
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
		// Only jiveSetID is hashed, matching equals; XOR with the value shifted right 32 bits
		// folds both halves of the long into the int. For ID 5 the result is 31 + 5 = 36; for
		// 4294967296 the fold gives 1, so 32.
		final int prime = 31;
		int result = 1;
		result = prime * result + (int) (getJiveSetID() ^ (getJiveSetID() >>> 32));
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
		if (!(obj instanceof DicomMailXTelemedicineSet)) {
			return false;
		}
		DicomMailXTelemedicineSet compareTo = (DicomMailXTelemedicineSet) obj;
		// An ID of 0 makes this record unequal to everything but itself, even another record with
		// ID 0. Otherwise matching IDs are enough, whatever the other columns hold.
		if (getJiveSetID() == 0) {
			return false;
		} else {
			if (getJiveSetID() != compareTo.getJiveSetID()) {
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
		// Prints the simple class name, then one "name: value" line per column in COLUMN_NAMES
		// order.
		StringBuilder sb = new StringBuilder();
		sb.append(DicomMailXTelemedicineSet.class.getSimpleName());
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

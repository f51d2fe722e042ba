/*
 * A data holder for one series row, stored under the table name DVSeriesData, that keeps every
 * column value in the inherited store of DatabaseBaseData, keyed by the string constants at the
 * bottom. Typed getters and setters read and write that store. Most string columns have two
 * setters: a plain one, and a "WithCheck" one that enforces a length limit before storing.
 * isModified compares every column with another instance, while equals and hashCode look only at
 * jiveSeriesDataID. COLUMN_NAMES fixes the column order used by toString and getCaseSensitiveName.
 */
package com.fenvonor.jiveX.general.data.pojo;

import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * JAXB is told to marshal fields directly (FIELD access), so the accessor methods below take no
 * part in XML binding.
 */
@XmlRootElement(name="DVSeriesData")
@XmlAccessorType(XmlAccessType.FIELD)
public class DVSeriesData extends DatabaseBaseData
{
	private static final long serialVersionUID = -7388234009121826637L;

	public DVSeriesData() {
		super();
	}

	/**
	 * Delegates entirely to the base constructor that takes another instance; this class adds no
	 * per-field copying of its own.
	 */
	public DVSeriesData(DVSeriesData pojo) {
		super(pojo);
	}

	public void setJiveSeriesDataID(long capValue1) {
		setValue(JIVE_SERIES_DATA_ID, capValue1);
	}
	
	public long getJiveSeriesDataID() {
		return getLongValue(JIVE_SERIES_DATA_ID);
	}
	
	public void setJiveStudyDataID(long capValue1) {
		setValue(JIVE_STUDY_DATA_ID, capValue1);
	}
	
	public long getJiveStudyDataID() {
		return getLongValue(JIVE_STUDY_DATA_ID);
	}
	
	/**
	 * Stores the value as given, with no length or null test; callers that need the 64-character
	 * rule must use setSeriesInstanceUIDWithCheck.
	 */
	public void setSeriesInstanceUID(java.lang.String capValue1WithoutCheck) {
		setValue(SERIES_INSTANCE_UID, capValue1WithoutCheck);
	}
	
	/**
	 * The length test runs before the null test, so a 65-character string fails with the "too
	 * long" message and null fails with "can't be null". seriesInstanceUID is the only column here
	 * whose checked setter rejects null.
	 */
	public void setSeriesInstanceUIDWithCheck(java.lang.String capValue1) throws IllegalArgumentException {
		if (capValue1 != null && capValue1.length() > 64) throw new IllegalArgumentException("Value too long for field seriesInstanceUID; limit = 64");
		if (capValue1 == null) throw new IllegalArgumentException("Value can't be null seriesInstanceUID");
		setValue(SERIES_INSTANCE_UID, capValue1);
	}
	
	public java.lang.String getSeriesInstanceUID() {
		return getStringValue(SERIES_INSTANCE_UID);
	}
	
	public void setSeriesDescription(java.lang.String capValue1WithoutCheck) {
		setValue(SERIES_DESCRIPTION, capValue1WithoutCheck);
	}
	
	/**
	 * The limit is 255 characters and null is accepted. The other string columns' WithCheck
	 * setters follow the same pattern.
	 */
	public void setSeriesDescriptionWithCheck(java.lang.String capValue1) throws IllegalArgumentException {
		if (capValue1 != null && capValue1.length() > 255) throw new IllegalArgumentException("Value too long for field seriesDescription; limit = 255");
		setValue(SERIES_DESCRIPTION, capValue1);
	}
	
	public java.lang.String getSeriesDescription() {
		return getStringValue(SERIES_DESCRIPTION);
	}
	
	public void setSeriesNumber(java.lang.String capValue1WithoutCheck) {
		setValue(SERIES_NUMBER, capValue1WithoutCheck);
	}
	
	public void setSeriesNumberWithCheck(java.lang.String capValue1) throws IllegalArgumentException {
		if (capValue1 != null && capValue1.length() > 255) throw new IllegalArgumentException("Value too long for field seriesNumber; limit = 255");
		setValue(SERIES_NUMBER, capValue1);
	}
	
	public java.lang.String getSeriesNumber() {
		return getStringValue(SERIES_NUMBER);
	}
	
	public void setSeriesDate(java.lang.String capValue1WithoutCheck) {
		setValue(SERIES_DATE, capValue1WithoutCheck);
	}
	
	public void setSeriesDateWithCheck(java.lang.String capValue1) throws IllegalArgumentException {
		if (capValue1 != null && capValue1.length() > 255) throw new IllegalArgumentException("Value too long for field seriesDate; limit = 255");
		setValue(SERIES_DATE, capValue1);
	}
	
	public java.lang.String getSeriesDate() {
		return getStringValue(SERIES_DATE);
	}
	
	public void setSeriesTime(java.lang.String capValue1WithoutCheck) {
		setValue(SERIES_TIME, capValue1WithoutCheck);
	}
	
	public void setSeriesTimeWithCheck(java.lang.String capValue1) throws IllegalArgumentException {
		if (capValue1 != null && capValue1.length() > 255) throw new IllegalArgumentException("Value too long for field seriesTime; limit = 255");
		setValue(SERIES_TIME, capValue1);
	}
	
	public java.lang.String getSeriesTime() {
		return getStringValue(SERIES_TIME);
	}
	
	public void setModality(java.lang.String capValue1WithoutCheck) {
		setValue(MODALITY, capValue1WithoutCheck);
	}
	
	public void setModalityWithCheck(java.lang.String capValue1) throws IllegalArgumentException {
		if (capValue1 != null && capValue1.length() > 255) throw new IllegalArgumentException("Value too long for field modality; limit = 255");
		setValue(MODALITY, capValue1);
	}
	
	public java.lang.String getModality() {
		return getStringValue(MODALITY);
	}
	
	/**
	 * imageCount has a single long setter with no range check, so negative values are stored
	 * unchanged.
	 */
	public void setImageCount(long capValue1) {
		setValue(IMAGE_COUNT, capValue1);
	}
	
	public long getImageCount() {
		return getLongValue(IMAGE_COUNT);
	}
	
	public void setAddressesTo(java.lang.String capValue1WithoutCheck) {
		setValue(ADDRESSES_TO, capValue1WithoutCheck);
	}
	
	public void setAddressesToWithCheck(java.lang.String capValue1) throws IllegalArgumentException {
		if (capValue1 != null && capValue1.length() > 255) throw new IllegalArgumentException("Value too long for field addressesTo; limit = 255");
		setValue(ADDRESSES_TO, capValue1);
	}
	
	public java.lang.String getAddressesTo() {
		return getStringValue(ADDRESSES_TO);
	}
	
	public void setAddressesFrom(java.lang.String capValue1WithoutCheck) {
		setValue(ADDRESSES_FROM, capValue1WithoutCheck);
	}
	
	public void setAddressesFromWithCheck(java.lang.String capValue1) throws IllegalArgumentException {
		if (capValue1 != null && capValue1.length() > 255) throw new IllegalArgumentException("Value too long for field addressesFrom; limit = 255");
		setValue(ADDRESSES_FROM, capValue1);
	}
	
	public java.lang.String getAddressesFrom() {
		return getStringValue(ADDRESSES_FROM);
	}
	
	public void setSignatures(java.lang.String capValue1WithoutCheck) {
		setValue(SIGNATURES, capValue1WithoutCheck);
	}
	
	public void setSignaturesWithCheck(java.lang.String capValue1) throws IllegalArgumentException {
		if (capValue1 != null && capValue1.length() > 255) throw new IllegalArgumentException("Value too long for field signatures; limit = 255");
		setValue(SIGNATURES, capValue1);
	}
	
	public java.lang.String getSignatures() {
		return getStringValue(SIGNATURES);
	}
	
	/**
	 * The long overload stores the raw number through setValue, while the Date overload goes
	 * through setTimestampValueAsDate. Both target the same dateSendFirst key, so the last call
	 * wins.
	 */
	public void setDateSendFirst(long capValue1) {
		setValue(DATE_SEND_FIRST, capValue1);
	}
	
	public void setDateSendFirstAsDate(Date capValue1) {
		setTimestampValueAsDate(DATE_SEND_FIRST, capValue1);
	}
	
	public long getDateSendFirst() {
		return getTimestampValue(DATE_SEND_FIRST);
	}
	
	public Date getDateSendFirstAsDate() {
		return getTimestampValueAsDate(DATE_SEND_FIRST);
	}
	
	public void setDateSendLast(long capValue1) {
		setValue(DATE_SEND_LAST, capValue1);
	}
	
	public void setDateSendLastAsDate(Date capValue1) {
		setTimestampValueAsDate(DATE_SEND_LAST, capValue1);
	}
	
	public long getDateSendLast() {
		return getTimestampValue(DATE_SEND_LAST);
	}
	
	public Date getDateSendLastAsDate() {
		return getTimestampValueAsDate(DATE_SEND_LAST);
	}
	
	public void setDateReceivedFirst(long capValue1) {
		setValue(DATE_RECEIVED_FIRST, capValue1);
	}
	
	public void setDateReceivedFirstAsDate(Date capValue1) {
		setTimestampValueAsDate(DATE_RECEIVED_FIRST, capValue1);
	}
	
	public long getDateReceivedFirst() {
		return getTimestampValue(DATE_RECEIVED_FIRST);
	}
	
	public Date getDateReceivedFirstAsDate() {
		return getTimestampValueAsDate(DATE_RECEIVED_FIRST);
	}
	
	public void setDateReceivedLast(long capValue1) {
		setValue(DATE_RECEIVED_LAST, capValue1);
	}
	
	public void setDateReceivedLastAsDate(Date capValue1) {
		setTimestampValueAsDate(DATE_RECEIVED_LAST, capValue1);
	}
	
	public long getDateReceivedLast() {
		return getTimestampValue(DATE_RECEIVED_LAST);
	}
	
	public Date getDateReceivedLastAsDate() {
		return getTimestampValueAsDate(DATE_RECEIVED_LAST);
	}

	/**
	 * Maps any capitalization of a column name to the constant's spelling, e.g. "MODALITY" gives
	 * "modality". The result is null for an unknown name or for null input, since
	 * equalsIgnoreCase(null) is false.
	 */
	public String getCaseSensitiveName(String field) {
		for (String name : COLUMN_NAMES) {
			if (name.equalsIgnoreCase(field)) {
				return name;
			}
		}
		return null;
	}

	/*
	 * Check if entity fields are modified.
	 */
	public boolean isModified(DVSeriesData obj) {
		// A missing comparison object counts as a change. Checks stop at the first differing
		// column.
		if (obj == null) return true;
		if (this.getJiveSeriesDataID() != obj.getJiveSeriesDataID()) return true;
		if (this.getJiveStudyDataID() != obj.getJiveStudyDataID()) return true;
		// Objects.equals treats two nulls as equal, so a column unset on both sides is not
		// reported as modified.
		if (!Objects.equals(this.getSeriesInstanceUID(), obj.getSeriesInstanceUID())) return true;
		if (!Objects.equals(this.getSeriesDescription(), obj.getSeriesDescription())) return true;
		if (!Objects.equals(this.getSeriesNumber(), obj.getSeriesNumber())) return true;
		if (!Objects.equals(this.getSeriesDate(), obj.getSeriesDate())) return true;
		if (!Objects.equals(this.getSeriesTime(), obj.getSeriesTime())) return true;
		if (!Objects.equals(this.getModality(), obj.getModality())) return true;
		if (this.getImageCount() != obj.getImageCount()) return true;
		if (!Objects.equals(this.getAddressesTo(), obj.getAddressesTo())) return true;
		if (!Objects.equals(this.getAddressesFrom(), obj.getAddressesFrom())) return true;
		if (!Objects.equals(this.getSignatures(), obj.getSignatures())) return true;
		// Timestamp columns are compared through the base class's timestampValueEquals rather than
		// with !=, so any tolerance or normalization it applies decides what counts as a change.
		if (!timestampValueEquals(this.getDateSendFirst(), obj.getDateSendFirst())) return true;
		if (!timestampValueEquals(this.getDateSendLast(), obj.getDateSendLast())) return true;
		if (!timestampValueEquals(this.getDateReceivedFirst(), obj.getDateReceivedFirst())) return true;
		if (!timestampValueEquals(this.getDateReceivedLast(), obj.getDateReceivedLast())) return true;
		return false;    
	}

	@Override
	public int hashCode() {
		// Only the primary key feeds the hash, which keeps it consistent with equals. For ID 5:
		// 31*1 + (5 ^ 0) = 36. For ID 2^32: the xor-fold gives 2^32+1, which casts to int 1, so
		// the hash is 32.
		final int prime = 31;
		int result = 1;
		long primaryKey = this.getJiveSeriesDataID();
		result = prime * result + (int) (primaryKey ^ (primaryKey >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// The same reference is always equal to itself, even when its ID is still 0.
		if (this == obj) return true;
		if (!(obj instanceof DVSeriesData)) return false;
		// Because of the zero check that follows, two distinct instances that both have ID 0 are
		// never equal, even if all other columns match.
		DVSeriesData other = (DVSeriesData) obj;
		// Check if primary key set
		if (this.getJiveSeriesDataID() == 0) return false;
		// Check primary key
		if (this.getJiveSeriesDataID() != other.getJiveSeriesDataID()) return false;
		return true;
	}

	@Override
	public String toString() {
		// Prints a header line and then one "name: value" line per column, in COLUMN_NAMES order,
		// with values taken from the base class's getValue.
		StringBuilder sb = new StringBuilder();
		sb.append("DVSeriesData");
		sb.append("\n");
		for (String field : COLUMN_NAMES) {
			sb.append(field).append(": ").append(this.getValue(field)).append("\n");
		}
		return sb.toString();
	}
	
	/* static elements */
	public static final String TABLE_NAME = "DVSeriesData";
	/**
	 * These constants serve both as keys into the inherited value store and as the column names
	 * listed in COLUMN_NAMES.
	 */
	public static final String JIVE_SERIES_DATA_ID = "jiveSeriesDataID";
	public static final String JIVE_STUDY_DATA_ID = "jiveStudyDataID";
	public static final String SERIES_INSTANCE_UID = "seriesInstanceUID";
	public static final String SERIES_DESCRIPTION = "seriesDescription";
	public static final String SERIES_NUMBER = "seriesNumber";
	public static final String SERIES_DATE = "seriesDate";
	public static final String SERIES_TIME = "seriesTime";
	public static final String MODALITY = "modality";
	public static final String IMAGE_COUNT = "imageCount";
	public static final String ADDRESSES_TO = "addressesTo";
	public static final String ADDRESSES_FROM = "addressesFrom";
	public static final String SIGNATURES = "signatures";
	public static final String DATE_SEND_FIRST = "dateSendFirst";
	public static final String DATE_SEND_LAST = "dateSendLast";
	public static final String DATE_RECEIVED_FIRST = "dateReceivedFirst";
	public static final String DATE_RECEIVED_LAST = "dateReceivedLast";
	
	/**
	 * Iteration over a CopyOnWriteArrayList works on a snapshot, so loops in toString and
	 * getCaseSensitiveName are not disturbed by concurrent additions.
	 */
	public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<String>();
	static {
		// This insertion order is the order toString prints. It is also the order in which
		// getCaseSensitiveName scans, so if two entries differ only by case, the first one wins.
		COLUMN_NAMES.add(JIVE_SERIES_DATA_ID);
		COLUMN_NAMES.add(JIVE_STUDY_DATA_ID);
		COLUMN_NAMES.add(SERIES_INSTANCE_UID);
		COLUMN_NAMES.add(SERIES_DESCRIPTION);
		COLUMN_NAMES.add(SERIES_NUMBER);
		COLUMN_NAMES.add(SERIES_DATE);
		COLUMN_NAMES.add(SERIES_TIME);
		COLUMN_NAMES.add(MODALITY);
		COLUMN_NAMES.add(IMAGE_COUNT);
		COLUMN_NAMES.add(ADDRESSES_TO);
		COLUMN_NAMES.add(ADDRESSES_FROM);
		COLUMN_NAMES.add(SIGNATURES);
		COLUMN_NAMES.add(DATE_SEND_FIRST);
		COLUMN_NAMES.add(DATE_SEND_LAST);
		COLUMN_NAMES.add(DATE_RECEIVED_FIRST);
		COLUMN_NAMES.add(DATE_RECEIVED_LAST);
	}
}

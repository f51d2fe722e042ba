package com.fenvonor.jiveX.general.data.pojo;

import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Table of long-valued timestamp columns. equals and hashCode depend only on jiveDataID.
 */
@XmlRootElement(name = "JiveTestTimestampTable")
@XmlAccessorType(XmlAccessType.FIELD)
public class JiveTestTimestampTable extends DatabaseBaseData {
	private static final long serialVersionUID = 1455367523129755240L;

	public static final String TABLE_NAME = "JiveTestTimestampTable";
	
	
	// Column names

	public static final String JIVE_DATA_ID = "jiveDataID";

	public static final String UNIX_INSERT_TIMESTAMP = "unixInsertTimestamp";

	public static final String UNIX_UPDATE_TIMESTAMP = "unixUpdateTimestamp";

	public static final String ISO_INSERT_TIMESTAMP = "isoInsertTimestamp";
	
	public static final String ISO_UPDATE_TIMESTAMP = "isoUpdateTimestamp";
	
	public static final String DATE_INSERT_TIMESTAMP = "dateInsertTimestamp";
	
	public static final String TIME_UPDATE_TIMESTAMP = "timeUpdateTimestamp";

	public static final String DB_TIMESTAMP = "dbTimestamp";


	/**
	 * List with all field names
	 */
	public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<String>(); // NOSONAR 

	static {
		// This order is the order toString prints columns in, and the order getCaseSensitiveName
		// searches them in.
		COLUMN_NAMES.add(JIVE_DATA_ID);
		COLUMN_NAMES.add(UNIX_INSERT_TIMESTAMP);
		COLUMN_NAMES.add(UNIX_UPDATE_TIMESTAMP);
		COLUMN_NAMES.add(ISO_INSERT_TIMESTAMP);
		COLUMN_NAMES.add(ISO_UPDATE_TIMESTAMP);
		COLUMN_NAMES.add(DATE_INSERT_TIMESTAMP);
		COLUMN_NAMES.add(TIME_UPDATE_TIMESTAMP);
		COLUMN_NAMES.add(DB_TIMESTAMP);
	}


	/**
	 * Default constructor
	 */
	public JiveTestTimestampTable() {
	}

	/**
	 * Copy constructor
	 * @param copyFrom
	 */
	public JiveTestTimestampTable(JiveTestTimestampTable copyFrom) {
		// The default constructor sets no defaults either, so a copy and a new object differ only
		// in what copyFrom holds.
		super(copyFrom);
	}


	// Setter / getter
	
	/**
	 * Setter for field: jiveDataID
	 * @param jiveDataID
	 */
	public void setJiveDataID(long jiveDataID) {
		setValue(JIVE_DATA_ID, jiveDataID);
	}
	
	/**
	 * Getter for field: jiveDataID
	 * @return the field value.
	 */
	public long getJiveDataID() {
		return getLongValue(JIVE_DATA_ID);
	}
	
	/**
	 * Setter for field: unixInsertTimestamp
	 * @param unixInsertTimestamp
	 */
	public void setUnixInsertTimestamp(long unixInsertTimestamp) {
		setValue(UNIX_INSERT_TIMESTAMP, unixInsertTimestamp);
	}
	
	/**
	 * Getter for field: unixInsertTimestamp
	 * @return the field value.
	 */
	public long getUnixInsertTimestamp() {
		return getLongValue(UNIX_INSERT_TIMESTAMP);
	}
	
	/**
	 * Setter for field: unixUpdateTimestamp
	 * @param unixUpdateTimestamp
	 */
	public void setUnixUpdateTimestamp(long unixUpdateTimestamp) {
		setValue(UNIX_UPDATE_TIMESTAMP, unixUpdateTimestamp);
	}
	
	/**
	 * Getter for field: unixUpdateTimestamp
	 * @return the field value.
	 */
	public long getUnixUpdateTimestamp() {
		return getLongValue(UNIX_UPDATE_TIMESTAMP);
	}
	
	/**
	 * Setter for field: isoInsertTimestamp
	 * @param isoInsertTimestamp
	 */
	public void setIsoInsertTimestamp(long isoInsertTimestamp) {
		// Despite the name, this column is stored as a plain long, the same way as the unix
		// columns.
		setValue(ISO_INSERT_TIMESTAMP, isoInsertTimestamp);
	}
	
	/**
	 * Getter for field: isoInsertTimestamp
	 * @return the field value.
	 */
	public long getIsoInsertTimestamp() {
		return getLongValue(ISO_INSERT_TIMESTAMP);
	}
	
	/**
	 * Setter for field: isoUpdateTimestamp
	 * @param isoUpdateTimestamp
	 */
	public void setIsoUpdateTimestamp(long isoUpdateTimestamp) {
		setValue(ISO_UPDATE_TIMESTAMP, isoUpdateTimestamp);
	}
	
	/**
	 * Getter for field: isoUpdateTimestamp
	 * @return the field value.
	 */
	public long getIsoUpdateTimestamp() {
		return getLongValue(ISO_UPDATE_TIMESTAMP);
	}
	
	/**
	 * Setter for field: dateInsertTimestamp
	 * @param dateInsertTimestamp
	 */
	public void setDateInsertTimestamp(long dateInsertTimestamp) {
		setValue(DATE_INSERT_TIMESTAMP, dateInsertTimestamp);
	}
	
	/**
	 * Getter for field: dateInsertTimestamp
	 * @return the field value.
	 */
	public long getDateInsertTimestamp() {
		return getLongValue(DATE_INSERT_TIMESTAMP);
	}
	
	/**
	 * Setter for field: timeUpdateTimestamp
	 * @param timeUpdateTimestamp
	 */
	public void setTimeUpdateTimestamp(long timeUpdateTimestamp) {
		setValue(TIME_UPDATE_TIMESTAMP, timeUpdateTimestamp);
	}
	
	/**
	 * Getter for field: timeUpdateTimestamp
	 * @return the field value.
	 */
	public long getTimeUpdateTimestamp() {
		return getLongValue(TIME_UPDATE_TIMESTAMP);
	}
	
	/**
	 * Setter for field: dbTimestamp
	 * @param dbTimestamp
	 */
	public void setDbTimestamp(long dbTimestamp) {
		setValue(DB_TIMESTAMP, dbTimestamp);
	}

	/**
	 * Setter for field: dbTimestamp, taking a Date
	 * @param dbTimestamp
	 */
	public void setDbTimestampAsDate(Date dbTimestamp) {
		// This writes the same column as setDbTimestamp, so the last call of either one wins.
		setTimestampValueAsDate(DB_TIMESTAMP, dbTimestamp);
	}

	/**
	 * Getter for field: dbTimestamp
	 * @return long of the DB timestamp.
	 */
	public long getDbTimestamp() {
		// Only dbTimestamp is read through the timestamp helpers. The other timestamp columns use
		// getLongValue.
		return getTimestampValue(DB_TIMESTAMP);
	}

	/**
	 * Getter for field: dbTimestamp as Date
	 * @return Date of the DB timestamp.
	 */
	public Date getDbTimestampAsDate() {
		return getTimestampValueAsDate(DB_TIMESTAMP);
	}

	/**
	 * Returns the case sensitive column name
	 * @param columnName The column name is case insensitive
	 * @return The column name with 'correct' case; 'null' if unknown.
	 */
	public String getCaseSensitiveName(String columnName) {
		for (String originalName : COLUMN_NAMES) {
			if (originalName.equalsIgnoreCase(columnName)) return originalName;
		}
		// Name not found
		return null;
	}


	/**
	 * Compares two objects and returns 'true' if the first object contains changes
	 * compared to the second one.
	 * @param compareTo
	 * @return boolean
	 */
	public boolean isModified(JiveTestTimestampTable compareTo) {
		// Check for 'null'
		if (compareTo == null) return true;

		// Now compare the single fields
		if (this.getJiveDataID() != compareTo.getJiveDataID()) return true;
		// These columns use exact != comparison; only dbTimestamp goes through
		// timestampValueEquals.
		if (this.getUnixInsertTimestamp() != compareTo.getUnixInsertTimestamp()) return true;
		if (this.getUnixUpdateTimestamp() != compareTo.getUnixUpdateTimestamp()) return true;
		if (this.getIsoInsertTimestamp() != compareTo.getIsoInsertTimestamp()) return true;
		if (this.getIsoUpdateTimestamp() != compareTo.getIsoUpdateTimestamp()) return true;
		if (this.getDateInsertTimestamp() != compareTo.getDateInsertTimestamp()) return true;
		if (this.getTimeUpdateTimestamp() != compareTo.getTimeUpdateTimestamp()) return true;
		if (!timestampValueEquals(this.getDbTimestamp(), compareTo.getDbTimestamp())) return true;
		return false;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;

		final long longValue = getJiveDataID();
		// The id is folded to 32 bits by XOR of its high and low halves. For example, ids 0 and
		// 2^32+1 both give 31.
		result = prime * result + (int) (longValue ^ (longValue >>> 32));
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)	 */
	@Override
	public boolean equals(Object obj) {
		// Check for same reference
		if (this == obj) return true;
		// Check object type
		if (!(obj instanceof JiveTestTimestampTable)) return false;
		final JiveTestTimestampTable compareTo = (JiveTestTimestampTable) obj;

		// An id of 0 makes this object equal only to the same reference.
		if (getJiveDataID() == 0L) return false;
		// Equality ignores every timestamp column, so rows with the same id are equal even when
		// isModified reports changes.
		if (getJiveDataID() != compareTo.getJiveDataID()) {
			return false;
		}
		return true;
	}


	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("JiveTestTimestampTable\n");
		for (String columnName : COLUMN_NAMES) {
			sb.append(columnName);
			sb.append(": ");
			// Values are printed in COLUMN_NAMES order, one column per line.
			sb.append(getValue(columnName));
			sb.append("\n");
		}
		return sb.toString();
	}

}

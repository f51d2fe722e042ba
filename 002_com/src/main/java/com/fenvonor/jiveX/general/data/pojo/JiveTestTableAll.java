package com.fenvonor.jiveX.general.data.pojo;

import com.fenvonor.jiveX.general.data.JiveDataID;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Table with all different data types in one table
 */
@XmlRootElement(name = "JiveTestTableAll")
@XmlAccessorType(XmlAccessType.FIELD)
public class JiveTestTableAll extends DatabaseBaseData {

	/**
	 * Changing this value makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = -4120830928341280311L;

	public static final String TABLE_NAME = "JiveTestTableAll";

	// Column names

	public static final String JIVE_DATA_ID = "jiveDataID";

	public static final String COLUMN_INTEGER = "columnInteger";

	public static final String COLUMN_INTEGER_DEF = "columnIntegerDef";

	public static final String COLUMN_BIGINT = "columnBigint";

	public static final String COLUMN_BIGINT_DEF = "columnBigintDef";

	public static final String COLUMN_DOUBLE = "columnDouble";

	public static final String COLUMN_DOUBLE_DEF = "columnDoubleDef";

	public static final String COLUMN_BOOLEAN = "columnBoolean";

	public static final String COLUMN_CHAR = "columnChar";

	public static final String COLUMN_CHAR_DEF = "columnCharDef";

	public static final String COLUMN_VARCHAR = "columnVarchar";

	public static final String COLUMN_TIMESTAMP = "columnTimestamp";

	public static final String COLUMN_LONGVARBINARY = "columnLongvarbinary";

	public static final String COLUMN_JIVE_DATA_ID = "columnJiveDataId";


	/**
	 * List with all field names
	 */
	public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<String>(); // NOSONAR

	static {
		// This order is the order toString prints columns in, and the order getCaseSensitiveName
		// searches them in.
		COLUMN_NAMES.add(JIVE_DATA_ID);
		COLUMN_NAMES.add(COLUMN_INTEGER);
		COLUMN_NAMES.add(COLUMN_INTEGER_DEF);
		COLUMN_NAMES.add(COLUMN_BIGINT);
		COLUMN_NAMES.add(COLUMN_BIGINT_DEF);
		COLUMN_NAMES.add(COLUMN_DOUBLE);
		COLUMN_NAMES.add(COLUMN_DOUBLE_DEF);
		COLUMN_NAMES.add(COLUMN_BOOLEAN);
		COLUMN_NAMES.add(COLUMN_CHAR);
		COLUMN_NAMES.add(COLUMN_CHAR_DEF);
		COLUMN_NAMES.add(COLUMN_VARCHAR);
		COLUMN_NAMES.add(COLUMN_TIMESTAMP);
		COLUMN_NAMES.add(COLUMN_LONGVARBINARY);
		COLUMN_NAMES.add(COLUMN_JIVE_DATA_ID);
	}


	// Default values
	/**
	 * Default constructor
	 */
	public JiveTestTableAll() {
		// Default values
		setColumnIntegerDef(7);
		// These defaults equal the fallbacks in the matching getters (7, 12, 8.0, true, "A"), so a
		// new object and an unset column read the same.
		setColumnBigintDef(12);
		// The int 8 widens to the double 8.0, which is the getter's fallback value.
		setColumnDoubleDef(8);
		setColumnBoolean(true);
		setColumnCharDef("A");
	}


	/**
	 * Copy constructor
	 * @param copyFrom
	 */
	public JiveTestTableAll(JiveTestTableAll copyFrom) {
		// No defaults are set here. A column missing in copyFrom still reads as the getter's
		// fallback where the getter has one.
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
	 * Setter for field: columnInteger
	 * @param columnInteger
	 */
	public void setColumnInteger(int columnInteger) {
		setValue(COLUMN_INTEGER, columnInteger);
	}

	/**
	 * Getter for field: columnInteger
	 * @return the field value.
	 */
	public int getColumnInteger() {
		return getIntegerValue(COLUMN_INTEGER);
	}

	/**
	 * Setter for field: columnIntegerDef
	 * @param columnIntegerDef
	 */
	public void setColumnIntegerDef(int columnIntegerDef) {
		setValue(COLUMN_INTEGER_DEF, columnIntegerDef);
	}

	/**
	 * Getter for field: columnIntegerDef; default 7
	 * @return int
	 */
	public int getColumnIntegerDef() {
		return getIntegerValue(COLUMN_INTEGER_DEF, 7);
	}

	/**
	 * Setter for field: columnBigint
	 * @param columnBigint
	 */
	public void setColumnBigint(long columnBigint) {
		setValue(COLUMN_BIGINT, columnBigint);
	}

	/**
	 * Getter for field: columnBigint
	 * @return the field value.
	 */
	public long getColumnBigint() {
		return getLongValue(COLUMN_BIGINT);
	}

	/**
	 * Setter for field: columnBigintDef
	 * @param columnBigintDef
	 */
	public void setColumnBigintDef(long columnBigintDef) {
		setValue(COLUMN_BIGINT_DEF, columnBigintDef);
	}

	/**
	 * Getter for field: columnBigintDef; default 12
	 * @return the field value.
	 */
	public long getColumnBigintDef() {
		return getLongValue(COLUMN_BIGINT_DEF, 12L);
	}

	/**
	 * Setter for field: columnDouble
	 * @param columnDouble
	 */
	public void setColumnDouble(double columnDouble) {
		setValue(COLUMN_DOUBLE, columnDouble);
	}

	/**
	 * Getter for field: columnDouble
	 * @return the field value.
	 */
	public double getColumnDouble() {
		return getDoubleValue(COLUMN_DOUBLE);
	}

	/**
	 * Setter for field: columnDoubleDef
	 * @param columnDoubleDef
	 */
	public void setColumnDoubleDef(double columnDoubleDef) {
		setValue(COLUMN_DOUBLE_DEF, columnDoubleDef);
	}

	/**
	 * Getter for field: columnDoubleDef; default 8.0
	 * @return double
	 */
	public double getColumnDoubleDef() {
		return getDoubleValue(COLUMN_DOUBLE_DEF, 8.0);
	}

	/**
	 * Setter for field: columnBoolean
	 * @param columnBoolean
	 */
	public void setColumnBoolean(boolean columnBoolean) {
		setValue(COLUMN_BOOLEAN, columnBoolean);
	}

	/**
	 * Getter for field: columnBoolean; default 'true'
	 * @return boolean
	 */
	public boolean isColumnBoolean() {
		return getBooleanValue(COLUMN_BOOLEAN, true);
	}

	/**
	 * Setter for field: columnChar
	 * @param columnChar
	 */
	public void setColumnChar(String columnChar) {
		setValue(COLUMN_CHAR, columnChar);
	}

	/**
	 * Setter for field: columnChar; rejects values longer than 1 character.
	 * @param columnChar
	 * @throws IllegalArgumentException
	 */
	public void setColumnCharWithCheck(String columnChar) throws IllegalArgumentException {
		// Check length
		if ((columnChar != null) && (columnChar.length() > 1)) throw new IllegalArgumentException("Value too long for field columnChar; limit = 1");
		// null passes this check, and an empty string or a single character is accepted.
		setValue(COLUMN_CHAR, columnChar);
	}

	/**
	 * Getter for field: columnChar
	 * @return String
	 */
	public String getColumnChar() {
		return getStringValue(COLUMN_CHAR);
	}

	/**
	 * Setter for field: columnCharDef
	 * @param columnCharDef
	 */
	public void setColumnCharDef(String columnCharDef) {
		setValue(COLUMN_CHAR_DEF, columnCharDef);
	}

	/**
	 * Setter for field: columnCharDef; rejects values longer than 1 character.
	 * @param columnCharDef
	 * @throws IllegalArgumentException
	 */
	public void setColumnCharDefWithCheck(String columnCharDef) throws IllegalArgumentException {
		// Check length
		if ((columnCharDef != null) && (columnCharDef.length() > 1)) throw new IllegalArgumentException("Value too long for field columnCharDef; limit = 1");
		// As with columnChar, null and strings of up to 1 character are stored.
		setValue(COLUMN_CHAR_DEF, columnCharDef);
	}

	/**
	 * Getter for field: columnCharDef; default 'A'
	 * @return String
	 */
	public String getColumnCharDef() {
		return getStringValue(COLUMN_CHAR_DEF, "A");
	}

	/**
	 * Setter for field: columnVarchar
	 * @param columnVarchar
	 */
	public void setColumnVarchar(String columnVarchar) {
		setValue(COLUMN_VARCHAR, columnVarchar);
	}

	/**
	 * Setter for field: columnVarchar; rejects values longer than 10 characters.
	 * @param columnVarchar
	 * @throws IllegalArgumentException
	 */
	public void setColumnVarcharWithCheck(String columnVarchar) throws IllegalArgumentException {
		// Check length
		if ((columnVarchar != null) && (columnVarchar.length() > 10)) throw new IllegalArgumentException("Value too long for field columnVarchar; limit = 10");
		// null and strings of up to 10 characters are stored. For example, "abcdefghij" passes but
		// "abcdefghijk" throws.
		setValue(COLUMN_VARCHAR, columnVarchar);
	}

	/**
	 * Getter for field: columnVarchar
	 * @return String
	 */
	public String getColumnVarchar() {
		return getStringValue(COLUMN_VARCHAR);
	}

	/**
	 * Setter for field: columnTimestamp
	 * @param columnTimestamp
	 */
	public void setColumnTimestamp(long columnTimestamp) {
		setValue(COLUMN_TIMESTAMP, columnTimestamp);
	}

	/**
	 * Setter for field: columnTimestamp, taking a Date
	 * @param columnTimestamp
	 */
	public void setColumnTimestampAsDate(Date columnTimestamp) {
		// This writes the same column as setColumnTimestamp, so the last call of either one wins.
		setTimestampValueAsDate(COLUMN_TIMESTAMP, columnTimestamp);
	}

	/**
	 * Getter for field: columnTimestamp
	 * @return long
	 */
	public long getColumnTimestamp() {
		return getTimestampValue(COLUMN_TIMESTAMP);
	}

	/**
	 * Getter for field: columnTimestamp as Date
	 * @return Date
	 */
	public Date getColumnTimestampAsDate() {
		return getTimestampValueAsDate(COLUMN_TIMESTAMP);
	}

	/**
	 * Setter for field: columnLongvarbinary
	 * @param columnLongvarbinary
	 */
	public void setColumnLongvarbinary(byte[] columnLongvarbinary) {
		setValue(COLUMN_LONGVARBINARY, columnLongvarbinary);
	}

	/**
	 * Getter for field: columnLongvarbinary
	 * @return byte[]
	 */
	public byte[] getColumnLongvarbinary() {
		return getByteArrayValue(COLUMN_LONGVARBINARY);
	}

	/**
	 * Setter for field: columnJiveDataId
	 * @param columnJiveDataId
	 */
	public void setColumnJiveDataId(JiveDataID columnJiveDataId) {
		setValue(COLUMN_JIVE_DATA_ID, columnJiveDataId);
	}

	/**
	 * Setter for field: columnJiveDataId; rejects 'null'.
	 * @param columnJiveDataId
	 * @throws IllegalArgumentException
	 */
	public void setColumnJiveDataIdWithCheck(JiveDataID columnJiveDataId) throws IllegalArgumentException {
		// Check 'null'
		if (columnJiveDataId == null) throw new IllegalArgumentException("Value can't be null columnJiveDataId");
		setValue(COLUMN_JIVE_DATA_ID, columnJiveDataId);
	}

	/**
	 * Getter for field: columnJiveDataId
	 * @return JiveDataID
	 */
	public JiveDataID getColumnJiveDataId() {
		return getJiveDataIDValue(COLUMN_JIVE_DATA_ID);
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
	public boolean isModified(JiveTestTableAll compareTo) {
		// Check for 'null'
		if (compareTo == null) return true;

		// Now compare the single fields
		if (this.getJiveDataID() != compareTo.getJiveDataID()) return true;
		if (this.getColumnInteger() != compareTo.getColumnInteger()) return true;
		if (this.getColumnIntegerDef() != compareTo.getColumnIntegerDef()) return true;
		if (this.getColumnBigint() != compareTo.getColumnBigint()) return true;
		if (this.getColumnBigintDef() != compareTo.getColumnBigintDef()) return true;
		// Plain != on doubles means NaN always counts as a change, and 0.0 equals -0.0.
		if (this.getColumnDouble() != compareTo.getColumnDouble()) return true;
		if (this.getColumnDoubleDef() != compareTo.getColumnDoubleDef()) return true;
		if (this.isColumnBoolean() != compareTo.isColumnBoolean()) return true;
		if (!Objects.equals(this.getColumnChar(), compareTo.getColumnChar())) return true;
		if (!Objects.equals(this.getColumnCharDef(), compareTo.getColumnCharDef())) return true;
		if (!Objects.equals(this.getColumnVarchar(), compareTo.getColumnVarchar())) return true;
		// The timestamp goes through timestampValueEquals rather than !=, unlike the other long
		// columns here.
		if (!timestampValueEquals(this.getColumnTimestamp(), compareTo.getColumnTimestamp())) return true;
		// Now handle 'byte[]' type
		if (!Arrays.equals(this.getColumnLongvarbinary(), compareTo.getColumnLongvarbinary())) return true;

		// Objects.equals treats two nulls as equal and a single null as a change, without
		// throwing.
		if (!Objects.equals(this.getColumnJiveDataId(), compareTo.getColumnJiveDataId())) return true;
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
		// The hash folds the 64-bit id into 32 bits by XOR of its high and low halves. For id
		// 4294967297 (2^32+1), 1 ^ (2^32+1) = 2^32, which casts to 0, so the result is 31, the
		// same as for id 0.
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
		if (!(obj instanceof JiveTestTableAll)) return false;
		final JiveTestTableAll compareTo = (JiveTestTableAll) obj;

		// An id of 0 makes this object unequal to everything but the same reference, even another
		// object with id 0.
		if (getJiveDataID() == 0L) return false;
		// Equality depends only on jiveDataID. Use isModified to compare column contents.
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
		sb.append("JiveTestTableAll\n");
		for (String columnName : COLUMN_NAMES) {
			sb.append(columnName);
			sb.append(": ");
			sb.append(getValue(columnName));
			sb.append("\n");
		}
		return sb.toString();
	}

}

package com.fenvonor.jiveX.general.data.pojo;

import com.fenvonor.jiveX.general.data.JiveDataID;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * One row of the composite-key table: equals and hashCode use only primaryKeyA and primaryKeyB,
 * while isModified also compares value.
 */
@XmlRootElement(name = "JiveTestCombinedKey")
@XmlAccessorType(XmlAccessType.FIELD)
public class JiveTestCombinedKey extends DatabaseBaseData {
	private static final long serialVersionUID = -6468251297145553405L;

	public static final String TABLE_NAME = "JiveTestCombinedKey";


	// Column names

	/**
	 * Table primary key
	 */
	public static final String PRIMARY_KEY_A = "primaryKeyA";

	/**
	 * Table primary key
	 */
	public static final String PRIMARY_KEY_B = "primaryKeyB";

	/**
	 * Regular table value
	 */
	public static final String VALUE = "value";


	/**
	 * List with all field names
	 */
	public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<String>(); // NOSONAR 

	static {
		// This order is the order toString prints columns in, and the order getCaseSensitiveName
		// searches them in.
		COLUMN_NAMES.add(PRIMARY_KEY_A);
		COLUMN_NAMES.add(PRIMARY_KEY_B);
		COLUMN_NAMES.add(VALUE);
	}


	// Default values

	/**
	 * Default constructor
	 */
	public JiveTestCombinedKey() {
		// Default values
		setValue(0);
	}

	/**
	 * Copy constructor
	 * @param copyFrom
	 */
	public JiveTestCombinedKey(JiveTestCombinedKey copyFrom) {
		// No defaults are set here, so a copy gets its value from copyFrom rather than from the 0
		// set by the default constructor.
		super(copyFrom);
	}


	// Setter / getter

	/**
	 * Setter for field: primaryKeyA
	 * @param primaryKeyA
	 */
	public void setPrimaryKeyA(JiveDataID primaryKeyA) {
		setValue(PRIMARY_KEY_A, primaryKeyA);
	}

	/**
	 * Setter for field: primaryKeyA; rejects 'null'.
	 * @param primaryKeyA
	 * @throws IllegalArgumentException
	 */
	public void setPrimaryKeyAWithCheck(JiveDataID primaryKeyA) throws IllegalArgumentException {
		// Check 'null'
		if (primaryKeyA == null) throw new IllegalArgumentException("Value can't be null primaryKeyA");
		setValue(PRIMARY_KEY_A, primaryKeyA);
	}

	/**
	 * Getter for field: primaryKeyA
	 * @return JiveDataID
	 */
	public JiveDataID getPrimaryKeyA() {
		return getJiveDataIDValue(PRIMARY_KEY_A);
	}

	/**
	 * Setter for field: primaryKeyB
	 * @param primaryKeyB
	 */
	public void setPrimaryKeyB(String primaryKeyB) {
		setValue(PRIMARY_KEY_B, primaryKeyB);
	}

	/**
	 * Setter for field: primaryKeyB; rejects 'null' and values longer than 36 characters.
	 * @param primaryKeyB
	 * @throws IllegalArgumentException
	 */
	public void setPrimaryKeyBWithCheck(String primaryKeyB) throws IllegalArgumentException {
		// Check length
		if ((primaryKeyB != null) && (primaryKeyB.length() > 36)) throw new IllegalArgumentException("Value too long for field primaryKeyB; limit = 36");
		// Check 'null'
		if (primaryKeyB == null) throw new IllegalArgumentException("Value can't be null primaryKeyB");
		setValue(PRIMARY_KEY_B, primaryKeyB);
	}

	/**
	 * Getter for field: primaryKeyB
	 * @return String
	 */
	public String getPrimaryKeyB() {
		return getStringValue(PRIMARY_KEY_B);
	}

	/**
	 * Setter for field: value
	 * @param value
	 */
	public void setValue(int value) {
		setValue(VALUE, Integer.valueOf(value));
	}

	/**
	 * Getter for field: value
	 * @return int
	 */
	public int getValue() {
		// An unset value reads as 0, the same number the default constructor stores, so both cases
		// look alike to callers and to isModified.
		return getIntegerValue(VALUE, 0);
	}


	/**
	 * Returns the case sensitive column name
	 * @param columnName The column name is case insensitive
	 * @return The column name with 'correct' case; 'null' if unknown.
	 */
	public String getCaseSensitiveName(String columnName) {
		// Matching ignores case, and the first listed name that matches wins. A null columnName
		// never matches, so it yields null.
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
	public boolean isModified(JiveTestCombinedKey compareTo) {
		// Check for 'null'
		if (compareTo == null) return true;

		// Now compare the single fields
		if (!Objects.equals(this.getPrimaryKeyA(), compareTo.getPrimaryKeyA())) return true;
		if (!Objects.equals(this.getPrimaryKeyB(), compareTo.getPrimaryKeyB())) return true;
		// value is not part of equals, so two rows with the same key can be equal and still report
		// a modification here.
		if (this.getValue() != compareTo.getValue()) return true;
		return false;
	}


	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only the two key parts feed the hash, matching equals. A null part contributes 0 instead
		// of throwing.
		result = prime * result + ((getPrimaryKeyA() == null) ? 0 : getPrimaryKeyA().hashCode());

		final String stringValue = getPrimaryKeyB();
		result = prime * result + ((stringValue == null) ? 0 : stringValue.hashCode());
		return result;
	}


	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)	 */
	@Override
	public boolean equals(Object obj) {
		// Check for same reference
		if (this == obj) return true;
		// Check object type
		if (!(obj instanceof JiveTestCombinedKey)) return false;
		final JiveTestCombinedKey compareTo = (JiveTestCombinedKey) obj;

		// A null key part makes this object unequal to everything except the same reference,
		// including a copy with identical fields.
		if (getPrimaryKeyA() == null) return false;
		if (!getPrimaryKeyA().equals(compareTo.getPrimaryKeyA())) {
			return false;
		}
		// The same rule applies to primaryKeyB: if it is null, only the same reference is equal.
		if (getPrimaryKeyB() == null) return false;
		if (!getPrimaryKeyB().equals(compareTo.getPrimaryKeyB())) {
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
		sb.append("JiveTestCombinedKey\n");
		for (String columnName : COLUMN_NAMES) {
			sb.append(columnName);
			sb.append(": ");
			sb.append(getValue(columnName));
			sb.append("\n");
		}
		return sb.toString();
	}

}

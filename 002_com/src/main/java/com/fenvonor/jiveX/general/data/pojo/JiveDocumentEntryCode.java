/*
 * Maps one code row onto the column-keyed storage inherited from DatabaseBaseData: each typed
 * getter and setter reads or writes one value under its column-name constant. COLUMN_NAMES fixes a
 * column order that getCaseSensitiveName and toString walk, and isModified checks the same columns
 * in the same order. Plain setters store any value, while the WithCheck setters first enforce a
 * length limit and reject null. equals and hashCode rest only on the row's own ID, while
 * isModified compares every column.
 */
package com.fenvonor.jiveX.general.data.pojo;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * With FIELD access, JAXB binds the class's fields directly, so the accessors below take no part
 * in the XML mapping.
 */
@XmlRootElement(name = "JiveDocumentEntryCode")
@XmlAccessorType(XmlAccessType.FIELD)
public class JiveDocumentEntryCode extends DatabaseBaseData {

	private static final long serialVersionUID = 7947945049639620143L;
	public final static String TABLE_NAME = "JiveDocumentEntryCode";
	public final static String JIVE_DOCUMENT_ENTRY_CODE_ID = "jiveDocumentEntryCodeID";
	public final static String JIVE_DOCUMENT_ENTRY_ID = "jiveDocumentEntryID"; 
	public final static String VALUE_SET_CONCEPT_CODE = "valueSetConceptCode"; 
	public final static String VALUE_SET_CONCEPT_CODE_SYSTEM = "valueSetConceptCodeSystem"; 
	public final static String VALUE_SET_CONCEPT_CODE_SYSTEM_VERSION = "valueSetConceptCodeSystemVersion"; 
	public final static String CODE_TYPE = "codeType"; 
	
	/**
	 * Filled once by the static block below; the insertion order sets the line order of toString
	 * and the search order of getCaseSensitiveName. The list is public and mutable, so any change
	 * made to it at runtime changes both.
	 */
	public final static List<String> COLUMN_NAMES = new CopyOnWriteArrayList<>();

	static {
		COLUMN_NAMES.add(JIVE_DOCUMENT_ENTRY_CODE_ID);
		COLUMN_NAMES.add(JIVE_DOCUMENT_ENTRY_ID);
		COLUMN_NAMES.add(VALUE_SET_CONCEPT_CODE);
		COLUMN_NAMES.add(VALUE_SET_CONCEPT_CODE_SYSTEM);
		COLUMN_NAMES.add(VALUE_SET_CONCEPT_CODE_SYSTEM_VERSION);
		COLUMN_NAMES.add(CODE_TYPE);
	}

	public JiveDocumentEntryCode() {
		super();
	}

	/**
	 * Copying is left entirely to the DatabaseBaseData copy constructor; no column is copied here.
	 */
	public JiveDocumentEntryCode(JiveDocumentEntryCode copyFrom) {
		super(copyFrom);
	}

	/**
	 * The ID is stored under its column-name key like any other value, and the getter reads it
	 * back through getLongValue.
	 */
	public void setJiveDocumentEntryCodeID(final long jiveDocumentEntryCodeID) {
		setValue(JIVE_DOCUMENT_ENTRY_CODE_ID, jiveDocumentEntryCodeID);
	}

	public long getJiveDocumentEntryCodeID() {
		return getLongValue(JIVE_DOCUMENT_ENTRY_CODE_ID);
	}

	public void setJiveDocumentEntryID(final long jiveDocumentEntryID) {
		setValue(JIVE_DOCUMENT_ENTRY_ID, jiveDocumentEntryID);
	}

	public long getJiveDocumentEntryID() {
		return getLongValue(JIVE_DOCUMENT_ENTRY_ID);
	}

	public void setValueSetConceptCode(final String valueSetConceptCode) {
		setValue(VALUE_SET_CONCEPT_CODE, valueSetConceptCode);
	}

	/**
	 * The length test runs before the null test, but both throw before anything is stored. A
	 * 51-character string gets the "too long" message, null gets the "can't be null" message, and
	 * a 50-character or empty string is stored.
	 */
	public void setValueSetConceptCodeWithCheck(final String valueSetConceptCode) throws IllegalArgumentException {
		// Check data length
		if ((valueSetConceptCode != null) && (valueSetConceptCode.length() > 50)) {
			throw new IllegalArgumentException("Value too long for field valueSetConceptCode; limit = 50");
		}
		// Check mandatory
		if (valueSetConceptCode == null) {
			throw new IllegalArgumentException("Value can't be null valueSetConceptCode");
		}

		setValue(VALUE_SET_CONCEPT_CODE, valueSetConceptCode);
	}

	public String getValueSetConceptCode() {
		return getStringValue(VALUE_SET_CONCEPT_CODE);
	}

	public void setValueSetConceptCodeSystem(final String valueSetConceptCodeSystem) {
		setValue(VALUE_SET_CONCEPT_CODE_SYSTEM, valueSetConceptCodeSystem);
	}

	/**
	 * Same pattern as the concept code check, but the limit is 100 characters; null is still
	 * rejected.
	 */
	public void setValueSetConceptCodeSystemWithCheck(final String valueSetConceptCodeSystem) throws IllegalArgumentException {
		// Check data length
		if ((valueSetConceptCodeSystem != null) && (valueSetConceptCodeSystem.length() > 100)) {
			throw new IllegalArgumentException("Value too long for field valueSetConceptCodeSystem; limit = 100");
		}
		// Check mandatory
		if (valueSetConceptCodeSystem == null) {
			throw new IllegalArgumentException("Value can't be null valueSetConceptCodeSystem");
		}

		setValue(VALUE_SET_CONCEPT_CODE_SYSTEM, valueSetConceptCodeSystem);
	}

	public String getValueSetConceptCodeSystem() {
		return getStringValue(VALUE_SET_CONCEPT_CODE_SYSTEM);
	}

	public void setValueSetConceptCodeSystemVersion(final String valueSetConceptCodeSystemVersion) {
		setValue(VALUE_SET_CONCEPT_CODE_SYSTEM_VERSION, valueSetConceptCodeSystemVersion);
	}

	/**
	 * Limit of 50 characters; null is rejected, so this column is treated as mandatory when set
	 * through this method.
	 */
	public void setValueSetConceptCodeSystemVersionWithCheck(final String valueSetConceptCodeSystemVersion)
			throws IllegalArgumentException {
		// Check data length
		if ((valueSetConceptCodeSystemVersion != null) && (valueSetConceptCodeSystemVersion.length() > 50)) {
			throw new IllegalArgumentException("Value too long for field valueSetConceptCodeSystemVersion; limit = 50");
		}
		// Check mandatory
		if (valueSetConceptCodeSystemVersion == null) {
			throw new IllegalArgumentException("Value can't be null valueSetConceptCodeSystemVersion");
		}

		setValue(VALUE_SET_CONCEPT_CODE_SYSTEM_VERSION, valueSetConceptCodeSystemVersion);
	}

	public String getValueSetConceptCodeSystemVersion() {
		return getStringValue(VALUE_SET_CONCEPT_CODE_SYSTEM_VERSION);
	}

	public void setCodeType(final String codeType) {
		setValue(CODE_TYPE, codeType);
	}

	/**
	 * Limit of 50 characters with null rejected. Nothing here checks the text against the
	 * JiveDocumentEntryCodeType values.
	 */
	public void setCodeTypeWithCheck(final String codeType) throws IllegalArgumentException {
		// Check data length
		if ((codeType != null) && (codeType.length() > 50)) {
			throw new IllegalArgumentException("Value too long for field codeType; limit = 50");
		}
		// Check mandatory
		if (codeType == null) {
			throw new IllegalArgumentException("Value can't be null codeType");
		}

		setValue(CODE_TYPE, codeType);
	}

	public String getCodeType() {
		return getStringValue(CODE_TYPE);
	}

	/**
	 * Matching ignores case but returns the spelling held in COLUMN_NAMES, so "CODETYPE" yields
	 * "codeType". An unknown name, or null, matches nothing and yields null.
	 */
	public String getCaseSensitiveName(final String columnName) {
		for (String originalName : COLUMN_NAMES) {
			if (originalName.equalsIgnoreCase(columnName)) {
				return originalName;
			}
		}
		return null; // the column name was not found
	}

	/**
	 * Returns true at the first column that differs, in column order, and a null argument counts
	 * as modified. Objects.equals treats two nulls as equal, so null against null is unchanged,
	 * but null against an empty string is a change.
	 */
	public boolean isModified(JiveDocumentEntryCode compareTo) {
		if (compareTo == null) {
			return true;
		}

		if (getJiveDocumentEntryCodeID() != compareTo.getJiveDocumentEntryCodeID()) {
			return true;
		}

		if (getJiveDocumentEntryID() != compareTo.getJiveDocumentEntryID()) {
			return true;
		}

		if (!(Objects.equals(getValueSetConceptCode(), compareTo.getValueSetConceptCode()))) {
			return true;
		}
		
		if (!(Objects.equals(getValueSetConceptCodeSystem(), compareTo.getValueSetConceptCodeSystem()))) {
			return true;
		}

		if (!(Objects.equals(getValueSetConceptCodeSystemVersion(), compareTo.getValueSetConceptCodeSystemVersion()))) {
			return true;
		}

		if (!(Objects.equals(getCodeType(), compareTo.getCodeType()))) {
			return true;
		}

		return false;
	}

	/*
	 * The primary key is the jiveDocumentEntryCodeID; the hashCode is derived
	 * from it.
	 */
	@Override
	public int hashCode() {
		// Folds the 64-bit ID into an int by XOR-ing its high and low halves. ID 5 gives 31 * 1 +
		// 5 = 36, and ID 4294967296 (2^32) folds to 1 and gives 32.
		final int prime = 31;
		int result = 1;
		long longValue = getJiveDocumentEntryCodeID();
		result = prime * result + (int) (longValue ^ (longValue >>> 32));
		return result;
	}

	/*
	 * The primary key is the jiveDocumentEntryCodeID.
	 */

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (!(obj instanceof JiveDocumentEntryCode)) {
			return false;
		}
		JiveDocumentEntryCode compareTo = (JiveDocumentEntryCode) obj;

		// If the id = 0 this is based on a new non-saved entry so they are not
		// the same
		// This makes the equals based on the DB ID meaningless
		if (getJiveDocumentEntryCodeID() == 0) {
			return false;
		}

		// Check the actual IDs (which must be non-zero)
		if (getJiveDocumentEntryCodeID() != compareTo.getJiveDocumentEntryCodeID()) {
			return false;
		}

		return true;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("JiveDocumentEntryCode\n");

		// One "name: value" line per column, in COLUMN_NAMES order, after a header line naming the
		// class.
		for (String columnName : COLUMN_NAMES) {
			sb.append(columnName);
			sb.append(": ");
			sb.append(getValue(columnName));
			sb.append("\n");
		}

		return sb.toString();
	}

}

/*
 * Maps one identifier row onto the column-keyed storage inherited from DatabaseBaseData, reading
 * and writing each value under its column-name constant. COLUMN_NAMES gives the column order
 * walked by getCaseSensitiveName and toString; isModified checks the same columns in that order.
 * The WithCheck setters enforce a 100-character limit, but only the identifier itself rejects
 * null. equals and hashCode depend only on the row's own ID, while isModified compares every
 * column.
 */
package com.fenvonor.jiveX.general.data.pojo;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * FIELD access makes JAXB bind the class's fields rather than these getters and setters.
 */
@XmlRootElement(name = "JiveDocumentEntryIdentifier")
@XmlAccessorType(XmlAccessType.FIELD)
public class JiveDocumentEntryIdentifier extends DatabaseBaseData {

	private static final long serialVersionUID = 4959106789643516426L;
	public final static String TABLE_NAME = "JiveDocumentEntryIdentifier";
	public final static String JIVE_DOCUMENT_ENTRY_IDENTIFIER_ID = "jiveDocumentEntryIdentifierID";
	public final static String JIVE_DOCUMENT_ENTRY_ID = "jiveDocumentEntryID";
	public final static String DOCUMENT_IDENTIFIER = "documentIdentifier";
	public final static String DOCUMENT_IDENTIFIER_AUTHORITY = "documentIdentifierAuthority";
	public final static String DOCUMENT_IDENTIFIER_TYPE = "documentIdentifierType";

	/**
	 * Filled once by the static block below. This order sets both the output order of toString and
	 * the search order of getCaseSensitiveName, and since the list is public and mutable, changes
	 * to it affect both.
	 */
	public final static List<String> COLUMN_NAMES = new CopyOnWriteArrayList<>();

	static {
		COLUMN_NAMES.add(JIVE_DOCUMENT_ENTRY_IDENTIFIER_ID);
		COLUMN_NAMES.add(JIVE_DOCUMENT_ENTRY_ID);
		COLUMN_NAMES.add(DOCUMENT_IDENTIFIER);
		COLUMN_NAMES.add(DOCUMENT_IDENTIFIER_AUTHORITY);
		COLUMN_NAMES.add(DOCUMENT_IDENTIFIER_TYPE);
	}

	public JiveDocumentEntryIdentifier() {
		super();
	}

	/**
	 * All copying happens in the DatabaseBaseData copy constructor; nothing is copied here.
	 */
	public JiveDocumentEntryIdentifier(JiveDocumentEntryIdentifier copyFrom) {
		super(copyFrom);
	}

	/**
	 * The ID goes into the same column-keyed store as the other values and is read back through
	 * getLongValue.
	 */
	public void setJiveDocumentEntryIdentifierID(final long jiveDocumentEntryIdentifierID) {
		setValue(JIVE_DOCUMENT_ENTRY_IDENTIFIER_ID, jiveDocumentEntryIdentifierID);
	}

	public long getJiveDocumentEntryIdentifierID() {
		return getLongValue(JIVE_DOCUMENT_ENTRY_IDENTIFIER_ID);
	}

	public void setJiveDocumentEntryID(final long jiveDocumentEntryID) {
		setValue(JIVE_DOCUMENT_ENTRY_ID, jiveDocumentEntryID);
	}

	public long getJiveDocumentEntryID() {
		return getLongValue(JIVE_DOCUMENT_ENTRY_ID);
	}

	public void setDocumentIdentifier(final String documentIdentifier) {
		setValue(DOCUMENT_IDENTIFIER, documentIdentifier);
	}

	/**
	 * Length is checked before null, but both checks throw before any value is stored. A
	 * 101-character string gets the "too long" message, null gets the "can't be null" message, and
	 * an empty string is stored.
	 */
	public void setDocumentIdentifierWithCheck(final String documentIdentifier) throws IllegalArgumentException {
		// Check data length
		if ((documentIdentifier != null) && (documentIdentifier.length() > 100)) {
			throw new IllegalArgumentException("Value too long for field documentIdentifier; limit = 100");
		}
		// Check mandatory
		if (documentIdentifier == null) {
			throw new IllegalArgumentException("Value can't be null documentIdentifier");
		}

		setValue(DOCUMENT_IDENTIFIER, documentIdentifier);
	}

	public String getDocumentIdentifier() {
		return getStringValue(DOCUMENT_IDENTIFIER);
	}

	public void setDocumentIdentifierAuthority(final String documentIdentifierAuthority) {
		setValue(DOCUMENT_IDENTIFIER_AUTHORITY, documentIdentifierAuthority);
	}

	/**
	 * Only the length is checked here. Null passes through and is stored, so this column is
	 * optional even through the checked setter.
	 */
	public void setDocumentIdentifierAuthorityWithCheck(final String documentIdentifierAuthority)
			throws IllegalArgumentException {
		// Check data length
		if ((documentIdentifierAuthority != null) && (documentIdentifierAuthority.length() > 100)) {
			throw new IllegalArgumentException("Value too long for field documentIdentifierAuthority; limit = 100");
		}

		setValue(DOCUMENT_IDENTIFIER_AUTHORITY, documentIdentifierAuthority);
	}

	public String getDocumentIdentifierAuthority() {
		return getStringValue(DOCUMENT_IDENTIFIER_AUTHORITY);
	}

	public void setDocumentIdentifierType(final String documentIdentifierType) {
		setValue(DOCUMENT_IDENTIFIER_TYPE, documentIdentifierType);
	}

	/**
	 * Same as the authority setter: 100-character limit, and null is accepted and stored.
	 */
	public void setDocumentIdentifierTypeWithCheck(final String documentIdentifierType) throws IllegalArgumentException {
		// Check data length
		if ((documentIdentifierType != null) && (documentIdentifierType.length() > 100)) {
			throw new IllegalArgumentException("Value too long for field documentIdentifierType; limit = 100");
		}

		setValue(DOCUMENT_IDENTIFIER_TYPE, documentIdentifierType);
	}

	public String getDocumentIdentifierType() {
		return getStringValue(DOCUMENT_IDENTIFIER_TYPE);
	}

	/**
	 * Case-insensitive match that returns the canonical spelling, so "DOCUMENTIDENTIFIER" yields
	 * "documentIdentifier". An unknown name or null returns null.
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
	 * A null argument counts as modified; otherwise this returns true at the first differing
	 * column. Two null strings compare equal, while null against an empty string counts as a
	 * change.
	 */
	public boolean isModified(JiveDocumentEntryIdentifier compareTo) {
		if (compareTo == null) {
			return true;
		}

		if (getJiveDocumentEntryIdentifierID() != compareTo.getJiveDocumentEntryIdentifierID()) {
			return true;
		}

		if (getJiveDocumentEntryID() != compareTo.getJiveDocumentEntryID()) {
			return true;
		}
	
		if (!(Objects.equals(getDocumentIdentifier(), compareTo.getDocumentIdentifier()))) {
			return true;
		}

		if (!(Objects.equals(getDocumentIdentifierAuthority(), compareTo.getDocumentIdentifierAuthority()))) {
			return true;
		}

		if (!(Objects.equals(getDocumentIdentifierType(), compareTo.getDocumentIdentifierType()))) {
			return true;
		}
		
		return false;
	}

	/*
	 * The primary key is the jiveDocumentEntryIdentifierID; the hashCode is
	 * derived from it.
	 */
	@Override
	public int hashCode() {
		// XOR-folds the 64-bit ID into an int. ID 7 gives 31 + 7 = 38, and ID 0 gives 31.
		final int prime = 31;
		int result = 1;
		long longValue = getJiveDocumentEntryIdentifierID();
		result = prime * result + (int) (longValue ^ (longValue >>> 32));
		return result;
	}

	/*
	 * The primary key is the jiveDocumentEntryIdentifierID.
	 */

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (!(obj instanceof JiveDocumentEntryIdentifier)) {
			return false;
		}
		JiveDocumentEntryIdentifier compareTo = (JiveDocumentEntryIdentifier) obj;

		// If the id = 0 this is based on a new non-saved entry so they are not
		// the same
		// This makes the equals based on the DB ID meaningless
		if (getJiveDocumentEntryIdentifierID() == 0) {
			return false;
		}

		// Check the actual IDs (which must be non-zero)
		if (getJiveDocumentEntryIdentifierID() != compareTo.getJiveDocumentEntryIdentifierID()) {
			return false;
		}

		return true;
	}	

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("JiveDocumentEntryIdentifier\n");

		// Prints a header line, then one "name: value" line per column in COLUMN_NAMES order.
		for (String columnName : COLUMN_NAMES) {
			sb.append(columnName);
			sb.append(": ");
			sb.append(getValue(columnName));
			sb.append("\n");
		}

		return sb.toString();
	}

}

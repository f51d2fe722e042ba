/*
 * Holds one row of the JiveDocumentPart table as a set of values keyed by the column-name
 * constants. Every getter and setter passes its key to the inherited setValue and get...Value
 * methods rather than keeping fields of its own. COLUMN_NAMES lists the sixteen columns in a fixed
 * order, which toString, getCaseSensitiveName and isModified all follow. Plain setters store any
 * value, while the WithCheck variants reject strings over a column length limit before storing.
 * equals and hashCode rest on the part ID alone, whereas isModified compares every column to
 * detect changes.
 */
package com.fenvonor.jiveX.general.data.pojo;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * DatabaseBaseData for table
 * {@link #TABLE_NAME TABLE_NAME} in Package com.fenvonor.jiveX.general.data.pojo.
 *
 */
@XmlRootElement(name = "JiveDocumentPart")
@XmlAccessorType(XmlAccessType.FIELD)
public class JiveDocumentPart extends DatabaseBaseData {
	private static final long serialVersionUID = 744422967703221874L;
	/**
	 * Printed as the first line of toString.
	 */
	public static final String TABLE_NAME = "JiveDocumentPart";
	
	/**
	 * Each constant is both the column name and the key its value is stored under, so renaming one
	 * changes the key that its getter and setter use.
	 */
	public static final String JIVE_DOCUMENT_PART_ID = "jiveDocumentPartID";
	public static final String JIVE_DOCUMENT_ENTRY_ID = "jiveDocumentEntryID";
	public static final String DOCUMENT_PART_NUMBER = "documentPartNumber";
	public static final String DOCUMENT_PART_HASHCODE = "documentPartHashcode";
	public static final String DOCUMENT_PART_HASHCODE_ALGORITHM = "documentPartHashcodeAlgorithm";
	public static final String DOCUMENT_PART_HASHCODE_ENCODING = "documentPartHashcodeEncoding";
	public static final String DOCUMENT_PART_SIZE = "documentPartSize";
	public static final String DOCUMENT_PART_INSERT_DATE_TIME = "documentPartInsertDateTime";
	public static final String DOCUMENT_PART_LAST_UPDATE_DATE_TIME = "documentPartLastUpdateDateTime";
	public static final String DOCUMENT_PART_ORIGIN_HASHCODE = "documentPartOriginHashcode";
	public static final String DOCUMENT_PART_ORIGIN_HASHCODE_ALGORITHM = "documentPartOriginHashcodeAlgorithm";
	public static final String DOCUMENT_PART_ORIGIN_HASHCODE_ENCODING = "documentPartOriginHashcodeEncoding";
	public static final String DOCUMENT_PART_ORIGIN_SIZE = "documentPartOriginSize";
	public static final String DOCUMENT_PART_ORIGIN_MIME_TYPE = "documentPartOriginMimeType";
	public static final String DOCUMENT_PART_MIME_TYPE = "documentPartMimeType";
	public static final String SOP_INSTANCE_UID = "sopInstanceUID";

	/**
	 * Order matters: it is the order toString prints columns and the order getCaseSensitiveName
	 * searches. A CopyOnWriteArrayList lets readers iterate while another thread adds, without a
	 * ConcurrentModificationException.
	 */
	public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<String>();

	static {
		// Sixteen entries, one per constant above. A new column needs an entry here or toString
		// and getCaseSensitiveName will not see it.
		COLUMN_NAMES.add(JIVE_DOCUMENT_PART_ID);
		COLUMN_NAMES.add(JIVE_DOCUMENT_ENTRY_ID);
		COLUMN_NAMES.add(DOCUMENT_PART_NUMBER);
		COLUMN_NAMES.add(DOCUMENT_PART_HASHCODE);
		COLUMN_NAMES.add(DOCUMENT_PART_HASHCODE_ALGORITHM);
		COLUMN_NAMES.add(DOCUMENT_PART_HASHCODE_ENCODING);
		COLUMN_NAMES.add(DOCUMENT_PART_SIZE);
		COLUMN_NAMES.add(DOCUMENT_PART_INSERT_DATE_TIME);
		COLUMN_NAMES.add(DOCUMENT_PART_LAST_UPDATE_DATE_TIME);
		COLUMN_NAMES.add(DOCUMENT_PART_ORIGIN_HASHCODE);
		COLUMN_NAMES.add(DOCUMENT_PART_ORIGIN_HASHCODE_ALGORITHM);
		COLUMN_NAMES.add(DOCUMENT_PART_ORIGIN_HASHCODE_ENCODING);
		COLUMN_NAMES.add(DOCUMENT_PART_ORIGIN_SIZE);
		COLUMN_NAMES.add(DOCUMENT_PART_ORIGIN_MIME_TYPE);
		COLUMN_NAMES.add(DOCUMENT_PART_MIME_TYPE);
		COLUMN_NAMES.add(SOP_INSTANCE_UID);
	}
	
	public JiveDocumentPart() {
		// New parts start as part number 1, so a single-part document needs no explicit number.
		setDocumentPartNumber(1);
	}

	public JiveDocumentPart(JiveDocumentPart copyFrom) {
		// Unlike the no-argument constructor, this does not call setDocumentPartNumber; every
		// value, part number included, comes from the superclass copy constructor.
		super(copyFrom);
	}

	public void setJiveDocumentPartID(long jiveDocumentPartID) {
		setValue(JIVE_DOCUMENT_PART_ID, jiveDocumentPartID);
	}

	/**
	 * @return This Stores The Jive Document PartID
	 */

	public long getJiveDocumentPartID() {
		// Reads back whatever setJiveDocumentPartID stored under the same key; equals and hashCode
		// both depend on this value.
		return getLongValue(JIVE_DOCUMENT_PART_ID);
	}


	public void setJiveDocumentEntryID(long jiveDocumentEntryID) {
		setValue(JIVE_DOCUMENT_ENTRY_ID, jiveDocumentEntryID);
	}

	/**
	 * @return This Stores The Jive Document Entry ID
	 */

	public long getJiveDocumentEntryID() {
		return getLongValue(JIVE_DOCUMENT_ENTRY_ID);
	}


	public void setDocumentPartNumber(int documentPartNumber) {
		setValue(DOCUMENT_PART_NUMBER, documentPartNumber);
	}

	/**
	 * @return This Stores The Document Part Number (defaults to 1)
	 */

	public int getDocumentPartNumber() {
		// Passes 1 as the second argument, the same value the no-argument constructor stores.
		return getIntegerValue(DOCUMENT_PART_NUMBER, 1);
	}


	public void setDocumentPartHashcode(String documentPartHashcode) {
		setValue(DOCUMENT_PART_HASHCODE, documentPartHashcode);
	}

	/**
	 * @return This Stores The Hashcode Of The Document Part
	 */

	public String getDocumentPartHashcode() {
		return getStringValue(DOCUMENT_PART_HASHCODE);
	}


	public void setDocumentPartHashcodeAlgorithm(String documentPartHashcodeAlgorithm) {
		setValue(DOCUMENT_PART_HASHCODE_ALGORITHM, documentPartHashcodeAlgorithm);
	}

	public void setDocumentPartHashcodeAlgorithmWithCheck(String documentPartHashcodeAlgorithm) throws IllegalArgumentException  {
		// Null passes the length check and is stored. An 11-character value throws and leaves the
		// stored value unchanged, because setValue is never reached.
		if (documentPartHashcodeAlgorithm != null && documentPartHashcodeAlgorithm.length() > 10) {
			throw new IllegalArgumentException("Value too long for field documentPartHashcodeAlgorithm; limit = 10");
		}
		setValue(DOCUMENT_PART_HASHCODE_ALGORITHM, documentPartHashcodeAlgorithm);
	}

	/**
	 * @return This Stores The Used Hashcode Algorithm
	 */

	public String getDocumentPartHashcodeAlgorithm() {
		return getStringValue(DOCUMENT_PART_HASHCODE_ALGORITHM);
	}


	public void setDocumentPartHashcodeEncoding(String documentPartHashcodeEncoding) {
		setValue(DOCUMENT_PART_HASHCODE_ENCODING, documentPartHashcodeEncoding);
	}

	public void setDocumentPartHashcodeEncodingWithCheck(String documentPartHashcodeEncoding) throws IllegalArgumentException  {
		// The limit is 16 here versus 10 for the algorithm. A value of exactly 16 characters is
		// accepted, since only a length greater than 16 throws.
		if (documentPartHashcodeEncoding != null && documentPartHashcodeEncoding.length() > 16) {
			throw new IllegalArgumentException("Value too long for field documentPartHashcodeEncoding; limit = 16");
		}
		setValue(DOCUMENT_PART_HASHCODE_ENCODING, documentPartHashcodeEncoding);
	}

	/**
	 * @return This Stores The Encoding Of The Hashcode
	 */

	public String getDocumentPartHashcodeEncoding() {
		return getStringValue(DOCUMENT_PART_HASHCODE_ENCODING);
	}


	public void setDocumentPartSize(long documentPartSize) {
		setValue(DOCUMENT_PART_SIZE, documentPartSize);
	}

	/**
	 * @return This Stores The Size Of The Document Part
	 */

	public long getDocumentPartSize() {
		return getLongValue(DOCUMENT_PART_SIZE);
	}


	public void setDocumentPartInsertDateTime(long documentPartInsertDateTime) {
		setValue(DOCUMENT_PART_INSERT_DATE_TIME, documentPartInsertDateTime);
	}

	/**
	 * @return The Insert Date/Time of The Document Part
	 */

	public long getDocumentPartInsertDateTime() {
		return getLongValue(DOCUMENT_PART_INSERT_DATE_TIME);
	}


	public void setDocumentPartLastUpdateDateTime(long documentPartLastUpdateDateTime) {
		setValue(DOCUMENT_PART_LAST_UPDATE_DATE_TIME, documentPartLastUpdateDateTime);
	}

	/**
	 * @return The Last Update Date/Time of The Document Part
	 */

	public long getDocumentPartLastUpdateDateTime() {
		return getLongValue(DOCUMENT_PART_LAST_UPDATE_DATE_TIME);
	}


	public void setDocumentPartOriginHashcode(String documentPartOriginHashcode) {
		setValue(DOCUMENT_PART_ORIGIN_HASHCODE, documentPartOriginHashcode);
	}

	public void setDocumentPartOriginHashcodeWithCheck(String documentPartOriginHashcode) throws IllegalArgumentException  {
		// The limit of 255 is the widest of the checked columns; like the other length checks, it
		// lets null through.
		if (documentPartOriginHashcode != null && documentPartOriginHashcode.length() > 255) {
			throw new IllegalArgumentException("Value too long for field documentPartOriginHashcode; limit = 255");
		}
		setValue(DOCUMENT_PART_ORIGIN_HASHCODE, documentPartOriginHashcode);
	}

	/**
	 * @return This Stores The Hashcode Of The Original Document Part
	 */

	public String getDocumentPartOriginHashcode() {
		return getStringValue(DOCUMENT_PART_ORIGIN_HASHCODE);
	}


	public void setDocumentPartOriginHashcodeAlgorithm(String documentPartOriginHashcodeAlgorithm) {
		setValue(DOCUMENT_PART_ORIGIN_HASHCODE_ALGORITHM, documentPartOriginHashcodeAlgorithm);
	}

	public void setDocumentPartOriginHashcodeAlgorithmWithCheck(String documentPartOriginHashcodeAlgorithm) throws IllegalArgumentException  {
		// Same 10-character limit as the part's own algorithm column.
		if (documentPartOriginHashcodeAlgorithm != null && documentPartOriginHashcodeAlgorithm.length() > 10) {
			throw new IllegalArgumentException("Value too long for field documentPartOriginHashcodeAlgorithm; limit = 10");
		}
		setValue(DOCUMENT_PART_ORIGIN_HASHCODE_ALGORITHM, documentPartOriginHashcodeAlgorithm);
	}

	/**
	 * @return This Stores The Used Hashcode Algorithm Of The Original Document Part
	 */

	public String getDocumentPartOriginHashcodeAlgorithm() {
		return getStringValue(DOCUMENT_PART_ORIGIN_HASHCODE_ALGORITHM);
	}


	public void setDocumentPartOriginHashcodeEncoding(String documentPartOriginHashcodeEncoding) {
		setValue(DOCUMENT_PART_ORIGIN_HASHCODE_ENCODING, documentPartOriginHashcodeEncoding);
	}

	public void setDocumentPartOriginHashcodeEncodingWithCheck(String documentPartOriginHashcodeEncoding) throws IllegalArgumentException  {
		// Same 16-character limit as the part's own encoding column.
		if (documentPartOriginHashcodeEncoding != null && documentPartOriginHashcodeEncoding.length() > 16) {
			throw new IllegalArgumentException("Value too long for field documentPartOriginHashcodeEncoding; limit = 16");
		}
		setValue(DOCUMENT_PART_ORIGIN_HASHCODE_ENCODING, documentPartOriginHashcodeEncoding);
	}

	/**
	 * @return This Stores The Encoding Of The Original Hashcode
	 */

	public String getDocumentPartOriginHashcodeEncoding() {
		return getStringValue(DOCUMENT_PART_ORIGIN_HASHCODE_ENCODING);
	}


	public void setDocumentPartOriginSize(long documentPartOriginSize) {
		setValue(DOCUMENT_PART_ORIGIN_SIZE, documentPartOriginSize);
	}

	/**
	 * @return This Stores The Size Of The Original Document Part
	 */

	public long getDocumentPartOriginSize() {
		return getLongValue(DOCUMENT_PART_ORIGIN_SIZE);
	}


	public void setDocumentPartOriginMimeType(String documentPartOriginMimeType) {
		setValue(DOCUMENT_PART_ORIGIN_MIME_TYPE, documentPartOriginMimeType);
	}

	/**
	 * @return This Stores The Origin Mime Type Of The Document Part
	 */

	public String getDocumentPartOriginMimeType() {
		return getStringValue(DOCUMENT_PART_ORIGIN_MIME_TYPE);
	}


	public void setDocumentPartMimeType(String documentPartMimeType) {
		setValue(DOCUMENT_PART_MIME_TYPE, documentPartMimeType);
	}

	/**
	 * @return This Stores The Mime Type Of The Document Part
	 */

	public String getDocumentPartMimeType() {
		return getStringValue(DOCUMENT_PART_MIME_TYPE);
	}


	public void setSopInstanceUID(String sopInstanceUID) {
		setValue(SOP_INSTANCE_UID, sopInstanceUID);
	}

	public void setSopInstanceUIDWithCheck(String sopInstanceUID) throws IllegalArgumentException  {
		// This is the only checked setter that rejects null. A null value skips the length test
		// and then fails the null test, while a 65-character value fails the length test first.
		if (sopInstanceUID != null && sopInstanceUID.length() > 64) {
			throw new IllegalArgumentException("Value too long for field sopInstanceUID; limit = 64");
		}
		if (sopInstanceUID == null) {
			throw new IllegalArgumentException("Value can't be null sopInstanceUID");
		}
		setValue(SOP_INSTANCE_UID, sopInstanceUID);
	}

	/**
	 * @return This Stores The DICOM Sop Instance UID
	 */

	public String getSopInstanceUID() {
		return getStringValue(SOP_INSTANCE_UID);
	}

	
	/**
	 * @return the column name as stored in {@link #COLUMN_NAMES}, matched ignoring case, or null if unknown
	 */
	public String getCaseSensitiveName(String columnName) {
		// Linear scan in list order; for input "JIVEDOCUMENTPARTID" it returns
		// "jiveDocumentPartID". A null or unknown name matches nothing, since
		// equalsIgnoreCase(null) is false, and yields null.
		for (String originalName : COLUMN_NAMES) {
			if (originalName.equalsIgnoreCase(columnName)) {
				return originalName;
			}
		}
		return null;
	}

	public boolean isModified(JiveDocumentPart compareTo) {
		// A missing comparison target counts as a change, so a part with nothing to compare
		// against is reported as modified.
		if (compareTo == null) {
			return true;
		}
		// Fields are checked in COLUMN_NAMES order and the first difference returns. Primitives
		// use !=, while strings use Objects.equals, so two nulls compare equal and a null against
		// a value counts as a change.
		if (getJiveDocumentPartID() != compareTo.getJiveDocumentPartID()) {
			return true;
		}
		if (getJiveDocumentEntryID() != compareTo.getJiveDocumentEntryID()) {
			return true;
		}
		if (getDocumentPartNumber() != compareTo.getDocumentPartNumber()) {
			return true;
		}
		if (!Objects.equals(getDocumentPartHashcode(), compareTo.getDocumentPartHashcode())) {
			return true;
		}
		if (!Objects.equals(getDocumentPartHashcodeAlgorithm(), compareTo.getDocumentPartHashcodeAlgorithm())) {
			return true;
		}
		if (!Objects.equals(getDocumentPartHashcodeEncoding(), compareTo.getDocumentPartHashcodeEncoding())) {
			return true;
		}
		if (getDocumentPartSize() != compareTo.getDocumentPartSize()) {
			return true;
		}
		if (getDocumentPartInsertDateTime() != compareTo.getDocumentPartInsertDateTime()) {
			return true;
		}
		if (getDocumentPartLastUpdateDateTime() != compareTo.getDocumentPartLastUpdateDateTime()) {
			return true;
		}
		if (!Objects.equals(getDocumentPartOriginHashcode(), compareTo.getDocumentPartOriginHashcode())) {
			return true;
		}
		if (!Objects.equals(getDocumentPartOriginHashcodeAlgorithm(), compareTo.getDocumentPartOriginHashcodeAlgorithm())) {
			return true;
		}
		if (!Objects.equals(getDocumentPartOriginHashcodeEncoding(), compareTo.getDocumentPartOriginHashcodeEncoding())) {
			return true;
		}
		if (getDocumentPartOriginSize() != compareTo.getDocumentPartOriginSize()) {
			return true;
		}
		if (!Objects.equals(getDocumentPartOriginMimeType(), compareTo.getDocumentPartOriginMimeType())) {
			return true;
		}
		if (!Objects.equals(getDocumentPartMimeType(), compareTo.getDocumentPartMimeType())) {
			return true;
		}
		if (!Objects.equals(getSopInstanceUID(), compareTo.getSopInstanceUID())) {
			return true;
		}
		// Reached only when all sixteen columns match, including the ID and both timestamps.
		return false;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only the ID feeds the hash, matching equals. The long is folded into an int by XORing
		// its high and low halves, so ID 5 gives 5 ^ 0 = 5 and a result of 31 * 1 + 5 = 36.
		final long longValue = getJiveDocumentPartID();
		result = prime * result + (int) (longValue ^ (longValue >>> 32));
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		// Identity is checked first, so an object always equals itself, even when its ID is 0.
		if (this == obj) {
			return true;
		}
		// instanceof also returns false for null, so equals(null) is false without a separate
		// check.
		if (!(obj instanceof JiveDocumentPart)) {
			return false;
		}
		final JiveDocumentPart compareTo = (JiveDocumentPart) obj;
		// With an ID of 0, two distinct parts are never equal, even though they share the hash 31.
		if (getJiveDocumentPartID() == 0) {
			return false;
		}
		// Other columns are ignored, so two parts with the same nonzero ID are equal even if
		// isModified reports differences between them.
		if (getJiveDocumentPartID() != compareTo.getJiveDocumentPartID()) {
			return false;
		}
		return true;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		// The output is the table name on one line, followed by one "name: value" line per column;
		// a null from getValue appears as the text null.
		sb.append(TABLE_NAME);
		sb.append("\n");
		for (final String columnName : COLUMN_NAMES) {
			sb.append(columnName);
			sb.append(": ");
			sb.append(getValue(columnName));
			sb.append("\n");
		}
		return sb.toString();
	}

}

package com.fenvonor.jiveX.general.data.pojo;

import com.fenvonor.jiveX.general.data.JiveDataID;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Row of the URLShareEntry table. Values are stored in the base class under their column names,
 * and COLUMN_NAMES lists every column this class reads or writes.
 */
@XmlRootElement(name = "URLShareEntry")
@XmlAccessorType(XmlAccessType.FIELD)
public class URLShareEntry extends DatabaseBaseData {

	private static final long serialVersionUID = -4841724237537048168L;

	/**
	 * Table name of the database table
	 */
	public static final String TABLE_NAME = "URLShareEntry";

	/**
	 * Column name for jiveURLShareEntryID
	 */
	public static final String JIVE_URL_SHARE_ENTRY_ID = "jiveURLShareEntryID";

	/**
	 * Column name for jiveURLShareCodeID
	 */
	public static final String JIVE_URL_SHARE_CODE_ID = "jiveURLShareCodeID";

	/**
	 * Column name for studyInstanceUID
	 */
	public static final String STUDY_INSTANCE_UID = "studyInstanceUID";

	/**
	 * Column name for numberOfRelatedImagesSource
	 */
	public static final String NUMBER_OF_RELATED_IMAGES_SOURCE = "numberOfRelatedImagesSource";

	/**
	 * Column name for numberOfRelatedImagesLocal
	 */
	public static final String NUMBER_OF_RELATED_IMAGES_LOCAL = "numberOfRelatedImagesLocal";

	/**
	 * List of all the column names of this database table.
	 */
	public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<String>();

	static {
		// This order is the order toString prints and getCaseSensitiveName searches. A new column
		// needs a constant, an entry here, accessors and a check in isModified.
		COLUMN_NAMES.add(JIVE_URL_SHARE_ENTRY_ID);
		COLUMN_NAMES.add(JIVE_URL_SHARE_CODE_ID);
		COLUMN_NAMES.add(STUDY_INSTANCE_UID);
		COLUMN_NAMES.add(NUMBER_OF_RELATED_IMAGES_SOURCE);
		COLUMN_NAMES.add(NUMBER_OF_RELATED_IMAGES_LOCAL);
	}

	/**
	 * 
	 * Constructor with no parameter
	 */
	public URLShareEntry() {
		// Both image counts are stored as 0 here, so a new row holds explicit values rather than
		// relying on the getters' default.
		super();
		// init values
		this.setNumberOfRelatedImagesSource(0);
		this.setNumberOfRelatedImagesLocal(0);
	}

	/**
	 * Copy constructor
	 * 
	 * @param data
	 *            entry to copy from
	 */
	public URLShareEntry(URLShareEntry data) {
		// No defaults are set here, so the counts are whatever the source entry holds.
		super(data);
	}

	/**
	 * Sets the value of jiveURLShareEntryID
	 * 
	 * @param jiveURLShareEntryID
	 *            {@link JiveDataID}
	 */
	public void setJiveURLShareEntryID(JiveDataID jiveURLShareEntryID) {
		this.setValue(JIVE_URL_SHARE_ENTRY_ID, jiveURLShareEntryID);
	}

	/**
	 * Sets the value of jiveURLShareEntryID with check not null
	 * 
	 * @param jiveURLShareEntryID
	 *            {@link JiveDataID}
	 * @throws IllegalArgumentException
	 *             if value is null
	 */
	public void setJiveURLShareEntryIDWithCheck(JiveDataID jiveURLShareEntryID) throws IllegalArgumentException {
		if (jiveURLShareEntryID == null) {
			throw new IllegalArgumentException("Value can't be null " + JIVE_URL_SHARE_ENTRY_ID);
		}
		this.setValue(JIVE_URL_SHARE_ENTRY_ID, jiveURLShareEntryID);
	}

	/**
	 * Gets the value of jiveURLShareEntryID
	 * 
	 * @return jiveURLShareEntryID, {@link JiveDataID}
	 */
	public JiveDataID getJiveURLShareEntryID() {
		return this.getJiveDataIDValue(JIVE_URL_SHARE_ENTRY_ID);
	}

	/**
	 * Sets the value of jiveURLShareCodeID
	 * 
	 * @param jiveURLShareCodeID
	 *            {@link JiveDataID}
	 */
	public void setJiveURLShareCodeID(JiveDataID jiveURLShareCodeID) {
		this.setValue(JIVE_URL_SHARE_CODE_ID, jiveURLShareCodeID);
	}

	/**
	 * Sets the value of jiveURLShareCodeID with check not null
	 * 
	 * @param jiveURLShareCodeID
	 *            {@link JiveDataID}
	 * @throws IllegalArgumentException
	 *             if value is null
	 */
	public void setJiveURLShareCodeIDWithCheck(JiveDataID jiveURLShareCodeID) throws IllegalArgumentException {
		if (jiveURLShareCodeID == null) {
			throw new IllegalArgumentException("Value can't be null " + JIVE_URL_SHARE_CODE_ID);
		}
		this.setValue(JIVE_URL_SHARE_CODE_ID, jiveURLShareCodeID);
	}

	/**
	 * Gets the value of jiveURLShareCodeID
	 * 
	 * @return jiveURLShareCodeID, {@link JiveDataID}
	 */
	public JiveDataID getJiveURLShareCodeID() {
		return this.getJiveDataIDValue(JIVE_URL_SHARE_CODE_ID);
	}

	/**
	 * Sets the value of studyInstanceUID
	 * 
	 * @param studyInstanceUID
	 *            <code>String</code> value
	 */
	public void setStudyInstanceUID(String studyInstanceUID) {
		this.setValue(STUDY_INSTANCE_UID, studyInstanceUID);
	}

	/**
	 * Sets the value of studyInstanceUID with check not null
	 * 
	 * @param studyInstanceUID
	 *            <code>String</code> value
	 * @throws IllegalArgumentException
	 *             if value is null or longer than 64 characters
	 */
	public void setStudyInstanceUIDWithCheck(String studyInstanceUID) throws IllegalArgumentException {
		// The length check runs before the null check. Both throw IllegalArgumentException, so the
		// order only changes the message. A 64-character UID is accepted and a 65-character one is
		// rejected. The plain setter checks neither.
		if ((studyInstanceUID != null) && (studyInstanceUID.length() > 64)) {
			throw new IllegalArgumentException("Value too long for field studyInstanceUID; limit = 64");
		}
		if (studyInstanceUID == null) {
			throw new IllegalArgumentException("Value can't be null " + STUDY_INSTANCE_UID);
		}
		this.setValue(STUDY_INSTANCE_UID, studyInstanceUID);
	}

	/**
	 * Gets the value of studyInstanceUID
	 * 
	 * @return studyInstanceUID, <code>String</code> value
	 */
	public String getStudyInstanceUID() {
		return this.getStringValue(STUDY_INSTANCE_UID);
	}

	/**
	 * Sets the value numberOfRelatedImagesSource
	 * 
	 * @param numberOfRelatedImagesSource
	 *            <code>int</code> value with default "0"
	 */
	public void setNumberOfRelatedImagesSource(int numberOfRelatedImagesSource) {
		this.setValue(NUMBER_OF_RELATED_IMAGES_SOURCE, numberOfRelatedImagesSource);
	}

	/**
	 * Gets the value of numberOfRelatedImagesSource
	 * 
	 * @return <code>int</code> value with default "0", when no data set
	 */
	public int getNumberOfRelatedImagesSource() {
		// Returns 0 when no value has been set.
		return this.getIntegerValue(NUMBER_OF_RELATED_IMAGES_SOURCE, 0);
	}

	/**
	 * 
	 * Sets the value numberOfRelatedImagesLocal
	 * 
	 * @param numberOfRelatedImagesLocal
	 *            <code>int</code> value with default "0"
	 */
	public void setNumberOfRelatedImagesLocal(int numberOfRelatedImagesLocal) {
		this.setValue(NUMBER_OF_RELATED_IMAGES_LOCAL, numberOfRelatedImagesLocal);
	}

	/**
	 * 
	 * Gets the value of numberOfRelatedImagesLocal
	 * 
	 * @return <code>int</code> value with default "0", when no data set
	 */
	public int getNumberOfRelatedImagesLocal() {
		return this.getIntegerValue(NUMBER_OF_RELATED_IMAGES_LOCAL, 0);
	}

	/**
	 * Gets the case sensitive name of the coloumn, for interfaces that are not
	 * case sensitive. Then the original name of the database can be retrieved
	 * with this function.
	 * 
	 * @param columnName
	 *            of the table
	 * @return the column name stored in the database, also look in
	 *         URLShareEntry.COLUMN_NAMES
	 */
	public String getCaseSensitiveName(String columnName) {
		// Matching ignores case, so "STUDYINSTANCEUID" returns "studyInstanceUID". Returns null
		// when no column matches, including for a null argument.
		for (String originalName : COLUMN_NAMES) {
			if (originalName.equalsIgnoreCase(columnName)) {
				return originalName;
			}
		}
		return null;
	}

	/**
	 * Checks if the objects are different by data
	 * 
	 * @param compareTo
	 *            to compare with the data of this table
	 * @return <code>true</code> if data is different or null
	 */
	public boolean isModified(URLShareEntry compareTo) {
		// Compares all five columns, while equals compares only the entry ID. A null argument
		// counts as modified.
		if (compareTo == null) {
			return true;
		}
		if (!Objects.equals(this.getJiveURLShareEntryID(), compareTo.getJiveURLShareEntryID())) {
			return true;
		}
		if (!Objects.equals(this.getJiveURLShareCodeID(), compareTo.getJiveURLShareCodeID())) {
			return true;
		}
		if (!Objects.equals(this.getStudyInstanceUID(), compareTo.getStudyInstanceUID())) {
			return true;
		}
		if (this.getNumberOfRelatedImagesSource() != compareTo.getNumberOfRelatedImagesSource()) {
			return true;
		}
		if (this.getNumberOfRelatedImagesLocal() != compareTo.getNumberOfRelatedImagesLocal()) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Hashes only the entry ID, which keeps it consistent with equals.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((this.getJiveURLShareEntryID() == null) ? 0 : this.getJiveURLShareEntryID().hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// An instanceof check, so subclass instances can compare equal to this class.
		if (!(obj instanceof URLShareEntry)) {
			return false;
		}
		URLShareEntry compareTo = (URLShareEntry) obj;
		// An entry without an ID is equal only to itself. Two unsaved entries are never equal,
		// even when every other value matches.
		if (this.getJiveURLShareEntryID() == null) {
			return false;
		} else if (!this.getJiveURLShareEntryID().equals(compareTo.getJiveURLShareEntryID())) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("URLShareEntry\n");

		// Prints one line per column in COLUMN_NAMES order. An unset value appears as "null".
		for (String columnName : COLUMN_NAMES) {
			sb.append(columnName);
			sb.append(": ");
			sb.append(this.getValue(columnName));
			sb.append("\n");
		}
		return sb.toString();
	}

}

/*
 * Holds one row of the JiveMailJobDataAttachments table: an attachment ID, an index, a file name
 * and the raw bytes. Each column is read and written through the inherited setValue and typed get
 * calls, keyed by the column-name constants. COLUMN_NAMES drives both the case-insensitive name
 * lookup and the toString output. isModified compares all four columns, but equals and hashCode
 * use only the ID and the index, so two rows can be equal yet still count as modified.
 */
package com.fenvonor.jiveX.general.data.pojo;

import com.fenvonor.jiveX.general.data.JiveDataID;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "JiveMailJobDataAttachments")
@XmlAccessorType(XmlAccessType.FIELD)
public class JiveMailJobDataAttachments extends DatabaseBaseData {

	private static final long serialVersionUID = -6676709120256890449L;

	public static final String TABLE_NAME = "JiveMailJobDataAttachments";
	public static final String JIVE_ATTACHMENT_ID = "jiveAttachmentID";
	public static final String ATTACHMENT_INDEX = "attachmentIndex";
	public static final String ATTACHMENT_NAME = "attachmentName";
	public static final String ATTACHMENT = "attachment";

	/**
	 * Shared by every instance and filled once by the static block below. Its order sets the order
	 * of toString lines and of the name lookup. Because it is a copy-on-write list, each loop over
	 * it walks a snapshot of the list.
	 */
	public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<String>();

	static {
		COLUMN_NAMES.add(JIVE_ATTACHMENT_ID);
		COLUMN_NAMES.add(ATTACHMENT_INDEX);
		COLUMN_NAMES.add(ATTACHMENT_NAME);
		COLUMN_NAMES.add(ATTACHMENT);
	}

	public JiveMailJobDataAttachments() {
		super();
	}

	public JiveMailJobDataAttachments(final JiveMailJobDataAttachments copyFrom) {
		super(copyFrom);
	}

	public void setJiveAttachmentID(final JiveDataID jiveAttachmentID) {
		setValue(JIVE_ATTACHMENT_ID, jiveAttachmentID);
	}

	/**
	 * Unlike setJiveAttachmentID, this rejects null before storing anything, so a failed call
	 * leaves the old value in place.
	 */
	public void setJiveAttachmentIDWithCheck(final JiveDataID jiveAttachmentID) throws IllegalArgumentException {
		if (jiveAttachmentID == null)
			throw new IllegalArgumentException("Value can't be null " + JIVE_ATTACHMENT_ID);

		setValue(JIVE_ATTACHMENT_ID, jiveAttachmentID);
	}

	public JiveDataID getJiveAttachmentID() {
		return getJiveDataIDValue(JIVE_ATTACHMENT_ID);
	}

	public void setAttachmentIndex(final int attachmentIndex) {
		setValue(ATTACHMENT_INDEX, attachmentIndex);
	}

	public int getAttachmentIndex() {
		return getIntegerValue(ATTACHMENT_INDEX);
	}

	public void setAttachmentName(final String attachmentName) {
		setValue(ATTACHMENT_NAME, attachmentName);
	}

	public void setAttachmentNameWithCheck(final String attachmentName) throws IllegalArgumentException {
		// The length is checked before null, so a null name gets past this test and fails on the
		// next one. A 256-character name is rejected here, and a 255-character one is stored.
		if (attachmentName != null && attachmentName.length() > 255)
			throw new IllegalArgumentException("Value too long for field " + ATTACHMENT_NAME + "; limit = 255");

		if (attachmentName == null)
			throw new IllegalArgumentException("Value can't be null " + ATTACHMENT_NAME);

		setValue(ATTACHMENT_NAME, attachmentName);
	}

	public String getAttachmentName() {
		return getStringValue(ATTACHMENT_NAME);
	}

	public void setAttachment(final byte[] attachment) {
		setValue(ATTACHMENT, attachment);
	}

	public void setAttachmentWithCheck(final byte[] attachment) throws IllegalArgumentException {
		if (attachment == null)
			throw new IllegalArgumentException("Value can't be null " + ATTACHMENT);

		setValue(ATTACHMENT, attachment);
	}

	public byte[] getAttachment() {
		return getByteArrayValue(ATTACHMENT);
	}

	/**
	 * Used to seek the column name in a case insensitive style.
	 * 
	 * @param columnName
	 *            The input column name, any case is valid.
	 * @return Returns null if the column name is not part of this dataset, otherwise the original case sensitive column
	 *         name.
	 */
	public String getCaseSensitiveName(final String columnName) {
		// A linear scan in COLUMN_NAMES order. For example, "ATTACHMENTNAME" returns
		// "attachmentName". A null argument matches nothing, because equalsIgnoreCase(null) is
		// false, so the method returns null.
		for (final String originalName : COLUMN_NAMES) {
			if (originalName.equalsIgnoreCase(columnName))
				return originalName;
		}

		return null;
	}

	/**
	 * Returns true if any of the entries is different
	 */
	public boolean isModified(final JiveMailJobDataAttachments compareTo) {
		// Checks run from cheapest to costliest and stop at the first difference. The byte arrays
		// come last and are compared by content through Arrays.equals, not by reference.
		if (compareTo == null)
			return true;

		if (Objects.equals(getJiveAttachmentID(), compareTo.getJiveAttachmentID()) == false)
			return true;

		if (getAttachmentIndex() != compareTo.getAttachmentIndex())
			return true;

		if (Objects.equals(getAttachmentName(), compareTo.getAttachmentName()) == false)
			return true;

		if (Arrays.equals(getAttachment(), compareTo.getAttachment()) == false)
			return true;

		return false;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;

		// Only the ID and the index feed the hash, which matches the fields equals checks. For
		// example, a null ID and index 2 give 31 * (31 * 1 + 0) + 2 = 963.
		result = prime * result + ((getJiveAttachmentID() == null) ? 0 : getJiveAttachmentID().hashCode());
		result = prime * result + getAttachmentIndex();

		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if ((obj instanceof JiveMailJobDataAttachments) == false)
			return false;

		final JiveMailJobDataAttachments compareTo = (JiveMailJobDataAttachments) obj;

		// A null ID or an index of 0 makes equals false, even against a copy with the same values.
		// Only the same reference, caught by the earlier this == obj test, counts as equal in that
		// state.
		if (getJiveAttachmentID() == null)
			return false;
		else if (!getJiveAttachmentID().equals(compareTo.getJiveAttachmentID()))
			return false;

		if (getAttachmentIndex() == 0)
			return false;
		else if (getAttachmentIndex() != compareTo.getAttachmentIndex())
			return false;

		return true;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("JiveMailJobDataAttachments\n");

		// Writes one "name: value" line per column, in COLUMN_NAMES order, after a header line.
		for (final String columnName : COLUMN_NAMES) {
			sb.append(columnName).append(": ").append(getValue(columnName)).append("\n");
		}

		return sb.toString();
	}
}

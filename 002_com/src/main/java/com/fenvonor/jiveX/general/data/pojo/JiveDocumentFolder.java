/*
 * Holds one row of the JiveDocumentFolder table as a set of named values. Each typed getter and
 * setter reads or writes its column through the inherited setValue, getLongValue and
 * getStringValue calls, using the column-name constants as keys. COLUMN_NAMES fixes the fourteen
 * columns and their order, which getCaseSensitiveName and toString both walk. The plain setters
 * store whatever they get, while the WithCheck setters first enforce a length limit and, for some
 * columns, reject null. equals and hashCode rest on jiveDocumentFolderID alone, whereas isModified
 * compares every column to detect a changed row.
 */
package com.fenvonor.jiveX.general.data.pojo;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * With FIELD access, JAXB binds the class's fields directly rather than its getter and setter
 * pairs.
 */
@XmlRootElement(name = "JiveDocumentFolder")
@XmlAccessorType(XmlAccessType.FIELD)
public class JiveDocumentFolder extends DatabaseBaseData {

	private static final long serialVersionUID = 2132577714076472426L;

	public static final String TABLE_NAME = "JiveDocumentFolder";

	/**
	 * Each column constant below is the exact key handed to setValue and the getters, so renaming
	 * one changes which stored value every accessor for that column reaches.
	 */
	public static final String JIVE_DOCUMENT_FOLDER_ID = "jiveDocumentFolderID";

	public static final String JIVE_DOCUMENT_SOURCE_ID = "jiveDocumentSourceID";

	public static final String JIVE_DOCUMENT_REPOSITORY_ID = "jiveDocumentRepositoryID";

	public static final String FOLDER_UUID = "folderUUID";

	public static final String FOLDER_AVAILABILITY_STATUS = "folderAvailabilityStatus";

	public static final String FOLDER_COMMENTS = "folderComments";

	public static final String FOLDER_TITLE = "folderTitle";

	public static final String FOLDER_LIMITED_METADATA = "folderLimitedMetadata";

	public static final String FOLDER_UNIQUE_ID = "folderUniqueID";

	public static final String FOLDER_HOME_COMUNITY_ID = "folderHomeComunityID";

	public static final String FOLDER_PATIENT_ID = "folderPatientID";

	public static final String FOLDER_PATIENT_ISSUER = "folderPatientIssuer";

	public static final String FOLDER_INSERT_DATE_TIME = "folderInsertDateTime";

	public static final String FOLDER_LAST_UPDATE_DATE_TIME = "folderLastUpdateDateTime";

	/**
	 * Filled once by the static block below. Its order sets the line order of toString and the
	 * search order of getCaseSensitiveName. Any entry added later at run time would join both.
	 */
	public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<String>();

	static {
		COLUMN_NAMES.add(JIVE_DOCUMENT_FOLDER_ID);
		COLUMN_NAMES.add(JIVE_DOCUMENT_SOURCE_ID);
		COLUMN_NAMES.add(JIVE_DOCUMENT_REPOSITORY_ID);
		COLUMN_NAMES.add(FOLDER_UUID);
		COLUMN_NAMES.add(FOLDER_AVAILABILITY_STATUS);
		COLUMN_NAMES.add(FOLDER_COMMENTS);
		COLUMN_NAMES.add(FOLDER_TITLE);
		COLUMN_NAMES.add(FOLDER_LIMITED_METADATA);
		COLUMN_NAMES.add(FOLDER_UNIQUE_ID);
		COLUMN_NAMES.add(FOLDER_HOME_COMUNITY_ID);
		COLUMN_NAMES.add(FOLDER_PATIENT_ID);
		COLUMN_NAMES.add(FOLDER_PATIENT_ISSUER);
		COLUMN_NAMES.add(FOLDER_INSERT_DATE_TIME);
		COLUMN_NAMES.add(FOLDER_LAST_UPDATE_DATE_TIME);
	}

	/**
	 * A new folder starts with availability status "Approved" and limited-metadata flag "N". Every
	 * other column is left to whatever the superclass constructor sets up.
	 */
	public JiveDocumentFolder() {

		super();

		setFolderAvailabilityStatus("Approved");
		setFolderLimitedMetadata("N");
	}

	/**
	 * The copy takes all of its state from super(copyFrom) and does not reapply the "Approved" and
	 * "N" defaults.
	 */
	public JiveDocumentFolder(JiveDocumentFolder copyFrom) {

		super(copyFrom);
	}

	public void setJiveDocumentFolderID(long jiveDocumentFolderID) {
		setValue(JIVE_DOCUMENT_FOLDER_ID, jiveDocumentFolderID);
	}

	public long getJiveDocumentFolderID() {
		return getLongValue(JIVE_DOCUMENT_FOLDER_ID);
	}

	public void setJiveDocumentSourceID(long jiveDocumentSourceID) {
		setValue(JIVE_DOCUMENT_SOURCE_ID, jiveDocumentSourceID);
	}

	public long getJiveDocumentSourceID() {
		return getLongValue(JIVE_DOCUMENT_SOURCE_ID);
	}

	public void setJiveDocumentRepositoryID(long jiveDocumentRepositoryID) {
		setValue(JIVE_DOCUMENT_REPOSITORY_ID, jiveDocumentRepositoryID);
	}

	public long getJiveDocumentRepositoryID() {
		return getLongValue(JIVE_DOCUMENT_REPOSITORY_ID);
	}

	public void setFolderUUID(String folderUUID) {
		setValue(FOLDER_UUID, folderUUID);
	}

	/**
	 * The length test runs first but lets null through, so null reaches the second test and fails
	 * with "can't be null". A 256-character value fails with "too long". Anything from 0 to 255
	 * characters is stored.
	 */
	public void setFolderUUIDWithCheck(String folderUUID) throws IllegalArgumentException {

		if (folderUUID != null && folderUUID.length() > 255) {
			throw new IllegalArgumentException("Value too long for field " + FOLDER_UUID + "; limit = 255");
		}

		if (folderUUID == null) {
			throw new IllegalArgumentException("Value can't be null " + FOLDER_UUID);
		}

		setValue(FOLDER_UUID, folderUUID);
	}

	public String getFolderUUID() {
		return getStringValue(FOLDER_UUID);
	}

	public void setFolderAvailabilityStatus(String folderAvailabilityStatus) {
		setValue(FOLDER_AVAILABILITY_STATUS, folderAvailabilityStatus);
	}

	/**
	 * Null is accepted here, unlike in the UUID check. Only the length is limited, to 16
	 * characters, which the 8-character default "Approved" meets.
	 */
	public void setFolderAvailabilityStatusWithCheck(String folderAvailabilityStatus) throws IllegalArgumentException {

		if (folderAvailabilityStatus != null && folderAvailabilityStatus.length() > 16) {
			throw new IllegalArgumentException(
					"Value too long for field " + FOLDER_AVAILABILITY_STATUS + "; limit = 16");
		}
		setValue(FOLDER_AVAILABILITY_STATUS, folderAvailabilityStatus);
	}

	public String getFolderAvailabilityStatus() {
		// Passes "Approved" as the second argument, the same text the no-argument constructor
		// stores.
		return getStringValue(FOLDER_AVAILABILITY_STATUS, "Approved");
	}

	public void setFolderComments(String folderComments) {
		setValue(FOLDER_COMMENTS, folderComments);
	}

	/**
	 * Comments may be null; only values longer than 255 characters are refused.
	 */
	public void setFolderCommentsWithCheck(String folderComments) throws IllegalArgumentException {

		if (folderComments != null && folderComments.length() > 255) {
			throw new IllegalArgumentException("Value too long for field " + FOLDER_COMMENTS + "; limit = 255");
		}
		setValue(FOLDER_COMMENTS, folderComments);
	}

	public String getFolderComments() {
		return getStringValue(FOLDER_COMMENTS);
	}

	public void setFolderTitle(String folderTitle) {
		setValue(FOLDER_TITLE, folderTitle);
	}

	/**
	 * Same rule as the UUID check: at most 255 characters and never null.
	 */
	public void setFolderTitleWithCheck(String folderTitle) throws IllegalArgumentException {

		if (folderTitle != null && folderTitle.length() > 255) {
			throw new IllegalArgumentException("Value too long for field " + FOLDER_TITLE + "; limit = 255");
		}

		if (folderTitle == null) {
			throw new IllegalArgumentException("Value can't be null " + FOLDER_TITLE);
		}

		setValue(FOLDER_TITLE, folderTitle);
	}

	public String getFolderTitle() {
		return getStringValue(FOLDER_TITLE);
	}

	public void setFolderLimitedMetadata(String folderLimitedMetadata) {
		setValue(FOLDER_LIMITED_METADATA, folderLimitedMetadata);
	}

	/**
	 * The limit is a single character. "N" passes, "NO" throws, and null is accepted.
	 */
	public void setFolderLimitedMetadataWithCheck(String folderLimitedMetadata) throws IllegalArgumentException {

		if (folderLimitedMetadata != null && folderLimitedMetadata.length() > 1) {
			throw new IllegalArgumentException(
					"Value too long for field " + FOLDER_LIMITED_METADATA + "; limit = 1");
		}
		setValue(FOLDER_LIMITED_METADATA, folderLimitedMetadata);
	}

	public String getFolderLimitedMetadata() {
		// Passes "N" as the second argument, matching the constructor's default.
		return getStringValue(FOLDER_LIMITED_METADATA, "N");
	}

	public void setFolderUniqueID(String folderUniqueID) {
		setValue(FOLDER_UNIQUE_ID, folderUniqueID);
	}

	/**
	 * At most 255 characters and never null, like the UUID and the title.
	 */
	public void setFolderUniqueIDWithCheck(String folderUniqueID) throws IllegalArgumentException {

		if (folderUniqueID != null && folderUniqueID.length() > 255) {
			throw new IllegalArgumentException("Value too long for field " + FOLDER_UNIQUE_ID + "; limit = 255");
		}

		if (folderUniqueID == null) {
			throw new IllegalArgumentException("Value can't be null " + FOLDER_UNIQUE_ID);
		}

		setValue(FOLDER_UNIQUE_ID, folderUniqueID);
	}

	public String getFolderUniqueID() {
		return getStringValue(FOLDER_UNIQUE_ID);
	}

	public void setFolderHomeComunityID(String folderHomeComunityID) {
		setValue(FOLDER_HOME_COMUNITY_ID, folderHomeComunityID);
	}

	/**
	 * Nullable, so only values over 255 characters are refused.
	 */
	public void setFolderHomeComunityIDWithCheck(String folderHomeComunityID) throws IllegalArgumentException {

		if (folderHomeComunityID != null && folderHomeComunityID.length() > 255) {
			throw new IllegalArgumentException(
					"Value too long for field " + FOLDER_HOME_COMUNITY_ID + "; limit = 255");
		}
		setValue(FOLDER_HOME_COMUNITY_ID, folderHomeComunityID);
	}

	public String getFolderHomeComunityID() {
		return getStringValue(FOLDER_HOME_COMUNITY_ID);
	}

	public void setFolderPatientID(String folderPatientID) {
		setValue(FOLDER_PATIENT_ID, folderPatientID);
	}

	/**
	 * Rejects null as well as values over 255 characters.
	 */
	public void setFolderPatientIDWithCheck(String folderPatientID) throws IllegalArgumentException {

		if (folderPatientID != null && folderPatientID.length() > 255) {
			throw new IllegalArgumentException("Value too long for field " + FOLDER_PATIENT_ID + "; limit = 255");
		}

		if (folderPatientID == null) {
			throw new IllegalArgumentException("Value can't be null " + FOLDER_PATIENT_ID);
		}

		setValue(FOLDER_PATIENT_ID, folderPatientID);
	}

	public String getFolderPatientID() {
		return getStringValue(FOLDER_PATIENT_ID);
	}

	public void setFolderPatientIssuer(String folderPatientIssuer) {
		setValue(FOLDER_PATIENT_ISSUER, folderPatientIssuer);
	}

	/**
	 * Nullable; only the 255-character limit applies.
	 */
	public void setFolderPatientIssuerWithCheck(String folderPatientIssuer) throws IllegalArgumentException {

		if (folderPatientIssuer != null && folderPatientIssuer.length() > 255) {
			throw new IllegalArgumentException("Value too long for field " + FOLDER_PATIENT_ISSUER + "; limit = 255");
		}
		setValue(FOLDER_PATIENT_ISSUER, folderPatientIssuer);
	}

	public String getFolderPatientIssuer() {
		return getStringValue(FOLDER_PATIENT_ISSUER);
	}

	/**
	 * The long is stored as given; this class applies no unit or time-zone conversion.
	 */
	public void setFolderInsertDateTime(long folderInsertDateTime) {
		setValue(FOLDER_INSERT_DATE_TIME, folderInsertDateTime);
	}

	public long getFolderInsertDateTime() {
		return getLongValue(FOLDER_INSERT_DATE_TIME);
	}

	public void setFolderLastUpdateDateTime(long folderLastUpdateDateTime) {
		setValue(FOLDER_LAST_UPDATE_DATE_TIME, folderLastUpdateDateTime);
	}

	public long getFolderLastUpdateDateTime() {
		return getLongValue(FOLDER_LAST_UPDATE_DATE_TIME);
	}

	/**
	 * Looks through COLUMN_NAMES in order for a case-insensitive match and returns the spelling
	 * from the list. For example, "FOLDERTITLE" yields "folderTitle". An unknown name, or null
	 * (equalsIgnoreCase(null) is false), yields null.
	 */
	public String getCaseSensitiveName(String columnName) {

		for (String originalName : COLUMN_NAMES) {

			if (originalName.equalsIgnoreCase(columnName)) {

				return originalName;
			}
		}

		return null;
	}

	/**
	 * Returns true for a null argument or at the first column whose value differs, and false only
	 * when all fourteen columns match. Unlike equals, it does not stop at the ID.
	 */
	public boolean isModified(JiveDocumentFolder compareTo) {

		if (compareTo == null) {
			return true;
		}

		if (this.getJiveDocumentFolderID() != compareTo.getJiveDocumentFolderID()) {
			return true;
		}
		if (this.getJiveDocumentSourceID() != compareTo.getJiveDocumentSourceID()) {
			return true;
		}
		if (this.getJiveDocumentRepositoryID() != compareTo.getJiveDocumentRepositoryID()) {
			return true;
		}
		// Objects.equals treats two nulls as equal and a null against a non-null as different, so
		// unset strings compare without a NullPointerException.
		if (!Objects.equals(this.getFolderUUID(), compareTo.getFolderUUID())) {
			return true;
		}
		if (!Objects.equals(this.getFolderAvailabilityStatus(), compareTo.getFolderAvailabilityStatus())) {
			return true;
		}
		if (!Objects.equals(this.getFolderComments(), compareTo.getFolderComments())) {
			return true;
		}
		if (!Objects.equals(this.getFolderTitle(), compareTo.getFolderTitle())) {
			return true;
		}
		if (!Objects.equals(this.getFolderLimitedMetadata(), compareTo.getFolderLimitedMetadata())) {
			return true;
		}
		if (!Objects.equals(this.getFolderUniqueID(), compareTo.getFolderUniqueID())) {
			return true;
		}
		if (!Objects.equals(this.getFolderHomeComunityID(), compareTo.getFolderHomeComunityID())) {
			return true;
		}
		if (!Objects.equals(this.getFolderPatientID(), compareTo.getFolderPatientID())) {
			return true;
		}
		if (!Objects.equals(this.getFolderPatientIssuer(), compareTo.getFolderPatientIssuer())) {
			return true;
		}
		if (this.getFolderInsertDateTime() != compareTo.getFolderInsertDateTime()) {
			return true;
		}
		if (this.getFolderLastUpdateDateTime() != compareTo.getFolderLastUpdateDateTime()) {
			return true;
		}

		return false;
	}

	/**
	 * Hashes only the folder ID, using the same folding as Long.hashCode, so it agrees with
	 * equals. For example, ID 5 gives 31 + 5 = 36. ID 2^32 folds to 1 and gives 32.
	 */
	@Override
	public int hashCode() {

		final int prime = 31;
		int result = 1;
		long longValue = getJiveDocumentFolderID();
		result = prime * result + (int) (longValue ^ (longValue >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {

		if (this == obj) {
			return true;
		}

		// The instanceof test also returns false for null.
		if (!(obj instanceof JiveDocumentFolder)) {
			return false;
		}

		JiveDocumentFolder compareTo = (JiveDocumentFolder) obj;

		// An object whose ID is 0 equals nothing except itself, so two new rows that both hold ID
		// 0 are never equal.
		if (this.getJiveDocumentFolderID() == 0) {
			return false;
		}

		if (this.getJiveDocumentFolderID() != compareTo.getJiveDocumentFolderID()) {
			return false;
		}

		return true;
	}

	/**
	 * Prints the class name, then one "name: value" line per entry of COLUMN_NAMES in list order.
	 */
	@Override
	public String toString() {

		StringBuilder sb = new StringBuilder();
		sb.append("JiveDocumentFolder");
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

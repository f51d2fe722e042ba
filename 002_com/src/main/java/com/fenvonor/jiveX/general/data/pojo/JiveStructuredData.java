package com.fenvonor.jiveX.general.data.pojo;

import com.fenvonor.jiveX.general.data.JiveDataID;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement( name ="JiveStructuredData")
@XmlAccessorType( XmlAccessType.FIELD)

public class JiveStructuredData extends DatabaseBaseData {

	/**
	 * Changing this breaks deserialization of instances serialized with the current value.
	 */
	private static final long serialVersionUID = -1991366255492715305L;
	

	public static final String TABLE_NAME = "JiveStructuredData";
	
	/**
	 * Name of column jiveStructuredDataID
	 */
	public static final String JIVE_STRUCTURED_DATA_ID = "jiveStructuredDataID";

	/**
	 * Name of column seriesInstanceUID
	 */
	public static final String SERIES_INSTANCE_UID = "seriesInstanceUID";

	/**
	 * Name of column resourceTitle
	 */
	public static final String RESOURCE_TITLE = "resourceTitle";

	/**
	 * Name of column profile
	 */
	public static final String PROFILE = "profile";

	/**
	 * Name of column identifierValue
	 */
	public static final String IDENTIFIER_VALUE = "identifierValue";

	/**
	 * Name of column identifierSystem
	 */
	public static final String IDENTIFIER_SYSTEM = "identifierSystem";

	/**
	 * Name of column identifierName
	 */
	public static final String IDENTIFIER_NAME = "identifierName";

	/**
	 * Name of column version
	 */
	public static final String VERSION = "version";

	/**
	 * Name of column status
	 */
	public static final String STATUS = "status";

	/**
	 * Name of column insertDateTime
	 */
	public static final String INSERT_DATE_TIME = "insertDateTime";

	/**
	 * Name of column sourceDateTime
	 */
	public static final String SOURCE_DATE_TIME = "sourceDateTime";

	/**
	 * Name of column patient
	 */
	public static final String PATIENT = "patient";

	/**
	 * Name of column snapshot
	 */
	public static final String SNAPSHOT = "snapshot";

	/**
	 * Name of column attachments
	 */
	public static final String ATTACHMENTS = "attachments";

	/**
	 * static list with values from public final String fields.
	 * 
	 * @see #getCaseSensitiveName(String readCaseInsensitive)
	 */
	public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<String>();

	static {
		COLUMN_NAMES.add(JIVE_STRUCTURED_DATA_ID);
		COLUMN_NAMES.add(SERIES_INSTANCE_UID);
		COLUMN_NAMES.add(RESOURCE_TITLE);
		COLUMN_NAMES.add(PROFILE);
		COLUMN_NAMES.add(IDENTIFIER_VALUE);
		COLUMN_NAMES.add(IDENTIFIER_SYSTEM);
		COLUMN_NAMES.add(IDENTIFIER_NAME);
		COLUMN_NAMES.add(VERSION);
		COLUMN_NAMES.add(STATUS);
		COLUMN_NAMES.add(INSERT_DATE_TIME);
		COLUMN_NAMES.add(SOURCE_DATE_TIME);
		COLUMN_NAMES.add(PATIENT);
		COLUMN_NAMES.add(SNAPSHOT);
		COLUMN_NAMES.add(ATTACHMENTS);
	}

	/**
	 * create instance
	 */
	public JiveStructuredData() {
		// set default values if there are some
		this.setVersion(1);
	}

	/**
	 * create instance with values
	 */
	public JiveStructuredData(JiveStructuredData copyFrom) {
		// The version default of 1 is not reapplied here; the copy carries whatever the source
		// holds. getVersion still reads 1 if the source left it unset.
		super(copyFrom);
	}

	/**
	 * set value to column "jiveStructuredDataID"
	 */
	public void setJiveStructuredDataID(JiveDataID jiveStructuredDataID) {
		this.setValue(JIVE_STRUCTURED_DATA_ID, jiveStructuredDataID);
	}

	/**
	 * Set value to column "jiveStructuredDataID" with some parameter checks
	 * 
	 * @throws IllegalArgumentException if checks fails
	 */
	public void setJiveStructuredDataIDWithCheck(JiveDataID jiveStructuredDataID) throws IllegalArgumentException {
		if(jiveStructuredDataID == null) {
			throw new IllegalArgumentException("Value can't be null" + " jiveStructuredDataID");
		}
		this.setValue(JIVE_STRUCTURED_DATA_ID, jiveStructuredDataID);
	}

	/**
	 * read value of column "jiveStructuredDataID"
	 * 
	 * @return can be null
	 */
	public JiveDataID getJiveStructuredDataID() {
		return this.getJiveDataIDValue(JIVE_STRUCTURED_DATA_ID);
	}

	/**
	 * set value to column "seriesInstanceUID"
	 */
	public void setSeriesInstanceUID(String seriesInstanceUID) {
		this.setValue(SERIES_INSTANCE_UID, seriesInstanceUID);
	}

	/**
	 * Set value to column "seriesInstanceUID" with some parameter checks
	 * 
	 * @throws IllegalArgumentException if checks fails
	 */
	public void setSeriesInstanceUIDWithCheck(String seriesInstanceUID) throws IllegalArgumentException {
		// Rejects null and anything over 64 characters. The length test runs first but skips null,
		// so a null still ends in the null error below. A 65-character UID fails with the too-long
		// message.
		if(seriesInstanceUID != null) {
			if(seriesInstanceUID.length() > 64) {
				throw new IllegalArgumentException("Value too long for field "
						+ "seriesInstanceUID; limit = 64");
			}
		}
		if(seriesInstanceUID == null) {
			throw new IllegalArgumentException("Value can't be null" + " seriesInstanceUID");
		}
		this.setValue(SERIES_INSTANCE_UID, seriesInstanceUID);
	}

	/**
	 * read value of column "seriesInstanceUID"
	 * 
	 * @return can be null
	 */
	public String getSeriesInstanceUID() {
		return this.getStringValue(SERIES_INSTANCE_UID);
	}

	/**
	 * set value to column "resourceTitle"
	 */
	public void setResourceTitle(String resourceTitle) {
		this.setValue(RESOURCE_TITLE, resourceTitle);
	}

	/**
	 * Set value to column "resourceTitle" with some parameter checks
	 * 
	 * @throws IllegalArgumentException if checks fails
	 */
	public void setResourceTitleWithCheck(String resourceTitle) throws IllegalArgumentException {
		if(resourceTitle != null) {
			if(resourceTitle.length() > 64) {
				throw new IllegalArgumentException("Value too long for field "
						+ "resourceTitle; limit = 64");
			}
		}
		if(resourceTitle == null) {
			throw new IllegalArgumentException("Value can't be null" + " resourceTitle");
		}
		this.setValue(RESOURCE_TITLE, resourceTitle);
	}

	/**
	 * read value of column "resourceTitle"
	 * 
	 * @return can be null
	 */
	public String getResourceTitle() {
		return this.getStringValue(RESOURCE_TITLE);
	}

	/**
	 * set value to column "profile"
	 */
	public void setProfile(String profile) {
		this.setValue(PROFILE, profile);
	}

	/**
	 * Set value to column "profile" with some parameter checks
	 * 
	 * @throws IllegalArgumentException if checks fails
	 */
	public void setProfileWithCheck(String profile) throws IllegalArgumentException {
		// Profile is only null-checked; no length limit applies.
		if(profile == null) {
			throw new IllegalArgumentException("Value can't be null" + " profile");
		}
		this.setValue(PROFILE, profile);
	}

	/**
	 * read value of column "profile"
	 * 
	 * @return can be null
	 */
	public String getProfile() {
		return this.getStringValue(PROFILE);
	}

	/**
	 * set value to column "identifierValue"
	 */
	public void setIdentifierValue(String identifierValue) {
		this.setValue(IDENTIFIER_VALUE, identifierValue);
	}

	/**
	 * Set value to column "identifierValue" with some parameter checks
	 * 
	 * @throws IllegalArgumentException if checks fails
	 */
	public void setIdentifierValueWithCheck(String identifierValue) throws IllegalArgumentException {
		// Null is accepted here; only the 64-character limit is enforced.
		if(identifierValue != null) {
			if(identifierValue.length() > 64) {
				throw new IllegalArgumentException("Value too long for field "
						+ "identifierValue; limit = 64");
			}
		}
		this.setValue(IDENTIFIER_VALUE, identifierValue);
	}

	/**
	 * read value of column "identifierValue"
	 * 
	 * @return can be null
	 */
	public String getIdentifierValue() {
		return this.getStringValue(IDENTIFIER_VALUE);
	}

	/**
	 * set value to column "identifierSystem"
	 */
	public void setIdentifierSystem(String identifierSystem) {
		this.setValue(IDENTIFIER_SYSTEM, identifierSystem);
	}

	/**
	 * Set value to column "identifierSystem" with some parameter checks
	 * 
	 * @throws IllegalArgumentException if checks fails
	 */
	public void setIdentifierSystemWithCheck(String identifierSystem) throws IllegalArgumentException {
		// Null is accepted; only the 64-character limit applies.
		if(identifierSystem != null) {
			if(identifierSystem.length() > 64) {
				throw new IllegalArgumentException("Value too long for field "
						+ "identifierSystem; limit = 64");
			}
		}
		this.setValue(IDENTIFIER_SYSTEM, identifierSystem);
	}

	/**
	 * read value of column "identifierSystem"
	 * 
	 * @return can be null
	 */
	public String getIdentifierSystem() {
		return this.getStringValue(IDENTIFIER_SYSTEM);
	}

	/**
	 * set value to column "identifierName"
	 */
	public void setIdentifierName(String identifierName) {
		this.setValue(IDENTIFIER_NAME, identifierName);
	}

	/**
	 * Set value to column "identifierName" with some parameter checks
	 * 
	 * @throws IllegalArgumentException if checks fails
	 */
	public void setIdentifierNameWithCheck(String identifierName) throws IllegalArgumentException {
		// Null is accepted; only the 64-character limit applies.
		if(identifierName != null) {
			if(identifierName.length() > 64) {
				throw new IllegalArgumentException("Value too long for field "
						+ "identifierName; limit = 64");
			}
		}
		this.setValue(IDENTIFIER_NAME, identifierName);
	}

	/**
	 * read value of column "identifierName"
	 * 
	 * @return can be null
	 */
	public String getIdentifierName() {
		return this.getStringValue(IDENTIFIER_NAME);
	}

	/**
	 * set value to column "version"
	 */
	public void setVersion(int version) {
		this.setValue(VERSION, version);
	}

	/**
	 * read value of column "version"
	 * 
	 * @return will be 1 if null
	 */
	public int getVersion() {
		// Falls back to 1, the same default the no-argument constructor sets.
		return this.getIntegerValue(VERSION, 1);
	}

	/**
	 * set value to column "status"
	 */
	public void setStatus(String status) {
		this.setValue(STATUS, status);
	}

	/**
	 * Set value to column "status" with some parameter checks
	 * 
	 * @throws IllegalArgumentException if checks fails
	 */
	public void setStatusWithCheck(String status) throws IllegalArgumentException {
		if(status != null) {
			// Status allows at most 32 characters, half the limit of the identifier columns, and
			// null is rejected.
			if(status.length() > 32) {
				throw new IllegalArgumentException("Value too long for field "
						+ "status; limit = 32");
			}
		}
		if(status == null) {
			throw new IllegalArgumentException("Value can't be null" + " status");
		}
		this.setValue(STATUS, status);
	}

	/**
	 * read value of column "status"
	 * 
	 * @return can be null
	 */
	public String getStatus() {
		return this.getStringValue(STATUS);
	}

	/**
	 * set value to column "insertDateTime"
	 */
	public void setInsertDateTime(String insertDateTime) {
		this.setValue(INSERT_DATE_TIME, insertDateTime);
	}

	/**
	 * Set value to column "insertDateTime" with some parameter checks
	 * 
	 * @throws IllegalArgumentException if checks fails
	 */
	public void setInsertDateTimeWithCheck(String insertDateTime) throws IllegalArgumentException {
		if(insertDateTime != null) {
			// Timestamps are kept as text of at most 26 characters. Null is rejected here but
			// allowed for sourceDateTime.
			if(insertDateTime.length() > 26) {
				throw new IllegalArgumentException("Value too long for field "
						+ "insertDateTime; limit = 26");
			}
		}
		if(insertDateTime == null) {
			throw new IllegalArgumentException("Value can't be null" + " insertDateTime");
		}
		this.setValue(INSERT_DATE_TIME, insertDateTime);
	}

	/**
	 * read value of column "insertDateTime"
	 * 
	 * @return can be null
	 */
	public String getInsertDateTime() {
		return this.getStringValue(INSERT_DATE_TIME);
	}

	/**
	 * set value to column "sourceDateTime"
	 */
	public void setSourceDateTime(String sourceDateTime) {
		this.setValue(SOURCE_DATE_TIME, sourceDateTime);
	}

	/**
	 * Set value to column "sourceDateTime" with some parameter checks
	 * 
	 * @throws IllegalArgumentException if checks fails
	 */
	public void setSourceDateTimeWithCheck(String sourceDateTime) throws IllegalArgumentException {
		// Unlike insertDateTime, null passes here; only the 26-character limit applies.
		if(sourceDateTime != null) {
			if(sourceDateTime.length() > 26) {
				throw new IllegalArgumentException("Value too long for field "
						+ "sourceDateTime; limit = 26");
			}
		}
		this.setValue(SOURCE_DATE_TIME, sourceDateTime);
	}

	/**
	 * read value of column "sourceDateTime"
	 * 
	 * @return can be null
	 */
	public String getSourceDateTime() {
		return this.getStringValue(SOURCE_DATE_TIME);
	}

	/**
	 * set value to column "patient"
	 */
	public void setPatient(String patient) {
		this.setValue(PATIENT, patient);
	}

	/**
	 * Set value to column "patient" with some parameter checks
	 * 
	 * @throws IllegalArgumentException if checks fails
	 */
	public void setPatientWithCheck(String patient) throws IllegalArgumentException {
		if(patient != null) {
			// Patient allows up to 255 characters and accepts null.
			if(patient.length() > 255) {
				throw new IllegalArgumentException("Value too long for field "
						+ "patient; limit = 255");
			}
		}
		this.setValue(PATIENT, patient);
	}

	/**
	 * read value of column "patient"
	 * 
	 * @return can be null
	 */
	public String getPatient() {
		return this.getStringValue(PATIENT);
	}

	/**
	 * set value to column "snapshot"
	 */
	public void setSnapshot(String snapshot) {
		this.setValue(SNAPSHOT, snapshot);
	}

	/**
	 * Set value to column "snapshot" with some parameter checks
	 * 
	 * @throws IllegalArgumentException if checks fails
	 */
	public void setSnapshotWithCheck(String snapshot) throws IllegalArgumentException {
		// Snapshot is null-checked only, with no length limit. Attachments has no checked setter
		// at all.
		if(snapshot == null) {
			throw new IllegalArgumentException("Value can't be null" + " snapshot");
		}
		this.setValue(SNAPSHOT, snapshot);
	}

	/**
	 * read value of column "snapshot"
	 * 
	 * @return can be null
	 */
	public String getSnapshot() {
		return this.getStringValue(SNAPSHOT);
	}

	/**
	 * set value to column "attachments"
	 */
	public void setAttachments(String attachments) {
		this.setValue(ATTACHMENTS, attachments);
	}

	/**
	 * read value of column "attachments"
	 * 
	 * @return can be null
	 */
	public String getAttachments() {
		return this.getStringValue(ATTACHMENTS);
	}

	/**
	 * use this method to read column name case insensitive. If column
	 * name can't be found in {@link #COLUMN_NAMES} null is returned.
	 * 
	 * @return null if column name does't exist in {@link #COLUMN_NAMES}
	 */
	public String getCaseSensitiveName(String readCaseInsensitive) {
		// This is a linear scan over the 14 names, and the first match wins. A null argument
		// matches nothing, because equalsIgnoreCase(null) is false, so it returns null.
		for(String originalName : COLUMN_NAMES) {
			if(originalName.equalsIgnoreCase(readCaseInsensitive)) {
				return originalName;
			}
		}
		return null;
	}

	/**
	 * Are values in this instance not equal to values in compareTo?
	 * 
	 * @return true if it is not equal
	 */
	public boolean isModified(JiveStructuredData compareTo) {
		// instance is null, so they are different
		if(compareTo == null) {
			// A null comparand always counts as modified.
			return true;
		}
		// compare values
		if(!Objects.equals(getJiveStructuredDataID(),compareTo.getJiveStructuredDataID()))
		{
			return true;
		}
		if(!Objects.equals(getSeriesInstanceUID(),compareTo.getSeriesInstanceUID())) {
			return true;
		}
		if(!Objects.equals(getResourceTitle(),compareTo.getResourceTitle())) {
			return true;
		}
		if(!Objects.equals(getProfile(),compareTo.getProfile())) {
			return true;
		}
		if(!Objects.equals(getIdentifierValue(),compareTo.getIdentifierValue()))
		{
			return true;
		}
		if(!Objects.equals(getIdentifierSystem(),compareTo.getIdentifierSystem()))
		{
			return true;
		}
		if(!Objects.equals(getIdentifierName(),compareTo.getIdentifierName()))
		{
			return true;
		}
		// Both getters fall back to 1 when the column is unset, so an unset version and an
		// explicit 1 count as unchanged. Objects.equals compares the boxed ints by value.
		if(!Objects.equals(getVersion(),compareTo.getVersion())) {
			return true;
		}
		if(!Objects.equals(getStatus(),compareTo.getStatus())) {
			return true;
		}
		if(!Objects.equals(getInsertDateTime(),compareTo.getInsertDateTime()))
		{
			return true;
		}
		if(!Objects.equals(getSourceDateTime(),compareTo.getSourceDateTime()))
		{
			return true;
		}
		if(!Objects.equals(getPatient(),compareTo.getPatient())) {
			return true;
		}
		if(!Objects.equals(getSnapshot(),compareTo.getSnapshot())) {
			return true;
		}
		if(!Objects.equals(getAttachments(),compareTo.getAttachments())) {
			return true;
		}
		return false;
	}

	/**
	 * Hashes the ID only, to stay consistent with equals; an unset ID gives 31 * 1 + 0 = 31. Other
	 * columns never change the hash, but setting the ID does, so set it before using the instance
	 * as a hash key.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((getJiveStructuredDataID() == null) ? 0 : getJiveStructuredDataID()
				.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if(this == obj) {
			return true;
		}
		if(!(obj instanceof JiveStructuredData)) {
			return false;
		}
		JiveStructuredData compareTo = (JiveStructuredData) obj;
		// Identity rests on the ID alone. An instance whose ID is unset equals only itself,
		// through the reference check above, so two records without an ID never compare equal even
		// when every column matches.
		if(this.getJiveStructuredDataID() == null) {
			return false;
		}
		if(!(this.getJiveStructuredDataID().equals(compareTo.getJiveStructuredDataID()))) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("JiveStructuredData\n");
		for(String columnName : COLUMN_NAMES) {
			sb.append(columnName);
			sb.append(": ");
			// A column with no value prints as the text null.
			sb.append(this.getValue(columnName));
			sb.append("\n");
		}

		return sb.toString();
	}
	
}

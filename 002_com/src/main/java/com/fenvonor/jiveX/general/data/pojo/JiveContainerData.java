package com.fenvonor.jiveX.general.data.pojo;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Contains the data of jive containers. Containers are collections for keeping
 * areas of dicom images together. There are also Questionnaire container,
 * Checklist container and list containers.
 */

@XmlRootElement(name = "JiveContainerData")
@XmlAccessorType(XmlAccessType.FIELD)
public class JiveContainerData extends DatabaseBaseData {

	/**
	 * Java serialization checks this value when reading objects back. Changing it makes instances
	 * written under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 3924945664067244663L;
	/**
	 * The table's name
	 */
	public static final String TABLE_NAME = "JiveContainerData";
	/**
	 * The id of this jive container
	 */
	public static final String JIVE_CONTAINER_DATA_ID = "jiveContainerDataID";
	/**
	 * The name of this jive container
	 */
	public static final String CONTAINER_NAME = "containerName";
	/**
	 * A description for this container
	 */
	public static final String CONTAINER_DESCRIPTION = "containerDescription";
	/**
	 * The container owning user
	 */
	public static final String CONTAINER_OWNER = "containerOwner";
	/**
	 * The type of this container (e.g. a list container)
	 */
	public static final String CONTAINER_TYPE = "containerType";
	/**
	 * The creation date of this container
	 */
	public static final String CONTAINER_CREATION_DATE_TIME = "containerCreationDateTime";
	/**
	 * The date at which the container had changed last time
	 */
	public static final String CONTAINER_LAST_CHANGE_DATE_TIME = "containerLastChangeDateTime";
	/**
	 * Whether this container is public
	 */
	public static final String CONTAINER_PUBLIC_FLAG = "containerPublicFlag";
	/**
	 * Whether this container is a demo container or not
	 */
	public static final String CONTAINER_DEMO_FLAG = "containerDemoFlag";
	/**
	 * The assigned parent container of this container
	 */
	public static final String PARENT_CONTAINER_DATA_ID = "parentContainerDataID";
	/**
	 * The ID of the assigned serial data of this container
	 */
	public static final String CONTAINER_SERIAL_DATA_ID = "containerSerialDataID";
	/**
	 * The instance UID of this container
	 */
	public static final String CONTAINER_INSTANCE_UID = "containerInstanceUID";
	/**
	 * The startDate for a date container
	 */
	public static final String CONTAINER_START_DATE_TIME = "containerStartDateTime";
	/**
	 * The end date for a date container
	 */
	public static final String CONTAINER_END_DATE_TIME = "containerEndDateTime";
	/**
	 * A repetition pattern in case this container is a recurring date container
	 */
	public static final String CONTAINER_R_RULE = "containerRRule";
	/**
	 * If applicable an exit date for the repetition patern
	 */
	public static final String CONTAINER_R_END_DATE_TIME = "containerREndDateTime";
	/**
	 * The revision number of this container
	 */
	public static final String CONTAINER_REVISION_NUMBER = "containerRevisionNumber";
	/**
	 * A static location name for this container (if applicable)
	 */
	public static final String CONTAINER_LOCATION = "containerLocation";
	/**
	 * Exception date for event
	 */
	public static final String CONTAINER_EXCEPTION_DATE = "containerExceptionDate";
	/**
	 * The transparency of this event
	 */
	public static final String CONTAINER_TRANSPARENCY = "containerTransparency";
	/**
	 * Either this whole event is a full time event or not
	 */
	public static final String CONTAINER_FULLTIME_FLAG = "containerFulltimeFlag";
	/**
	 * If locked the container can't be altered
	 */
	public static final String CONTAINER_LOCKED = "containerLocked";
	/**
	 * Flag until when the container can be filled from a target source
	 */
	public static final String CONTAINER_FILLABLE_UNTIL = "containerFillableUntil";
	/**
	 * Level of collection
	 */
	public static final String CONTAINER_CASE_COLLECTION_LEVEL = "containerCaseCollectionLevel";
	/**
	 * For appointments this field holds an optional group
	 */
	public static final String CONTAINER_APPOINTMENT_GROUP = "containerAppointmentGroup";
	/**
	 * common shared flag
	 */
	public static final String CONTAINER_SHARED_FLAG = "containerSharedFlag";

	/**
	 * List of all containers column names of this table
	 */
	// CHECKSTYLE:OFF
	@SuppressWarnings("java:S5164")
	public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<String>();

	/**
	 * Initializes the list of columns used in this table
	 */
	static { // NOSONAR
		// The order of these entries sets the line order of toString and the order in which
		// getCaseSensitiveName searches. Every column constant must be added here. A constant
		// missing from this list is never returned by getCaseSensitiveName, is left out of
		// toString, and can't be reached by name lookups built on this list. Because the list is a
		// CopyOnWriteArrayList, the loops over it run on a snapshot and don't throw
		// ConcurrentModificationException if an entry is added meanwhile.
		COLUMN_NAMES.add(JIVE_CONTAINER_DATA_ID);
		COLUMN_NAMES.add(CONTAINER_NAME);
		COLUMN_NAMES.add(CONTAINER_DESCRIPTION);
		COLUMN_NAMES.add(CONTAINER_OWNER);
		COLUMN_NAMES.add(CONTAINER_TYPE);
		COLUMN_NAMES.add(CONTAINER_CREATION_DATE_TIME);
		COLUMN_NAMES.add(CONTAINER_LAST_CHANGE_DATE_TIME);
		COLUMN_NAMES.add(CONTAINER_PUBLIC_FLAG);
		COLUMN_NAMES.add(CONTAINER_DEMO_FLAG);
		COLUMN_NAMES.add(PARENT_CONTAINER_DATA_ID);
		COLUMN_NAMES.add(CONTAINER_SERIAL_DATA_ID);
		COLUMN_NAMES.add(CONTAINER_INSTANCE_UID);
		COLUMN_NAMES.add(CONTAINER_START_DATE_TIME);
		COLUMN_NAMES.add(CONTAINER_END_DATE_TIME);
		COLUMN_NAMES.add(CONTAINER_R_RULE);
		COLUMN_NAMES.add(CONTAINER_R_END_DATE_TIME);
		COLUMN_NAMES.add(CONTAINER_REVISION_NUMBER);
		COLUMN_NAMES.add(CONTAINER_LOCATION);
		COLUMN_NAMES.add(CONTAINER_EXCEPTION_DATE);
		COLUMN_NAMES.add(CONTAINER_TRANSPARENCY);
		COLUMN_NAMES.add(CONTAINER_FULLTIME_FLAG);
		COLUMN_NAMES.add(CONTAINER_LOCKED);
		COLUMN_NAMES.add(CONTAINER_FILLABLE_UNTIL);
		COLUMN_NAMES.add(CONTAINER_CASE_COLLECTION_LEVEL);
		COLUMN_NAMES.add(CONTAINER_APPOINTMENT_GROUP);
		COLUMN_NAMES.add(CONTAINER_SHARED_FLAG);
	}

	/**
	 * Default constructor for JiveContainerData
	 */
	public JiveContainerData() {
		// Creation and last change start at the same fixed value. The flags, counters,
		// fillable-until and transparency below are set to the same values their getters fall back
		// to. A new object therefore reads the same whether a value was stored here or the
		// fallback was applied.
		setContainerCreationDateTime(-62170160400000L);
		setContainerLastChangeDateTime(-62170160400000L);
		setContainerPublicFlag(0);
		setContainerDemoFlag(0);
		setContainerRevisionNumber(0);
		// This must stay equal to the fallback in getContainerTransparency, or a fresh object and
		// one read without this column would report different transparencies.
		setContainerTransparency("OPAQUE");
		setContainerFulltimeFlag(0);
		setContainerLocked(0);
		setContainerFillableUntil(0L);
		// Only columns with a getter fallback get a default. Name, description, owner, type,
		// instance UID, the IDs, the date-container fields, exception date, location and
		// appointment group stay unset until assigned.
		setContainerCaseCollectionLevel(0);
		setContainerSharedFlag(0);
	}

	/**
	 * Default copy constructor for JiveContainerData
	 */
	public JiveContainerData(JiveContainerData copyFrom) {
		// The defaults of the no-argument constructor are not applied here. Every value comes from
		// copyFrom through the base class.
		super(copyFrom);
	}

	/**
	 * Sets the jiveContainerDataID of the JiveContainerData object to the
	 * specified value
	 *
	 * @param jiveContainerDataID
	 *            The new jiveContainerDataID value
	 */
	public void setJiveContainerDataID(long jiveContainerDataID) {
		setValue(JIVE_CONTAINER_DATA_ID, jiveContainerDataID);
	}

	/**
	 * returns the jiveContainerDataID of the JiveContainerData object
	 *
	 * @return This JiveContainerData's jiveContainerDataID
	 */
	public long getJiveContainerDataID() {
		return getLongValue(JIVE_CONTAINER_DATA_ID);
	}

	/**
	 * Sets the containerName of the JiveContainerData object to the specified
	 * value
	 *
	 * @param containerName
	 *            The new containerName value
	 */
	public void setContainerName(String containerName) {
		setValue(CONTAINER_NAME, containerName);
	}

	/**
	 * Sets the containerName of the JiveContainerData object to the specified
	 * value after checking for allowed size and null values.
	 *
	 * @param containerName
	 *            The new containerName value
	 * @throws IllegalArgumentException
	 *             if the submitted string value is null or too long
	 */
	public void setContainerNameWithCheck(String containerName)
			throws IllegalArgumentException {
		// The length test skips null so that null still reaches the null check below with its own
		// message. The limit is 150 as counted by String.length(): 150 passes, 151 throws. An
		// empty string passes both checks.
		if (containerName != null && containerName.length() > 150) {
			throw new IllegalArgumentException(
					"Value too long for field containerName; limit = 150");
		}
		// Null is rejected only in this checked variant. The plain setContainerName stores
		// whatever it is given.
		if (containerName == null) {
			throw new IllegalArgumentException(
					"Value can't be null containerName");
		}
		setValue(CONTAINER_NAME, containerName);
	}

	/**
	 * returns the containerName of the JiveContainerData object
	 *
	 * @return This JiveContainerData's containerName
	 */
	public String getContainerName() {
		return getStringValue(CONTAINER_NAME);
	}

	/**
	 * Sets the containerDescription of the JiveContainerData object to the
	 * specified value
	 *
	 * @param containerDescription
	 *            The new containerDescription value
	 */
	public void setContainerDescription(String containerDescription) {
		setValue(CONTAINER_DESCRIPTION, containerDescription);
	}

	/**
	 * Sets the containerDescription of the JiveContainerData object to the
	 * specified value after checking for null values.
	 *
	 * @param containerDescription
	 *            The new containerDescription value
	 * @throws IllegalArgumentException
	 *             if the submitted string value is null
	 */
	public void setContainerDescriptionWithCheck(String containerDescription)
			throws IllegalArgumentException {
		// Only null is rejected here. Description has no length limit, and an empty string is
		// accepted.
		if (containerDescription == null) {
			throw new IllegalArgumentException(
					"Value can't be null containerDescription");
		}
		setValue(CONTAINER_DESCRIPTION, containerDescription);
	}

	/**
	 * returns the containerDescription of the JiveContainerData object
	 *
	 * @return This JiveContainerData's containerDescription
	 */
	public String getContainerDescription() {
		return getStringValue(CONTAINER_DESCRIPTION);
	}

	/**
	 * Sets the containerOwner of the JiveContainerData object to the specified
	 * value
	 *
	 * @param containerOwner
	 *            The new containerOwner value
	 */
	public void setContainerOwner(String containerOwner) {
		setValue(CONTAINER_OWNER, containerOwner);
	}

	/**
	 * Sets the containerOwner of the JiveContainerData object to the specified
	 * value after checking for allowed size and null values.
	 *
	 * @param containerOwner
	 *            The new containerOwner value
	 * @throws IllegalArgumentException
	 *             if the submitted string value is null or too long
	 */
	public void setContainerOwnerWithCheck(String containerOwner)
			throws IllegalArgumentException {
		// Owner and type share a limit of 96 characters: 96 passes, 97 throws. Null is rejected
		// afterwards.
		if (containerOwner != null && containerOwner.length() > 96) {
			throw new IllegalArgumentException(
					"Value too long for field containerOwner; limit = 96");
		}
		if (containerOwner == null) {
			throw new IllegalArgumentException(
					"Value can't be null containerOwner");
		}
		setValue(CONTAINER_OWNER, containerOwner);
	}

	/**
	 * returns the containerOwner of the JiveContainerData object
	 *
	 * @return This JiveContainerData's containerOwner
	 */
	public String getContainerOwner() {
		return getStringValue(CONTAINER_OWNER);
	}

	/**
	 * Sets the containerType of the JiveContainerData object to the specified
	 * value
	 *
	 * @param containerType
	 *            The new containerType value
	 */
	public void setContainerType(String containerType) {
		setValue(CONTAINER_TYPE, containerType);
	}

	/**
	 * Sets the containerType of the JiveContainerData object to the specified
	 * value after checking for allowed size and null values.
	 *
	 * @param containerType
	 *            The new containerType value
	 * @throws IllegalArgumentException
	 *             if the submitted string value is null or too long
	 */
	public void setContainerTypeWithCheck(String containerType)
			throws IllegalArgumentException {
		if (containerType != null && containerType.length() > 96) {
			throw new IllegalArgumentException(
					"Value too long for field containerType; limit = 96");
		}
		if (containerType == null) {
			throw new IllegalArgumentException(
					"Value can't be null containerType");
		}
		setValue(CONTAINER_TYPE, containerType);
	}

	/**
	 * returns the containerType of the JiveContainerData object
	 *
	 * @return This JiveContainerData's containerType
	 */
	public String getContainerType() {
		return getStringValue(CONTAINER_TYPE);
	}

	/**
	 * Sets the containerCreationDateTime of the JiveContainerData object to
	 * the specified value
	 *
	 * @param containerCreationDateTime
	 *            The new containerCreationDateTime value
	 */
	public void setContainerCreationDateTime(long containerCreationDateTime) {
		setValue(CONTAINER_CREATION_DATE_TIME, containerCreationDateTime);
	}

	/**
	 * Sets the containerCreationDateTime of the JiveContainerData object to the
	 * specified value
	 *
	 * @param containerCreationDateTime
	 *            The new containerCreationDateTime value
	 */
	public void setContainerCreationDateTimeAsDate(
			Date containerCreationDateTime) {
		setTimestampValueAsDate(CONTAINER_CREATION_DATE_TIME,
				containerCreationDateTime);
	}

	/**
	 * returns the containerCreationDateTime of the JiveContainerData object
	 *
	 * @return This JiveContainerData's containerCreationDateTime
	 */
	public long getContainerCreationDateTime() {
		// The two bookkeeping timestamps are read through getTimestampValue with a string
		// fallback. The date-container columns further down are read with getLongValue instead.
		return getTimestampValue(CONTAINER_CREATION_DATE_TIME,
				"0000-00-00 00:00:00");
	}

	/**
	 * returns the containerCreationDateTime of the JiveContainerData object
	 *
	 * @return This JiveContainerData's containerCreationDateTime
	 */
	public Date getContainerCreationDateTimeAsDate() {
		// This reads the same column as the long getter, so both views change together when either
		// setter is used.
		return getTimestampValueAsDate(CONTAINER_CREATION_DATE_TIME);
	}

	/**
	 * Sets the containerLastChangeDateTime of the JiveContainerData object to
	 * the specified value
	 *
	 * @param containerLastChangeDateTime
	 *            The new containerLastChangeDateTime value
	 */
	public void setContainerLastChangeDateTime(long containerLastChangeDateTime) {
		setValue(CONTAINER_LAST_CHANGE_DATE_TIME, containerLastChangeDateTime);
	}

	/**
	 * Sets the containerLastChangeDateTime of the JiveContainerData object to
	 * the specified value
	 *
	 * @param containerLastChangeDateTime
	 *            The new containerLastChangeDateTime value
	 */
	public void setContainerLastChangeDateTimeAsDate(
			Date containerLastChangeDateTime) {
		setTimestampValueAsDate(CONTAINER_LAST_CHANGE_DATE_TIME,
				containerLastChangeDateTime);
	}

	/**
	 * returns the containerLastChangeDateTime of the JiveContainerData object
	 *
	 * @return This JiveContainerData's containerLastChangeDateTime
	 */
	public long getContainerLastChangeDateTime() {
		return getTimestampValue(CONTAINER_LAST_CHANGE_DATE_TIME,
				"0000-00-00 00:00:00");
	}

	/**
	 * returns the containerLastChangeDateTime of the JiveContainerData object
	 *
	 * @return This JiveContainerData's containerLastChangeDateTime
	 */
	public Date getContainerLastChangeDateTimeAsDate() {
		return getTimestampValueAsDate(CONTAINER_LAST_CHANGE_DATE_TIME);
	}

	/**
	 * Sets the containerPublicFlag of the JiveContainerData object to the
	 * specified value
	 *
	 * @param containerPublicFlag
	 *            The new containerPublicFlag value
	 */
	public void setContainerPublicFlag(int containerPublicFlag) {
		setValue(CONTAINER_PUBLIC_FLAG, containerPublicFlag);
	}

	/**
	 * returns the containerPublicFlag of the JiveContainerData object
	 *
	 * @return This JiveContainerData's containerPublicFlag
	 */
	public int getContainerPublicFlag() {
		return getIntegerValue(CONTAINER_PUBLIC_FLAG, 0);
	}

	/**
	 * Sets the containerDemoFlag of the JiveContainerData object to the
	 * specified value
	 *
	 * @param containerDemoFlag
	 *            The new containerDemoFlag value
	 */
	public void setContainerDemoFlag(int containerDemoFlag) {
		setValue(CONTAINER_DEMO_FLAG, containerDemoFlag);
	}

	/**
	 * returns the containerDemoFlag of the JiveContainerData object
	 *
	 * @return This JiveContainerData's containerDemoFlag
	 */
	public int getContainerDemoFlag() {
		return getIntegerValue(CONTAINER_DEMO_FLAG, 0);
	}

	/**
	 * Sets the parentContainerDataID of the JiveContainerData object to the
	 * specified value
	 *
	 * @param parentContainerDataID
	 *            The new parentContainerDataID value
	 */
	public void setParentContainerDataID(long parentContainerDataID) {
		setValue(PARENT_CONTAINER_DATA_ID, parentContainerDataID);
	}

	/**
	 * returns the parentContainerDataID of the JiveContainerData object
	 *
	 * @return This JiveContainerData's parentContainerDataID
	 */
	public long getParentContainerDataID() {
		return getLongValue(PARENT_CONTAINER_DATA_ID);
	}

	/**
	 * Sets the containerSerialDataID of the JiveContainerData object to the
	 * specified value
	 *
	 * @param containerSerialDataID
	 *            The new containerSerialDataID value
	 */
	public void setContainerSerialDataID(long containerSerialDataID) {
		setValue(CONTAINER_SERIAL_DATA_ID, containerSerialDataID);
	}

	/**
	 * returns the containerSerialDataID of the JiveContainerData object
	 *
	 * @return This JiveContainerData's containerSerialDataID
	 */
	public long getContainerSerialDataID() {
		return getLongValue(CONTAINER_SERIAL_DATA_ID);
	}

	/**
	 * Sets the containerInstanceUID of the JiveContainerData object to the
	 * specified value
	 *
	 * @param containerInstanceUID
	 *            The new containerInstanceUID value
	 */
	public void setContainerInstanceUID(String containerInstanceUID) {
		setValue(CONTAINER_INSTANCE_UID, containerInstanceUID);
	}

	/**
	 * Sets the containerInstanceUID of the JiveContainerData object to the
	 * specified value after checking for allowed size.
	 *
	 * @param containerInstanceUID
	 *            The new containerInstanceUID value
	 * @throws IllegalArgumentException
	 *             if the submitted string value is too long
	 */
	public void setContainerInstanceUIDWithCheck(String containerInstanceUID)
			throws IllegalArgumentException {
		// Unlike name, owner and type, this checked setter lets null through. Only the
		// 255-character limit applies, as for RRule and location.
		if (containerInstanceUID != null && containerInstanceUID.length() > 255) {
			throw new IllegalArgumentException(
					"Value too long for field containerInstanceUID; limit = 255");
		}
		setValue(CONTAINER_INSTANCE_UID, containerInstanceUID);
	}

	/**
	 * returns the containerInstanceUID of the JiveContainerData object
	 *
	 * @return This JiveContainerData's containerInstanceUID
	 */
	public String getContainerInstanceUID() {
		return getStringValue(CONTAINER_INSTANCE_UID);
	}

	/**
	 * Sets the containerStartDateTime of the JiveContainerData object to the
	 * specified value
	 *
	 * @param containerStartDateTime
	 *            The new containerStartDateTime value
	 */
	public void setContainerStartDateTime(long containerStartDateTime) {
		setValue(CONTAINER_START_DATE_TIME, containerStartDateTime);
	}

	/**
	 * returns the containerStartDateTime of the JiveContainerData object
	 *
	 * @return This JiveContainerData's containerStartDateTime
	 */
	public long getContainerStartDateTime() {
		// Start, end and repetition end are plain longs rather than timestamps. isModified
		// compares them with != instead of timestampValueEquals.
		return getLongValue(CONTAINER_START_DATE_TIME);
	}

	/**
	 * Sets the containerEndDateTime of the JiveContainerData object to the
	 * specified value
	 *
	 * @param containerEndDateTime
	 *            The new containerEndDateTime value
	 */
	public void setContainerEndDateTime(long containerEndDateTime) {
		setValue(CONTAINER_END_DATE_TIME, containerEndDateTime);
	}

	/**
	 * returns the containerEndDateTime of the JiveContainerData object
	 *
	 * @return This JiveContainerData's containerEndDateTime
	 */
	public long getContainerEndDateTime() {
		return getLongValue(CONTAINER_END_DATE_TIME);
	}

	/**
	 * Sets the containerRRule of the JiveContainerData object to the specified
	 * value
	 *
	 * @param containerRRule
	 *            The new containerRRule value
	 */
	public void setContainerRRule(String containerRRule) {
		setValue(CONTAINER_R_RULE, containerRRule);
	}

	/**
	 * Sets the containerRRule of the JiveContainerData object to the specified
	 * value after checking for allowed size.
	 *
	 * @param containerRRule
	 *            The new containerRRule value
	 * @throws IllegalArgumentException
	 *             if the submitted string value is too long
	 */
	public void setContainerRRuleWithCheck(String containerRRule)
			throws IllegalArgumentException {
		if (containerRRule != null && containerRRule.length() > 255) {
			throw new IllegalArgumentException(
					"Value too long for field containerRRule; limit = 255");
		}
		setValue(CONTAINER_R_RULE, containerRRule);
	}

	/**
	 * returns the containerRRule of the JiveContainerData object
	 *
	 * @return This JiveContainerData's containerRRule
	 */
	public String getContainerRRule() {
		return getStringValue(CONTAINER_R_RULE);
	}

	/**
	 * Sets the containerREndDateTime of the JiveContainerData object to the
	 * specified value
	 *
	 * @param containerREndDateTime
	 *            The new containerREndDateTime value
	 */
	public void setContainerREndDateTime(long containerREndDateTime) {
		setValue(CONTAINER_R_END_DATE_TIME, containerREndDateTime);
	}

	/**
	 * returns the containerREndDateTime of the JiveContainerData object
	 *
	 * @return This JiveContainerData's containerREndDateTime
	 */
	public long getContainerREndDateTime() {
		return getLongValue(CONTAINER_R_END_DATE_TIME);
	}

	/**
	 * Sets the containerRevisionNumber of the JiveContainerData object to the
	 * specified value
	 *
	 * @param containerRevisionNumber
	 *            The new containerRevisionNumber value
	 */
	public void setContainerRevisionNumber(int containerRevisionNumber) {
		setValue(CONTAINER_REVISION_NUMBER, containerRevisionNumber);
	}

	/**
	 * returns the containerRevisionNumber of the JiveContainerData object
	 *
	 * @return This JiveContainerData's containerRevisionNumber
	 */
	public int getContainerRevisionNumber() {
		return getIntegerValue(CONTAINER_REVISION_NUMBER, 0);
	}

	/**
	 * Sets the containerLocation of the JiveContainerData object to the
	 * specified value
	 *
	 * @param containerLocation
	 *            The new containerLocation value
	 */
	public void setContainerLocation(String containerLocation) {
		setValue(CONTAINER_LOCATION, containerLocation);
	}

	/**
	 * Sets the containerLocation of the JiveContainerData object to the
	 * specified value after checking for allowed size.
	 *
	 * @param containerLocation
	 *            The new containerLocation value
	 * @throws IllegalArgumentException
	 *             if the submitted string value is too long
	 */
	public void setContainerLocationWithCheck(String containerLocation)
			throws IllegalArgumentException {
		if (containerLocation != null && containerLocation.length() > 255) {
			throw new IllegalArgumentException(
					"Value too long for field containerLocation; limit = 255");
		}
		setValue(CONTAINER_LOCATION, containerLocation);
	}

	/**
	 * returns the containerLocation of the JiveContainerData object
	 *
	 * @return This JiveContainerData's containerLocation
	 */
	public String getContainerLocation() {
		return getStringValue(CONTAINER_LOCATION);
	}

	/**
	 * Sets the containerExceptionDate of the JiveContainerData object to the
	 * specified value
	 *
	 * @param containerExceptionDate
	 *            The new containerExceptionDate value
	 */
	public void setContainerExceptionDate(byte[] containerExceptionDate) {
		// The array is handed to setValue as given. isModified compares it by content, not by
		// reference.
		setValue(CONTAINER_EXCEPTION_DATE, containerExceptionDate);
	}

	/**
	 * returns the containerExceptionDate of the JiveContainerData object
	 *
	 * @return This JiveContainerData's containerExceptionDate
	 */
	public byte[] getContainerExceptionDate() {
		return getByteArrayValue(CONTAINER_EXCEPTION_DATE);
	}

	/**
	 * Sets the containerTransparency of the JiveContainerData object to the
	 * specified value
	 *
	 * @param containerTransparency
	 *            The new containerTransparency value
	 */
	public void setContainerTransparency(String containerTransparency) {
		setValue(CONTAINER_TRANSPARENCY, containerTransparency);
	}

	/**
	 * Sets the containerTransparency of the JiveContainerData object to the
	 * specified value after checking for allowed size.
	 *
	 * @param containerTransparency
	 *            The new containerTransparency value
	 * @throws IllegalArgumentException
	 *             if the submitted string value is too long
	 */
	public void setContainerTransparencyWithCheck(String containerTransparency)
			throws IllegalArgumentException {
		// The limit is 15 characters. The default "OPAQUE" has 6 and fits.
		if (containerTransparency != null && containerTransparency.length() > 15) {
			throw new IllegalArgumentException(
					"Value too long for field containerTransparency; limit = 15");
		}
		setValue(CONTAINER_TRANSPARENCY, containerTransparency);
	}

	/**
	 * returns the containerTransparency of the JiveContainerData object
	 *
	 * @return This JiveContainerData's containerTransparency
	 */
	public String getContainerTransparency() {
		// This fallback pairs with the constructor default. Both must change together.
		return getStringValue(CONTAINER_TRANSPARENCY, "OPAQUE");
	}

	/**
	 * Sets the containerFulltimeFlag of the JiveContainerData object to the
	 * specified value
	 *
	 * @param containerFulltimeFlag
	 *            The new containerFulltimeFlag value
	 */
	public void setContainerFulltimeFlag(int containerFulltimeFlag) {
		setValue(CONTAINER_FULLTIME_FLAG, containerFulltimeFlag);
	}

	/**
	 * returns the containerFulltimeFlag of the JiveContainerData object
	 *
	 * @return This JiveContainerData's containerFulltimeFlag
	 */
	public int getContainerFulltimeFlag() {
		return getIntegerValue(CONTAINER_FULLTIME_FLAG, 0);
	}

	/**
	 * Sets the containerLocked of the JiveContainerData object to the
	 * specified value
	 *
	 * @param containerLocked
	 *            The new containerLocked value
	 */
	public void setContainerLocked(int containerLocked) {
		setValue(CONTAINER_LOCKED, containerLocked);
	}

	/**
	 * returns the containerLocked of the JiveContainerData object
	 *
	 * @return This JiveContainerData's containerLocked
	 */
	public int getContainerLocked() {
		return getIntegerValue(CONTAINER_LOCKED, 0);
	}

	/**
	 * Sets the containerFillableUntil of the JiveContainerData object to the
	 * specified value
	 *
	 * @param containerFillableUntil
	 *            The new containerFillableUntil value
	 */
	public void setContainerFillableUntil(long containerFillableUntil) {
		setValue(CONTAINER_FILLABLE_UNTIL, containerFillableUntil);
	}

	/**
	 * returns the containerFillableUntil of the JiveContainerData object
	 *
	 * @return This JiveContainerData's containerFillableUntil
	 */
	public long getContainerFillableUntil() {
		// This is the only long getter in the class with an explicit fallback of 0L. It matches
		// the value the constructor stores.
		return getLongValue(CONTAINER_FILLABLE_UNTIL, 0L);
	}

	/**
	 * Sets the containerCaseCollectionLevel of the JiveContainerData object to
	 * the specified value
	 *
	 * @param containerCaseCollectionLevel
	 *            The new containerCaseCollectionLevel value
	 */
	public void setContainerCaseCollectionLevel(int containerCaseCollectionLevel) {
		setValue(CONTAINER_CASE_COLLECTION_LEVEL, containerCaseCollectionLevel);
	}

	/**
	 * returns the containerCaseCollectionLevel of the JiveContainerData object
	 *
	 * @return This JiveContainerData's containerCaseCollectionLevel
	 */
	public int getContainerCaseCollectionLevel() {
		return getIntegerValue(CONTAINER_CASE_COLLECTION_LEVEL, 0);
	}

	/**
	 * Sets the containerAppointmentGroup of the JiveContainerData object to the
	 * specified value
	 *
	 * @param containerAppointmentGroup
	 *            The new containerAppointmentGroup value
	 */
	public void setContainerAppointmentGroup(String containerAppointmentGroup) {
		setValue(CONTAINER_APPOINTMENT_GROUP, containerAppointmentGroup);
	}

	/**
	 * Sets the containerAppointmentGroup of the JiveContainerData object to the
	 * specified value after checking for allowed size.
	 *
	 * @param containerAppointmentGroup
	 *            The new containerAppointmentGroup value
	 * @throws IllegalArgumentException
	 *             if the submitted string value is too long
	 */
	public void setContainerAppointmentGroupWithCheck(
			String containerAppointmentGroup) throws IllegalArgumentException {
		if (containerAppointmentGroup != null && containerAppointmentGroup.length() > 50) {
			throw new IllegalArgumentException(
					"Value too long for field containerAppointmentGroup; limit = 50");
		}
		setValue(CONTAINER_APPOINTMENT_GROUP, containerAppointmentGroup);
	}

	/**
	 * returns the containerAppointmentGroup of the JiveContainerData object
	 *
	 * @return This JiveContainerData's containerAppointmentGroup
	 */
	public String getContainerAppointmentGroup() {
		return getStringValue(CONTAINER_APPOINTMENT_GROUP);
	}

	/**
	 * Sets the containerSharedFlag of the JiveContainerData object to the
	 * specified value
	 *
	 * @param containerSharedFlag
	 *            The new containerSharedFlag value
	 */
	public void setContainerSharedFlag(int containerSharedFlag) {
		setValue(CONTAINER_SHARED_FLAG, containerSharedFlag);
	}

	/**
	 * returns the containerSharedFlag of the JiveContainerData object
	 *
	 * @return This JiveContainerData's containerSharedFlag
	 */
	public int getContainerSharedFlag() {
		return getIntegerValue(CONTAINER_SHARED_FLAG, 0);
	}

	/**
	 * Returns the original spelling of a field, looked up ignoring the case of
	 * the given name.
	 * 
	 * @param columnName
	 *            The field name to return
	 * @return The original field name, or null if there is no such column
	 */
	public String getCaseSensitiveName(String columnName) {
		// As this list is short we can use a simple linear search
		for (String originalName : COLUMN_NAMES) {
			// equalsIgnoreCase(null) is false, so a null columnName falls through to the null
			// result. The first entry in COLUMN_NAMES order that matches wins.
			if (originalName.equalsIgnoreCase(columnName)) {
				return originalName;
			}
		}

		// Not found so no value is present
		return null;
	}

	// CHECKSTYLE:ON
	@SuppressWarnings("null")
        public boolean isModified(JiveContainerData compareTo) {
        // A missing comparison object always counts as modified.
        if (compareTo == null) {
            return true;
        }

        // Checks stop at the first differing column, so their order only affects speed, not the
        // result. Every column in COLUMN_NAMES needs a check here, or changes to it go unnoticed.
        if (this.getJiveContainerDataID() != compareTo.getJiveContainerDataID()) {
            return true;
        }
        if (Objects.equals(this.getContainerName(), compareTo.getContainerName()) == false) {
            return true;
        }
        if (Objects.equals(this.getContainerDescription(), compareTo.getContainerDescription()) == false) {
            return true;
        }
        if (Objects.equals(this.getContainerOwner(), compareTo.getContainerOwner()) == false) {
            return true;
        }
        if (Objects.equals(this.getContainerType(), compareTo.getContainerType()) == false) {
            return true;
        }
        // The creation and last change dates go through timestampValueEquals rather than !=,
        // matching how their getters read them as timestamps.
        if (!timestampValueEquals(getContainerCreationDateTime(), compareTo.getContainerCreationDateTime())) {
            return true;
        }
        if (!timestampValueEquals(getContainerLastChangeDateTime(), compareTo.getContainerLastChangeDateTime())) {
            return true;
        }
        if (this.getContainerPublicFlag() != compareTo.getContainerPublicFlag()) {
            return true;
        }
        if (this.getContainerDemoFlag() != compareTo.getContainerDemoFlag()) {
            return true;
        }
        if (this.getParentContainerDataID() != compareTo.getParentContainerDataID()) {
            return true;
        }
        if (this.getContainerSerialDataID() != compareTo.getContainerSerialDataID()) {
            return true;
        }
        if (Objects.equals(this.getContainerInstanceUID(), compareTo.getContainerInstanceUID()) == false) {
            return true;
        }
        // The date-container columns are compared as raw longs, so any difference in the stored
        // millisecond value counts.
        if (this.getContainerStartDateTime() != compareTo.getContainerStartDateTime()) {
            return true;
        }
        if (this.getContainerEndDateTime() != compareTo.getContainerEndDateTime()) {
            return true;
        }
        if (Objects.equals(this.getContainerRRule(), compareTo.getContainerRRule()) == false) {
            return true;
        }
        if (this.getContainerREndDateTime() != compareTo.getContainerREndDateTime()) {
            return true;
        }
        if (this.getContainerRevisionNumber() != compareTo.getContainerRevisionNumber()) {
            return true;
        }
        if (Objects.equals(this.getContainerLocation(), compareTo.getContainerLocation()) == false) {
            return true;
        }
        // Arrays.equals compares contents. Two null arrays are equal, while a null array and an
        // empty one are not.
        if (Arrays.equals(this.getContainerExceptionDate(), compareTo.getContainerExceptionDate()) == false) {
            return true;
        }
        if (Objects.equals(this.getContainerTransparency(), compareTo.getContainerTransparency()) == false) {
            return true;
        }
        if (this.getContainerFulltimeFlag() != compareTo.getContainerFulltimeFlag()) {
            return true;
        }
        if (this.getContainerLocked() != compareTo.getContainerLocked()) {
            return true;
        }
        if (this.getContainerFillableUntil() != compareTo.getContainerFillableUntil()) {
            return true;
        }
        if (this.getContainerCaseCollectionLevel() != compareTo.getContainerCaseCollectionLevel()) {
            return true;
        }
        if (Objects.equals(this.getContainerAppointmentGroup(), compareTo.getContainerAppointmentGroup()) == false) {
            return true;
        }
        if (this.getContainerSharedFlag() != compareTo.getContainerSharedFlag()) {
            return true;
        }
        // Reached only when every column matches, including the ID.
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
	public int hashCode() {
        // Only the ID feeds the hash, so objects that equals treats as equal always hash alike.
        final int prime = 31;
        int result = 1;
        long longValue = getJiveContainerDataID();
        // The high 32 bits are folded into the low ones in the same way as Long.hashCode. For
        // example, ID 4294967297 gives 4294967297 ^ 1 = 4294967296, which casts to int 0 and
        // yields 31, the same hash as ID 0.
        result = prime * result + (int) (longValue ^ (longValue >>> 32));
        return result;
    }

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
    	// The same instance is always equal to itself, even while its ID is still 0.
    	if (this == obj) {
			return true;
		}
		// instanceof also accepts subclasses and rejects null.
		if (!(obj instanceof JiveContainerData)) {
			return false;
		}
        JiveContainerData compareTo = (JiveContainerData) obj;
        // An object with ID 0 equals only itself. Unsaved objects therefore stay distinct in sets
        // and maps, although they all share hash 31.
        if (getJiveContainerDataID() == 0L) {
        	return false;
        }
		// Only the ID is compared. Two objects with the same nonzero ID but different column
		// values are equal; isModified tells them apart.
		return getJiveContainerDataID() == compareTo.getJiveContainerDataID();
	}


    /**
     * Converts this object to a printable string representation: the class
     * name followed by one line per column holding the column name and its
     * value.
     */
    @Override
    public String toString() {
        // The output has one line per entry in COLUMN_NAMES, in list order. For example, a
        // container prints 27 lines: the class name and 26 columns.
        StringBuilder sb = new StringBuilder();
        sb.append("JiveContainerData\n");
        for (String columnName : COLUMN_NAMES) {
            sb.append(columnName);
            sb.append(": ");
            sb.append(getValue(columnName));
            sb.append("\n");
        }
        return sb.toString();
    }

}

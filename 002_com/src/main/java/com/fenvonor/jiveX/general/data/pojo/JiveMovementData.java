/*
 * Holds one row of the JiveMovementData table: a movement record tied to a visit ID, with a
 * trigger event, movement ID, timestamp, patient class, location, attending doctor, status and
 * origin trigger event. Each column is stored in the inherited value map under its name constant
 * and read back through the typed get calls. Plain setters store anything, and each WithCheck
 * setter first applies a length limit, and for some columns a non-null rule. isModified compares
 * every column, while equals and hashCode use only jiveMovementDataID. The status defaults to
 * "CURRENT", both in the no-argument constructor and in its getter.
 */
package com.fenvonor.jiveX.general.data.pojo;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "JiveMovementData")
@XmlAccessorType(XmlAccessType.FIELD)
public class JiveMovementData extends DatabaseBaseData {

	private static final long serialVersionUID = 1671835534621837625L;

	public static final String TABLE_NAME = "JiveMovementData";
	public static final String JIVE_MOVEMENT_DATA_ID = "jiveMovementDataID";
	public static final String JIVE_VISIT_DATA_ID = "jiveVisitDataID";
	public static final String TRIGGER_EVENT = "triggerEvent";
	public static final String MOVEMENT_ID = "movementID";
	public static final String MOVEMENT_DATE_TIME = "movementDateTime";
	public static final String PATIENT_CLASS = "patientClass";
	public static final String ASSIGNED_PATIENT_LOCATION = "assignedPatientLocation";
	public static final String ATTENDING_DOCTOR = "attendingDoctor";
	public static final String MOVEMENT_STATUS = "movementStatus";
	public static final String ORIGIN_TRIGGER_EVENT = "originTriggerEvent";

	/**
	 * Static and shared by all instances. The static block fixes the column order, which toString
	 * and getCaseSensitiveName both follow.
	 */
	public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<String>();

	static {
		COLUMN_NAMES.add(JIVE_MOVEMENT_DATA_ID);
		COLUMN_NAMES.add(JIVE_VISIT_DATA_ID);
		COLUMN_NAMES.add(TRIGGER_EVENT);
		COLUMN_NAMES.add(MOVEMENT_ID);
		COLUMN_NAMES.add(MOVEMENT_DATE_TIME);
		COLUMN_NAMES.add(PATIENT_CLASS);
		COLUMN_NAMES.add(ASSIGNED_PATIENT_LOCATION);
		COLUMN_NAMES.add(ATTENDING_DOCTOR);
		COLUMN_NAMES.add(MOVEMENT_STATUS);
		COLUMN_NAMES.add(ORIGIN_TRIGGER_EVENT);
	}

	public JiveMovementData() {
		super();

		// Only the no-argument constructor sets this default. The copy constructor relies on
		// super(copyFrom) instead.
		setMovementStatus("CURRENT");
	}

	/**
	 * Does not call setMovementStatus. A copy whose status is unset still reads "CURRENT", through
	 * the getter's fallback.
	 */
	public JiveMovementData(final JiveMovementData copyFrom) {
		super(copyFrom);
	}

	public void setJiveMovementDataID(final long jiveMovementDataID) {
		setValue(JIVE_MOVEMENT_DATA_ID, jiveMovementDataID);
	}

	public long getJiveMovementDataID() {
		return getLongValue(JIVE_MOVEMENT_DATA_ID);
	}

	public void setJiveVisitDataID(final long jiveVisitDataID) {
		setValue(JIVE_VISIT_DATA_ID, jiveVisitDataID);
	}

	public long getJiveVisitDataID() {
		return getLongValue(JIVE_VISIT_DATA_ID);
	}

	public void setTriggerEvent(final String triggerEvent) {
		setValue(TRIGGER_EVENT, triggerEvent);
	}

	public void setTriggerEventWithCheck(final String triggerEvent) throws IllegalArgumentException {
		// Length is tested before null, so null passes this check and is rejected on the next
		// line. For example, "A01" (three characters) is accepted and "A01X" is refused.
		if (triggerEvent != null && triggerEvent.length() > 3)
			throw new IllegalArgumentException("Value too long for field " + TRIGGER_EVENT + "; limit = 3");

		if (triggerEvent == null)
			throw new IllegalArgumentException("Value can't be null " + TRIGGER_EVENT);

		setValue(TRIGGER_EVENT, triggerEvent);
	}

	public String getTriggerEvent() {
		return getStringValue(TRIGGER_EVENT);
	}

	public void setMovementID(final String movementID) {
		setValue(MOVEMENT_ID, movementID);
	}

	public void setMovementIDWithCheck(final String movementID) throws IllegalArgumentException {
		if (movementID != null && movementID.length() > 250)
			throw new IllegalArgumentException("Value too long for field " + MOVEMENT_ID + "; limit = 250");

		if (movementID == null)
			throw new IllegalArgumentException("Value can't be null " + MOVEMENT_ID);

		setValue(MOVEMENT_ID, movementID);
	}

	public String getMovementID() {
		return getStringValue(MOVEMENT_ID);
	}

	public void setMovementDateTime(final long movementDateTime) {
		setValue(MOVEMENT_DATE_TIME, movementDateTime);
	}

	public long getMovementDateTime() {
		return getLongValue(MOVEMENT_DATE_TIME);
	}

	public void setPatientClass(final String patientClass) {
		setValue(PATIENT_CLASS, patientClass);
	}

	public void setPatientClassWithCheck(final String patientClass) throws IllegalArgumentException {
		// Limit of one character. The not-null rule makes "" the only way to store an empty class
		// through this setter.
		if (patientClass != null && patientClass.length() > 1)
			throw new IllegalArgumentException("Value too long for field " + PATIENT_CLASS + "; limit = 1");

		if (patientClass == null)
			throw new IllegalArgumentException("Value can't be null " + PATIENT_CLASS);

		setValue(PATIENT_CLASS, patientClass);
	}

	public String getPatientClass() {
		return getStringValue(PATIENT_CLASS);
	}

	public void setAssignedPatientLocation(final String assignedPatientLocation) {
		setValue(ASSIGNED_PATIENT_LOCATION, assignedPatientLocation);
	}

	public void setAssignedPatientLocationWithCheck(final String assignedPatientLocation)
			throws IllegalArgumentException {
		// This setter and the checked setters for doctor, status and origin trigger event accept
		// null. Only the trigger event, movement ID and patient class setters reject it.
		if (assignedPatientLocation != null && assignedPatientLocation.length() > 80)
			throw new IllegalArgumentException(
					"Value too long for field " + ASSIGNED_PATIENT_LOCATION + "; limit = 80");

		setValue(ASSIGNED_PATIENT_LOCATION, assignedPatientLocation);
	}

	public String getAssignedPatientLocation() {
		return getStringValue(ASSIGNED_PATIENT_LOCATION);
	}

	public void setAttendingDoctor(final String attendingDoctor) {
		setValue(ATTENDING_DOCTOR, attendingDoctor);
	}

	public void setAttendingDoctorWithCheck(final String attendingDoctor) throws IllegalArgumentException {
		if (attendingDoctor != null && attendingDoctor.length() > 250)
			throw new IllegalArgumentException("Value too long for field " + ATTENDING_DOCTOR + "; limit = 250");

		setValue(ATTENDING_DOCTOR, attendingDoctor);
	}

	public String getAttendingDoctor() {
		return getStringValue(ATTENDING_DOCTOR);
	}

	public void setMovementStatus(final String movementStatus) {
		setValue(MOVEMENT_STATUS, movementStatus);
	}

	public void setMovementStatusWithCheck(final String movementStatus) throws IllegalArgumentException {
		if (movementStatus != null && movementStatus.length() > 25)
			throw new IllegalArgumentException("Value too long for field " + MOVEMENT_STATUS + "; limit = 25");

		setValue(MOVEMENT_STATUS, movementStatus);
	}

	public String getMovementStatus() {
		// Passes "CURRENT" as the fallback to the base lookup. Callers therefore see "CURRENT"
		// where no status was stored, including on instances made with the copy constructor.
		return getStringValue(MOVEMENT_STATUS, "CURRENT");
	}

	public void setOriginTriggerEvent(final String originTriggerEvent) {
		setValue(ORIGIN_TRIGGER_EVENT, originTriggerEvent);
	}

	public void setOriginTriggerEventWithCheck(final String originTriggerEvent) throws IllegalArgumentException {
		if (originTriggerEvent != null && originTriggerEvent.length() > 3)
			throw new IllegalArgumentException("Value too long for field " + ORIGIN_TRIGGER_EVENT + "; limit = 3");

		setValue(ORIGIN_TRIGGER_EVENT, originTriggerEvent);
	}

	public String getOriginTriggerEvent() {
		return getStringValue(ORIGIN_TRIGGER_EVENT);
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
		// A linear, case-insensitive scan that returns the stored spelling. For example,
		// "movementdatetime" returns "movementDateTime". Null or unknown names return null.
		for (final String originalName : COLUMN_NAMES) {
			if (originalName.equalsIgnoreCase(columnName))
				return originalName;
		}

		return null;
	}

	/**
	 * Returns true if any of the entries is different
	 */
	public boolean isModified(final JiveMovementData compareTo) {
		if (compareTo == null)
			return true;

		// The long and time fields are compared with !=. The string fields use Objects.equals, so
		// two nulls count as unchanged.
		if (getJiveMovementDataID() != compareTo.getJiveMovementDataID())
			return true;

		if (getJiveVisitDataID() != compareTo.getJiveVisitDataID())
			return true;

		if (Objects.equals(getTriggerEvent(), compareTo.getTriggerEvent()) == false)
			return true;

		if (Objects.equals(getMovementID(), compareTo.getMovementID()) == false)
			return true;

		if (getMovementDateTime() != compareTo.getMovementDateTime())
			return true;

		if (Objects.equals(getPatientClass(), compareTo.getPatientClass()) == false)
			return true;

		if (Objects.equals(getAssignedPatientLocation(), compareTo.getAssignedPatientLocation()) == false)
			return true;

		if (Objects.equals(getAttendingDoctor(), compareTo.getAttendingDoctor()) == false)
			return true;

		// Goes through the getter, so the "CURRENT" fallback applies on both sides before the
		// comparison.
		if (Objects.equals(getMovementStatus(), compareTo.getMovementStatus()) == false)
			return true;

		if (Objects.equals(getOriginTriggerEvent(), compareTo.getOriginTriggerEvent()) == false)
			return true;

		return false;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;

		final long longValue = getJiveMovementDataID();
		// Folds the 64-bit ID into 32 bits by XOR-ing its high and low halves. For ID 5 the result
		// is 31 + 5 = 36. For ID 4294967296 (2^32) the fold gives 1, so the result is 32.
		result = prime * result + (int) (longValue ^ (longValue >>> 32));

		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if ((obj instanceof JiveMovementData) == false)
			return false;

		final JiveMovementData compareTo = (JiveMovementData) obj;

		// An ID of 0 never equals another instance, even one whose ID is also 0. Only the same
		// reference passes the earlier this == obj check. Every other column is ignored here.
		if (getJiveMovementDataID() == 0)
			return false;
		else if (getJiveMovementDataID() != compareTo.getJiveMovementDataID())
			return false;
		
		return true;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("JiveMovementData\n");

		// Emits the header and then one "name: value" line per column, in COLUMN_NAMES order.
		for (final String columnName : COLUMN_NAMES) {
			sb.append(columnName).append(": ").append(getValue(columnName)).append("\n");
		}

		return sb.toString();
	}
}

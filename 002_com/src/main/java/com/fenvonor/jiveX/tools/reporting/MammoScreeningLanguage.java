/*
 * Supplies the code and description strings that mammography reporting uses for reading tasks,
 * attendee roles, priorities, lateralities and schemas, looked up in one resource group. One
 * shared instance builds each collection on the first call to its getter and returns that same
 * object afterwards, so every caller shares it. The constructor pre-builds reading tasks,
 * laterality codes, attendee roles and priorities; the other collections are built on their first
 * request.
 */
package com.fenvonor.jiveX.tools.reporting;

import com.fenvonor.tools.util.resource.BasicResourceManager;
import com.fenvonor.tools.util.resource.ModelViewAccessGroups;
import com.fenvonor.tools.util.resource.Resources;

import java.util.HashMap;
import java.util.Vector;

public class MammoScreeningLanguage {


	/**
	 * Created on the first getInstance call and reused for every later call.
	 */
	private static MammoScreeningLanguage instance = null;

	/**
	 * Joins group and key, so group PRIORITY_HIGH with CODE becomes the resource key
	 * PRIORITY_HIGH.CODE.
	 */
	private static final String DOT                       = ".";
	private static final String CODE                      = "CODE";
	private static final String DESCRIPTION               = "DESCRIPTION";

	/**
	 * Resolved once per instance at construction; every lookup in this class goes through it.
	 */
	private final Resources resources = BasicResourceManager.getResources(ModelViewAccessGroups.RV_MAMMO_REPORTING);

	/**
	 * Each collection stays null until its getter first runs; the null test in the getter makes it
	 * get built only on that first call.
	 */
	private HashMap readingTasksMap;
	private Vector  readingTasksCodes;
	private Vector  readingTaskDesc;
	private Vector  attendeeRoleCodes;
	private HashMap lateralityCodes;
	private HashMap lateralityDescriptions;
	private HashMap  schemaDescriptions;
	private HashMap  priorityCodes;


	/**
	 * Returns the same instance on every call after the first, so the collections it holds are
	 * shared by all callers.
	 */
	public static MammoScreeningLanguage getInstance()
	{
		if (instance == null)
		{
			instance = new MammoScreeningLanguage();
		}
		return (instance);
	}

	private MammoScreeningLanguage() {
		initialize();
	}

	/**
	 * Calls the getters only to fill the fields; the collections they return are discarded here.
	 */
	private void initialize()
	{
		getReadingTasksMap();
		getReadingTasksCodes();
		getLateralityCodes();
		getAttendeeRoleCodes();
		getPriorityCodes();
	}

	/**
	 * Keys are the fixed names HIGH, MEDIUM and LOW, and the values are resolved codes; for
	 * example, HIGH maps to the string stored under PRIORITY_HIGH.CODE.
	 */
	public HashMap getPriorityCodes() {
		if (priorityCodes == null) {
			priorityCodes = new HashMap();
			priorityCodes.put("HIGH", getResourceString("PRIORITY_HIGH", CODE));
			priorityCodes.put("MEDIUM", getResourceString("PRIORITY_MEDIUM", CODE));
			priorityCodes.put("LOW", getResourceString("PRIORITY_LOW", CODE));
		}
		return priorityCodes;
	}

	/**
	 * Entries keep a fixed order: unknown, first reader, second reader, supervision reader,
	 * conference leader, at positions 0 to 4.
	 */
	public Vector getAttendeeRoleCodes() {
		if (attendeeRoleCodes == null) {
			attendeeRoleCodes = new Vector();
			attendeeRoleCodes.add(getResourceString("ATTENDEE_ROLE_UNKNOWN", CODE));
			attendeeRoleCodes.add(getResourceString("ATTENDEE_ROLE_FIRST_READER",CODE));
			attendeeRoleCodes.add(getResourceString("ATTENDEE_ROLE_SECOND_READER",CODE));
			attendeeRoleCodes.add(getResourceString("ATTENDEE_ROLE_SUPERVISION_READER",CODE));
			attendeeRoleCodes.add(getResourceString("ATTENDEE_ROLE_CONFERENCE_LEADER",CODE));
		}

		return attendeeRoleCodes;
	}

	/**
	 * Keyed by the resolved task code rather than a fixed name, with the description as value; if
	 * two tasks resolved to the same code, the later put would replace the earlier entry.
	 */
	public HashMap getReadingTasksMap() {
		if (readingTasksMap == null) {
			readingTasksMap = new HashMap();
			readingTasksMap.put(getResourceString("READING_TASK_INTERPRETATION", CODE),
						   getResourceString("READING_TASK_INTERPRETATION", DESCRIPTION));
			readingTasksMap.put(getResourceString("READING_TASK_SUPERVISION", CODE),
						   getResourceString("READING_TASK_SUPERVISION", DESCRIPTION));
			readingTasksMap.put(getResourceString("READING_TASK_CONSENSUS", CODE),
						   getResourceString("READING_TASK_CONSENSUS", DESCRIPTION));

		}

		return readingTasksMap;
	}

	public Vector getReadingTasksCodes() {
		if (readingTasksCodes == null) {
			readingTasksCodes = new Vector();
			// Slot 0 holds an empty string, so the three task codes sit at indexes 1 to 3, lined
			// up with the description vector, where slot 0 is null.
			readingTasksCodes.add("");
			readingTasksCodes.add(getResourceString("READING_TASK_INTERPRETATION", CODE));
			readingTasksCodes.add(getResourceString("READING_TASK_SUPERVISION", CODE));
			readingTasksCodes.add(getResourceString("READING_TASK_CONSENSUS", CODE));
		}
		return readingTasksCodes;
	}

	public Vector getReadingTasksDescriptions() {
		if (readingTaskDesc == null) {
			readingTaskDesc = new Vector();
			// Null at index 0 keeps this vector aligned with getReadingTasksCodes, whose index 0
			// is the empty string; for example, index 2 in both holds the supervision task.
			readingTaskDesc.add(null);
			readingTaskDesc.add(getResourceString("READING_TASK_INTERPRETATION", DESCRIPTION));
			readingTaskDesc.add(getResourceString("READING_TASK_SUPERVISION", DESCRIPTION));
			readingTaskDesc.add(getResourceString("READING_TASK_CONSENSUS", DESCRIPTION));
		}
		return readingTaskDesc;
	}

	/**
	 * Keyed by the fixed names LATERALITY_RIGHT, LATERALITY_LEFT and LATERALITY_BOTH;
	 * getLateralityDescriptions uses the same keys, so one key gives both the code and its
	 * description.
	 */
	public HashMap getLateralityCodes()
	{
		if (lateralityCodes == null)
		{
			lateralityCodes = new HashMap();
			lateralityCodes.put("LATERALITY_RIGHT", getResourceString("LATERALITY_RIGHT", CODE));
			lateralityCodes.put("LATERALITY_LEFT", getResourceString("LATERALITY_LEFT", CODE));
			lateralityCodes.put("LATERALITY_BOTH", getResourceString("LATERALITY_BOTH", CODE));
		}
		return lateralityCodes;
	}

	/**
	 * Not built by initialize, so the map is created on the first call; the keys Simple, Clock, CC
	 * and MLO map to descriptions only.
	 */
	public HashMap getSchemaDescriptions()
	{
		if (schemaDescriptions == null)
		{

			schemaDescriptions = new HashMap();
			schemaDescriptions.put("Simple", getResourceString("SCHEMA_SIMPLE", DESCRIPTION));
			schemaDescriptions.put("Clock", getResourceString("SCHEMA_CLOCK", DESCRIPTION));
			schemaDescriptions.put("CC", getResourceString("SCHEMA_CC", DESCRIPTION));
			schemaDescriptions.put("MLO", getResourceString("SCHEMA_MLO", DESCRIPTION));
		}
		return schemaDescriptions;
	}

	public HashMap getLateralityDescriptions()
	{
		if (lateralityDescriptions == null)
		{
			lateralityDescriptions = new HashMap();
			lateralityDescriptions.put("LATERALITY_RIGHT", getResourceString("LATERALITY_RIGHT", DESCRIPTION));
			lateralityDescriptions.put("LATERALITY_LEFT", getResourceString("LATERALITY_LEFT", DESCRIPTION));
			lateralityDescriptions.put("LATERALITY_BOTH", getResourceString("LATERALITY_BOTH", DESCRIPTION));
		}
		return lateralityDescriptions;
	}

	/**
	 * Builds the key as group, dot and key name, and returns whatever the resource set yields for
	 * it.
	 */
	private String getResourceString(String groupName,
									 String keyName)
	{
		return resources.getResourceString(groupName + DOT + keyName);
	}
}

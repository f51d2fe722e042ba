/*
 * Static factories build ClientUpdateItem change requests aimed at a study, series or instance.
 * Each request carries parallel lists of field names and values, a readable description and an
 * update-type tag. The update methods then submit such items through a MainDBChangeHandler.
 * Private helpers append fixed groups of patient, study and series fields to both vectors in
 * lockstep, so index i of the names always matches index i of the values. Several factories change
 * the caller's data objects (adding a "NEW" prefix or assigning generated UIDs) before copying
 * their fields, so callers see those changes afterwards.
 */
package com.fenvonor.jiveX.tools.changehandler;

import com.fenvonor.dicomTk.util.UniqueIdentifier;
import com.fenvonor.jiveX.general.data.ClientUpdateItem;
import com.fenvonor.jiveX.general.rmi.changehandler.MainDBChangeHandler;
import com.fenvonor.jiveX.general.rmi.changehandler.exception.DatabaseUpdateException;
import com.fenvonor.jiveX.general.rmi.html.HTMLDBHandle;
import com.fenvonor.jiveX.general.rmi.html.HTMLDBHandleException;
import com.fenvonor.jiveX.general.rmi.html.IllegalHTMLDBHandleException;
import com.fenvonor.tools.lang.StringTool;

import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class StudyDBChangeHandler 
{
	/**
	 * Pieces joined into descriptions; NEW_STUDY_OF has a space at each end, so "into" +
	 * NEW_STUDY_OF reads "into new study of ...".
	 */
	private static final String NEW_STUDY_OF = " new study of ";
	private static final String NEW_PATIENT = "new patient ";
	private static final String SAME_PATIENT = "same patient";
	private static final String SAME_STUDY = "same study";

	/**
	 * Single-field shortcut: wraps the name and value in one-element vectors and delegates, so the
	 * pair sits at index 0 of both lists.
	 */
	public final static ClientUpdateItem getChangeStudyItem(
			final String studyInstanceUID,
			final String dataFieldName,
			final String value)
	{
		final Vector<String> dataFieldNames = new Vector<>();
		dataFieldNames.add(dataFieldName);
		final Vector<Object> values = new Vector<>();
		values.add(value);
		return getChangeStudyItem(studyInstanceUID, dataFieldNames, values);
	}

	public final static ClientUpdateItem getChangeStudyItem(
			final String studyInstanceUID,
			final Vector<String> dataFieldNames,
			final Vector<Object> values)
	{
		// The item is addressed by study UID alone, with null series and instance UIDs and the
		// level "Study"; the names and values vectors are passed in as given.
		final ClientUpdateItem cui = new ClientUpdateItem(
				studyInstanceUID, 
				null, 
				null, 
				"Study", 
				dataFieldNames, 
				values);
		cui.setDescription("Updating fields \"" + 
				StringTool.toString(dataFieldNames) + "\" of study " + studyInstanceUID);
		cui.setUpdateType("UPDATE_STUDY");
		return cui;
	}

	public final static ClientUpdateItem getChangeSeriesItem(
			final String studyInstanceUID,
			final String seriesInstanceUID,
			final String dataFieldName,
			final String value)
	{
		final Vector<String> dataFieldNames = new Vector<>();
		dataFieldNames.add(dataFieldName);
		final Vector<Object> values = new Vector<>();
		values.add(value);
		return getChangeSeriesItem(studyInstanceUID, seriesInstanceUID, dataFieldNames, values);
	}

	public final static ClientUpdateItem getChangeSeriesItem(
			final String studyInstanceUID,
			final String seriesInstanceUID,
			final Vector<String> dataFieldNames,
			final Vector<Object> values)
	{
		// The item is addressed by study and series UIDs, with a null instance UID and the level
		// "Series".
		final ClientUpdateItem cui = new ClientUpdateItem(
				studyInstanceUID, 
				seriesInstanceUID, 
				null, "Series", 
				dataFieldNames, 
				values);
		cui.setDescription("Updating fields \"" + 
				StringTool.toString(dataFieldNames) + "\" of series " + seriesInstanceUID);
		cui.setUpdateType("UPDATE_SERIES");
		return cui;
	}

	public final static ClientUpdateItem getChangeInstanceItem(
			final String studyInstanceUID,
			final String seriesInstanceUID,
			final String sopInstanceUID,
			final String dataFieldName,
			final String value)
	{
		final Vector<String> dataFieldNames = new Vector<>();
		dataFieldNames.add(dataFieldName);
		final Vector<Object> values = new Vector<>();
		values.add(value);
		return getChangeInstanceItem(studyInstanceUID, seriesInstanceUID, sopInstanceUID, dataFieldNames, values);
	}

	public final static ClientUpdateItem getChangeInstanceItem(
			final String studyInstanceUID,
			final String seriesInstanceUID,
			final String sopInstanceUID,
			final Vector<String> dataFieldNames,
			final Vector<Object> values)
	{
		// The item is addressed by all three UIDs at the level "Instance", the finest level these
		// factories build.
		final ClientUpdateItem cui = new ClientUpdateItem(
				studyInstanceUID, 
				seriesInstanceUID, 
				sopInstanceUID, 
				"Instance", 
				dataFieldNames, 
				values);
		cui.setDescription("Updating fields \"" + 
				StringTool.toString(dataFieldNames) + "\" of instance " + sopInstanceUID);
		cui.setUpdateType("UPDATE_INSTANCE");
		return cui;
	}

	/**
	 * The item is addressed to the source series and carries the five target-series fields.
	 * newSeriesData must not be null, because addNewSeriesData and the description both read it
	 * without a check.
	 */
	public static ClientUpdateItem getMergeSeriesItem(
			final String studyInstanceUID,
			final String seriesInstanceUID,
			final UpdateSeriesData newSeriesData) 
	{
		final Vector<String> dataFieldNames = new Vector<String>();
		final Vector<Object> values = new Vector<Object>();
		addNewSeriesData(dataFieldNames, values, newSeriesData);
		final ClientUpdateItem cui = new ClientUpdateItem(
				studyInstanceUID, 
				seriesInstanceUID, 
				null, 
				"Series", 
				dataFieldNames, 
				values);
		cui.setDescription("Merge content of series " + 
				seriesInstanceUID + " into series " + newSeriesData.getSeriesInstanceUID());
		cui.setUpdateType("MERGE_SERIES");
		return cui;
	}

	public static ClientUpdateItem getMergeStudiesItem(
			final String studyInstanceUID,
			final UpdatePatientDemographics newPatientData, 
			final UpdateStudyData newStudyData) 
	{
		final Vector<String> dataFieldNames = new Vector<String>();
		final Vector<Object> values = new Vector<Object>();
		// Study fields go first, then the eight-field patient set. A null patient adds no fields
		// and drops the "of other patient" suffix. newStudyData must be non-null because the
		// description reads its UID.
		addNewStudyData(dataFieldNames, values, newStudyData);
		addNewPatientData(dataFieldNames, values, newPatientData, false);
		final ClientUpdateItem cui = new ClientUpdateItem(
				studyInstanceUID, 
				null, 
				null, 
				"Study", 
				dataFieldNames, 
				values);
		cui.setDescription("Merge content of study " + studyInstanceUID + 
				" into study " + newStudyData.getStudyInstanceUID() + 
				(newPatientData != null ? " of other patient \"" + newPatientData.getPatientsName() + "\"" : ""));
		cui.setUpdateType("MERGE_STUDIES");
		return cui;
	}

	public static ClientUpdateItem getMoveSeriesIntoExistingStudyItem(
			final String studyInstanceUID,
			final String seriesInstanceUID,
			final UpdatePatientDemographics newPatientData, 
			final UpdateStudyData newStudyData) 
	{
		final Vector<String> dataFieldNames = new Vector<String>();
		final Vector<Object> values = new Vector<Object>();
		// Same field layout as a study merge, but the item is addressed to one series, so only
		// that series moves to the study named by newStudyData.
		addNewStudyData(dataFieldNames, values, newStudyData);
		addNewPatientData(dataFieldNames, values, newPatientData, false);
		final ClientUpdateItem cui = new ClientUpdateItem(
				studyInstanceUID, 
				seriesInstanceUID, 
				null, 
				"Series", 
				dataFieldNames, 
				values);
		cui.setDescription("Move series " + seriesInstanceUID + " from study " + studyInstanceUID + " to " + 
				newStudyData.getStudyInstanceUID());
		cui.setUpdateType("MOVE_SERIES");
		return cui;
	}

	public static ClientUpdateItem getUpdatePatientItem(
			final String studyInstanceUID,
			final UpdatePatientDemographics patient) 
	{
		final Vector<String> dataFieldNames = new Vector<String>();
		final Vector<Object> values = new Vector<Object>();
		// Passing true limits the patient fields to the five primary ones. The update type is
		// UPDATE_STUDY, the same tag a plain study field change uses, so the field names are what
		// tell the two apart.
		addNewPatientData(dataFieldNames, values, patient, true);
		final ClientUpdateItem cui = new ClientUpdateItem(
				studyInstanceUID, 
				null, 
				null, 
				"Study", 
				dataFieldNames, 
				values);
		cui.setDescription("Updating patient demographics for study " + studyInstanceUID);
		cui.setUpdateType("UPDATE_STUDY");
		return cui;
	}

	/**
	 * Appends names and values in the same order so the two vectors stay aligned. A null patient
	 * appends nothing; otherwise 5 entries are appended when onlyPrimaryPatientData is true and 8
	 * when it is false.
	 */
	private static void addNewPatientData(
			final Vector<String> dataFieldNames, 
			final Vector<Object> values, 
			final UpdatePatientDemographics newPatientData, 
			final boolean onlyPrimaryPatientData) 
	{
		if (newPatientData == null)
		{
			return;
		}

		dataFieldNames.add("patientsName");
		dataFieldNames.add("patientsID");
		dataFieldNames.add("patientsBirthDate");
		dataFieldNames.add("patientsSex");
		dataFieldNames.add("otherPatientsID");

		values.add(newPatientData.getPatientsName());
		values.add(newPatientData.getPatientsID());
		values.add(newPatientData.getPatientsBirthDate());
		values.add(newPatientData.getPatientsSex());
		values.add(newPatientData.getOtherPatientsID());

		// The three extra fields are appended after the five primary ones, so any code reading by
		// position finds them at offsets 5 to 7 of this group.
		if (!onlyPrimaryPatientData)
		{
			dataFieldNames.add("patientsAge");
			dataFieldNames.add("patientsSize");
			dataFieldNames.add("patientsBirthTime");

			values.add(newPatientData.getPatientsAge());
			values.add(newPatientData.getPatientsSize());
			values.add(newPatientData.getPatientsBirthTime());
		}
	}

	/**
	 * No null check here, unlike the study and patient helpers: a null newSeriesData throws a
	 * NullPointerException at the first getter.
	 */
	private static void addNewSeriesData(
			final Vector<String> dataFieldNames, 
			final Vector<Object> values, 
			final UpdateSeriesData newSeriesData) 
	{
		dataFieldNames.add("seriesInstanceUID");
		dataFieldNames.add("seriesNumber");
		dataFieldNames.add("seriesDate");
		dataFieldNames.add("seriesTime");
		dataFieldNames.add("seriesDescription");

		values.add(newSeriesData.getSeriesInstanceUID());
		values.add(newSeriesData.getSeriesNumber());
		values.add(newSeriesData.getSeriesDate());
		values.add(newSeriesData.getSeriesTime());
		values.add(newSeriesData.getSeriesDescription());
	}

	private static void addNewStudyData(
			final Vector<String> dataFieldNames, 
			final Vector<Object> values, 
			final UpdateStudyData newStudyData) 
	{
		// A null study contributes no fields, which lets callers such as instance extraction stay
		// in the same study.
		if (newStudyData == null)
		{
			return;
		}

		dataFieldNames.add("studyInstanceUID");
		dataFieldNames.add("studyID");
		dataFieldNames.add("studyDate");
		dataFieldNames.add("studyTime");
		dataFieldNames.add("studyDescription");
		dataFieldNames.add("accessionNumber");

		values.add(newStudyData.getStudyInstanceUID());
		values.add(newStudyData.getStudyID());
		values.add(newStudyData.getStudyDate());
		values.add(newStudyData.getStudyTime());
		values.add(newStudyData.getStudyDescription());
		values.add(newStudyData.getAccessionNumber());
	}

	public static ClientUpdateItem getExtractSeriesInNewStudyItem(
			final String studyInstanceUID,
			final Vector<String> seriesInstanceUIDs,
			final UpdatePatientDemographics newPatientData, 
			final UpdateStudyData newStudyData) 
	{
		final Vector<String> dataFieldNames = new Vector<String>();
		final Vector<Object> values = new Vector<Object>();

		// Marks the target study UID as new by prefixing it with "NEW" on the caller's object:
		// null becomes "NEW", "1.2.3" becomes "NEW1.2.3", and a value already starting with "NEW"
		// is left unchanged, so repeated calls do not stack prefixes.
		if (newStudyData.getStudyInstanceUID() == null)
		{
			// mark the study UID as new with the NEW prefix
			newStudyData.setStudyInstanceUID("NEW");
		}
		else if (!newStudyData.getStudyInstanceUID().equals("NEW") && 
				!newStudyData.getStudyInstanceUID().startsWith("NEW"))
		{
			newStudyData.setStudyInstanceUID("NEW" + newStudyData.getStudyInstanceUID());
		}

		addNewStudyData(dataFieldNames, values, newStudyData);
		addNewPatientData(dataFieldNames, values, newPatientData, false);

		// series to be modified
		final int size = seriesInstanceUIDs.size();
		// Each selected series is appended under the repeated key "seriesInstanceUID" after the
		// study and patient fields, so the names cannot be treated as unique keys. For example, 3
		// series with a new patient give 6 + 8 + 3 = 17 entries.
		for (int i=0; i<size; i++)
		{
			dataFieldNames.add("seriesInstanceUID");
			values.add(seriesInstanceUIDs.elementAt(i));
		}

		// Addressed to the source study only, with null series and instance UIDs, yet labelled
		// "Series" because the changed rows are the listed series.
		final ClientUpdateItem cui = new ClientUpdateItem(
				studyInstanceUID, 
				null, 
				null, 
				"Series", 
				dataFieldNames, 
				values);
		// With no patient this yields "Extracting 2 series of study X into new study of same
		// patient."; with a patient, "new patient " followed by the patient's name replaces "same
		// patient".
		cui.setDescription("Extracting " + seriesInstanceUIDs.size() + " series of study " + studyInstanceUID + " into" +
				NEW_STUDY_OF + (newPatientData == null ? SAME_PATIENT : NEW_PATIENT + newPatientData.getPatientsName()) + ".");
		cui.setUpdateType("EXTRACT_SERIES");
		return cui;
	}

	public static ClientUpdateItem getExtractImagesInNewSeriesItem(
			final String studyInstanceUID,
			final String seriesInstanceUID,
			final Vector<String> sopInstanceUIDs,
			final UpdatePatientDemographics newPatientData, 
			final UpdateStudyData newStudyData, 
			final UpdateSeriesData newSeriesData) 
	{
		final Vector<String> dataFieldNames = new Vector<String>();
		final Vector<Object> values = new Vector<Object>();

		// Same "NEW" prefix rule as series extraction, applied here to the target series UID on
		// the caller's object.
		if (newSeriesData.getSeriesInstanceUID() == null)
		{
			// mark the series UID as new with the NEW prefix
			newSeriesData.setSeriesInstanceUID("NEW");
		}
		else if (!newSeriesData.getSeriesInstanceUID().equals("NEW") && 
				!newSeriesData.getSeriesInstanceUID().startsWith("NEW"))
		{
			newSeriesData.setSeriesInstanceUID("NEW" + newSeriesData.getSeriesInstanceUID());
		}

		// Order is series fields, then study fields, then patient fields, then the instance
		// entries. The study and patient groups are skipped when null, so newStudyData may be null
		// here.
		addNewSeriesData(dataFieldNames, values, newSeriesData);
		addNewStudyData(dataFieldNames, values, newStudyData);
		addNewPatientData(dataFieldNames, values, newPatientData, false);

		// instances to be modified
		final int size = sopInstanceUIDs.size();
		// Each instance is appended under the repeated key "sopInstanceUID", one entry per UID in
		// input order.
		for (int i=0; i<size; i++)
		{
			dataFieldNames.add("sopInstanceUID");
			values.add(sopInstanceUIDs.elementAt(i));
		}

		final ClientUpdateItem cui = new ClientUpdateItem(
				studyInstanceUID, 
				seriesInstanceUID, 
				null, 
				"Instance", 
				dataFieldNames, 
				values);
		final String targetDescription = buildTargetDescription(newStudyData, newPatientData);
		cui.setDescription("Extracting " + sopInstanceUIDs.size() + " instances of series " + seriesInstanceUID + 
				" into new series of " + targetDescription);
		cui.setUpdateType("EXTRACT_INSTANCES");
		return cui;
	}

	/**
	 * Chooses the target wording: a null study gives "same study"; a study without a patient gives
	 * " new study of same patient"; with both, it gives " new study of new patient " plus the
	 * patient's name.
	 */
	private static String buildTargetDescription(
			final UpdateStudyData newStudyData, 
			final UpdatePatientDemographics newPatientData)
	{
		if (newStudyData == null)
		{
			return SAME_STUDY;
		}
		else
		{
			if (newPatientData == null)
			{
				return NEW_STUDY_OF + SAME_PATIENT;
			}
			else
			{
				return NEW_STUDY_OF + NEW_PATIENT + newPatientData.getPatientsName();
			}
		}		
	}

	/**
	 * Builds one instance-level item per UID, all sharing the same data objects. An empty list
	 * gives an empty vector, and the order of the result matches the input.
	 */
	public static Vector<ClientUpdateItem> getMoveImagesIntoExistingSeriesItems(
			final String studyInstanceUID,
			final String seriesInstanceUID,
			final Vector<String> sopInstanceUIDs, 
			final UpdatePatientDemographics newPatientData,
			final UpdateStudyData newStudyData, 
			final UpdateSeriesData newSeriesData)
	{
		final Vector<ClientUpdateItem> changes = new Vector<ClientUpdateItem>();
		for (int i = 0; i < sopInstanceUIDs.size(); i++)
		{
			changes.add(getMoveImageIntoExistingSeriesItem(studyInstanceUID, seriesInstanceUID, 
					sopInstanceUIDs.elementAt(i), newPatientData, newStudyData, newSeriesData));
		}
		return changes;
	}

	public static ClientUpdateItem getMoveImageIntoExistingSeriesItem(
			final String studyInstanceUID,
			final String seriesInstanceUID,
			final String sopInstanceUID, 
			final UpdatePatientDemographics newPatientData,
			final UpdateStudyData newStudyData, 
			final UpdateSeriesData newSeriesData)
	{
		final Vector<String> dataFieldNames = new Vector<String>();
		final Vector<Object> values = new Vector<Object>();
		// No "NEW" prefix is applied here: the series UID is used as given because the target
		// series already exists.
		addNewSeriesData(dataFieldNames, values, newSeriesData);
		addNewStudyData(dataFieldNames, values, newStudyData);
		addNewPatientData(dataFieldNames, values, newPatientData, false);

		final ClientUpdateItem cui = new ClientUpdateItem(
				studyInstanceUID, 
				seriesInstanceUID, 
				sopInstanceUID, 
				"Instance", 
				dataFieldNames, 
				values);
		cui.setDescription("Move image " + sopInstanceUID + " from series " + seriesInstanceUID + " to " +
				newSeriesData.getSeriesInstanceUID());
		cui.setUpdateType("MOVE_INSTANCES");
		return cui;
	}

	public static void update(
			final MainDBChangeHandler handler, 
			final String user, 
			final ClientUpdateItem changes) throws 
	RemoteException, 
	IllegalHTMLDBHandleException, 
	HTMLDBHandleException, 
	InterruptedException, 
	DatabaseUpdateException
	{
		// Wraps the single item in a fixed-size list and delegates, so the handle is managed in
		// one place.
		update(handler, user, Arrays.asList(new ClientUpdateItem[] { changes }));
	}

	public static void update(
			final MainDBChangeHandler handler, 
			final String user, 
			final List<ClientUpdateItem> changes) throws 
				RemoteException, 
				IllegalHTMLDBHandleException, 
				HTMLDBHandleException, 
				InterruptedException, 
				DatabaseUpdateException
	{
		// The handle starts as null so the finally block can tell whether acquisition succeeded.
		// If getHTMLDBHandle throws, nothing is released. If handler.update throws, the handle is
		// still released before the exception propagates.
		HTMLDBHandle handle = null;
		try 
		{
			handle = handler.getHTMLDBHandle();
			handler.update(handle, user, changes);
		} 
		finally 
		{
			if (handle != null) 
			{
				handler.releaseHTMLHandle(handle);
			}
		}
	}

	public static void update(
			final MainDBChangeHandler handler, 
			final String user, 
			final List<ClientUpdateItem> changes, 
			final String eventSource, 
			final String eventHost) throws 
				RemoteException, 
				IllegalHTMLDBHandleException, 
				HTMLDBHandleException, 
				InterruptedException, 
				DatabaseUpdateException
	{
		// Same acquire-update-release pattern as the overload above, also forwarding the event
		// source and host to the handler.
		HTMLDBHandle handle = null;
		try 
		{
			handle = handler.getHTMLDBHandle();
			handler.update(handle, user, changes, eventSource, eventHost);
		} 
		finally 
		{
			if (handle != null) 
			{
				handler.releaseHTMLHandle(handle);
			}
		}
	}

    public static ClientUpdateItem getCopyImagesInNewSeriesItem(
            final String studyInstanceUID,
            final String seriesInstanceUID, 
            final List<String> sopInstanceUIDs, 
            final UpdatePatientDemographics newPatientData, 
            final UpdateStudyData newStudyData, 
            final UpdateSeriesData newSeriesData) 
    {
	    final Vector<String> dataFieldNames = new Vector<>();
        final Vector<Object> values = new Vector<>();
        final Map<String, String> seriesMapping = new HashMap<>();
        final Map<String, String> sopMapping = new HashMap<>();
        // The copy gets a freshly generated series UID, which overwrites the caller's series UID
        // outright rather than taking a "NEW" prefix.
        final String newSeriesInstanceUID = UniqueIdentifier.generateUID();
        newSeriesData.setSeriesInstanceUID(newSeriesInstanceUID);

        // Set the new study UID if a new study should be generated
        if (newStudyData != null)
        {
            // A new study UID is generated only when newStudyData is given; otherwise the copy
            // stays in the source study and no study fields are added.
            newStudyData.setStudyInstanceUID(UniqueIdentifier.generateUID());
        }

        addNewSeriesData(dataFieldNames, values, newSeriesData);
        addNewStudyData(dataFieldNames, values, newStudyData);
        addNewPatientData(dataFieldNames, values, newPatientData, false);

        // Instance UIDs are not put in the field lists. They travel in the mappings instead: old
        // series UID to new, and each old SOP UID to a fresh UID. A duplicate input UID overwrites
        // its map entry, so the map can hold fewer entries than the count shown in the
        // description.
        seriesMapping.put(seriesInstanceUID, newSeriesInstanceUID);
        for (final String sopInstanceUID : sopInstanceUIDs)
        {
            sopMapping.put(sopInstanceUID, UniqueIdentifier.generateUID());
        }


        // With no new study, the description reads "... into new series of same study of same
        // patient"; with one, the NEW_STUDY_OF wording is used.
        final String studyPart = newStudyData == null ? SAME_STUDY + " of " : NEW_STUDY_OF;
        final String patientPart = newPatientData == null ? SAME_PATIENT : NEW_PATIENT + newPatientData.getPatientsName();
        final String description = "Copying " + sopInstanceUIDs.size() + " instances of series " + seriesInstanceUID + 
                " into new series of " + studyPart + patientPart;

        final ClientUpdateItem cui = new ClientUpdateItem(
                studyInstanceUID,
                seriesInstanceUID,
                null,
                "Instance",
                dataFieldNames,
                values);
        cui.setDescription(description);
        cui.setUpdateType("COPY_INSTANCES");
        // Both mappings are attached after construction; the series map always holds exactly one
        // entry, keyed by the source series UID.
        cui.setNewSeriesInstanceUIDMapping(seriesMapping);
        cui.setNewSopInstanceUIDMapping(sopMapping);

	    return cui;
    }

    public static ClientUpdateItem getCopySeriesInNewStudyItem(
            final String studyInstanceUID,
            final List<String> seriesInstanceUIDs,
            final UpdatePatientDemographics newPatientData,
            final UpdateStudyData newStudyData)
    {
        final Vector<String> dataFieldNames = new Vector<>();
        final Vector<Object> values = new Vector<>();
        final Map<String, String> seriesMapping = new HashMap<>();

        // Always set new UIDs for a new study
        final String newStudyInstanceUID = UniqueIdentifier.generateUID();
        // The study UID is always regenerated on the caller's object, so newStudyData must not be
        // null here.
        newStudyData.setStudyInstanceUID(newStudyInstanceUID);

        addNewStudyData(dataFieldNames, values, newStudyData);
        addNewPatientData(dataFieldNames, values, newPatientData, false);

        // Each source series maps to its own generated UID. Duplicates in the input collapse into
        // one map entry, the later of which wins.
        for (final String seriesInstanceUID : seriesInstanceUIDs)
        {
            seriesMapping.put(seriesInstanceUID, UniqueIdentifier.generateUID());
        }

        // For example, with no patient this yields "Copying 2 series of study X into new study of
        // same patient."
        final String patientPart = newPatientData == null ? SAME_PATIENT : NEW_PATIENT + newPatientData.getPatientsName();
        final String description = "Copying " + seriesInstanceUIDs.size() + " series of study " + studyInstanceUID +
                " into new study of " + patientPart + ".";

        // Addressed to the source study at the "Series" level; the copied series are identified
        // only through the mapping, not through the field lists.
        final ClientUpdateItem cui = new ClientUpdateItem(
                studyInstanceUID,
                null,
                null,
                "Series",
                dataFieldNames,
                values);
        cui.setDescription(description);
        cui.setUpdateType("COPY_SERIES");
        cui.setNewSeriesInstanceUIDMapping(seriesMapping);

        return cui;
    }
}

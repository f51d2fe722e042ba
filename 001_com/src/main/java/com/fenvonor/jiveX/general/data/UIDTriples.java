package com.fenvonor.jiveX.general.data;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.util.UidGenerator;

/**
 * Helper class with static methods for creating and handling data with UIDTriples.
 * 
 * 
 */
public class UIDTriples
{

	private UIDTriples() {}

	/**
	 * creates an UID-Triple from given DICOM object.
	 * 
	 * @param dicomObject
	 *            the DicomObject containing the UIDs
	 * @return the new created UID-Triple
	 */
	public static UIDTriple getUIDTriple(DicomObject dicomObject)
	{
		// Reads the UIDs from the study, series and SOP common modules; originJiveXServer of the
		// result stays null.
		String studyInstUID = dicomObject.getStudyModule().getStudyInstanceUID();
		String seriesInstUID = dicomObject.getSeriesModule().getSeriesInstanceUID();
		String instanceUID = dicomObject.getSOPCommonModule().getSOPInstanceUID();
		return new UIDTriple(studyInstUID, seriesInstUID, instanceUID);
	}

	/**
	 * Changes the series uid and the SOP instance UID of a Dicom object
	 * 
	 * @param dicomObject
	 *            the dicom object for edition
	 * @return the changed UIDs
	 */
	public static UIDTriple changeSeriesAndSopUID(DicomObject dicomObject) throws InvalidDataException
	{
		// Changes the passed object in place and keeps its study UID; each call draws two fresh
		// UIDs.
		dicomObject.getSeriesModule().setSeriesInstanceUID(UidGenerator.newUid());
		dicomObject.getSOPCommonModule().setSOPInstanceUID(UidGenerator.newUid());
		// Read back after both setters, so the triple reflects the new values.
		return getUIDTriple(dicomObject);
	}
}

/*
 * Static helpers that build a UIDTriple from a DICOM dataset's study, series and SOP instance
 * UIDs, optionally after giving the dataset new series and SOP UIDs.
 */
package com.fenvonor.jiveX.general.data;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.util.UniqueIdentifier;

public class UIDTriples {
	
	public static UIDTriple getUIDTriple(final DicomObject dataset) {
		
		String studyInstanceUID = dataset.getStudyModule().getStudyInstanceUID();
		String seriesInstanceUID = dataset.getSeriesModule().getSeriesInstanceUID();
		String sopInstanceUID = dataset.getSOPCommonModule().getSOPInstanceUID();
		return new UIDTriple(studyInstanceUID, seriesInstanceUID, sopInstanceUID);
	}
	
	public static UIDTriple changeSeriesAndSopUID(final DicomObject dataset) throws InvalidDataException{

		// Changes the passed dataset in place and keeps its study UID. The triple is read back
		// afterwards, so it shows the new values.
		dataset.getSeriesModule().setSeriesInstanceUID(UniqueIdentifier.generateUID());
		dataset.getSOPCommonModule().setSOPInstanceUID(UniqueIdentifier.generateUID());
		return getUIDTriple(dataset);
	}
	
	/**
	 * Constructor.
	 */
	private UIDTriples() {
		
		super();
	}

}

package com.fenvonor.dicomTk.util.anonymize;

import java.sql.SQLException;

/**
 * This interface is used for storing the UID mapping done by the anonymizer for PresentationState
 * DicomObjects.
 */
public interface AnonymizerPresentationStateUIDMapping
{

	/**
	 * Called once per referenced series with its old UID, before the lookups for that series.
	 */
	public void initializeByOldSeriesInstanceUID(final String oldSeriesInstanceUID)
		throws SQLException;

	/**
	 * Returning null leaves the referenced UID unchanged.
	 */
	public String getNewReferencedSOPInstanceUID(final String oldReferencedSOPInstanceUID)
		throws SQLException;

	/**
	 * Returning null leaves the referenced series UID unchanged.
	 */
	public String getNewReferencedSeriesInstanceUID(final String oldReferencedSeriesInstanceUID)
		throws SQLException;
}

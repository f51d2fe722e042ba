package com.fenvonor.jiveX.features.svs.aa;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.util.afb;

/**
 * Finds the category ID of a category column for a DICOM object, as
 * {@link com.fenvonor.database.structure.CategoryColumnMetaData#fillPreparedStatement} asks for it.
 */
public interface aa {

	/**
	 * @return the category ID for the column, a positive number if a category is assigned
	 */
	long aa(DicomObject dicom, afb dicomParams, String columnName);
}

package com.fenvonor.jiveX.features.svs;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.util.DicomParams;

/**
 * Finds the category ID of a category column for a DICOM object, as
 * {@link com.fenvonor.database.structure.CategoryColumnMetaData#fillPreparedStatement} asks for it.
 */
public interface CategoryValueSetAccessor {

	/**
	 * @return the category ID for the column, a positive number if a category is assigned
	 */
	long getCategoryID(DicomObject dicom, DicomParams dicomParams, String columnName);
}

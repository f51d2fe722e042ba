package com.fenvonor.dicomTk.util;

/**
 * The DICOM parameters a category lookup reads along with the DICOM object
 * ({@link com.fenvonor.database.structure.CategoryColumnMetaData#fillPreparedStatement}).
 * It declares no members.
 */
public interface DicomParams {
}

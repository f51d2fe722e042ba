package com.fenvonor.dicomTk.util;

/**
 * The DICOM parameters a category lookup reads along with the DICOM object
 * ({@link com.fenvonor.database.structure.CategoryColumnMetaData#fillPreparedStatement}).
 * Its callers use no member of it.
 */
public interface DicomParams {
}

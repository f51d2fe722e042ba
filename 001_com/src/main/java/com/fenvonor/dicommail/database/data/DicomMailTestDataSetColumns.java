/*
 * Defines the five test data set columns, each pairing a column name, a primary-key flag set only
 * for the numeric ID, and an integer type code that getColumnType returns as given.
 */
package com.fenvonor.dicommail.database.data;

public enum DicomMailTestDataSetColumns implements DatabaseColumn
{
  JIVE_TEST_DATA_SET_ID("jiveTestDataSetID", true, 2),
  SET_ID("setID", false, 0),
  DICOM_LEVEL("dicomLevel", false, 0),
  KEY_UID("keyUID", false, 0),
  ANONYMIZE("anonymize", false, 1);

  private String columnName;
  private boolean primaryKey;
  private int type;

  private DicomMailTestDataSetColumns(String columnName, boolean primaryKey, int type)
  {
    this.columnName = columnName;
    this.primaryKey = primaryKey;
    this.type = type;
  }

  @Override
  public final String getColumnName()
  {
    return columnName;
  }

  @Override
  public final int getColumnType()
  {
    return type;
  }

  @Override
  public final boolean isPrimaryKey()
  {
    return primaryKey;
  }

  @Override
  public String toString()
  {
    // The data class builds its storage keys from this value, so renaming a column name here
    // changes which stored entries the getters find.
    return columnName;
  }
}

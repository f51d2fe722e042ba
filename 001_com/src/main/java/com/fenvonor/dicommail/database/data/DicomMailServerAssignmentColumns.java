/*
 * Names the five columns of the assignment record, each with its column name, a primary-key flag
 * set only for the assignment ID, and an integer type code that getColumnType returns unchanged.
 */
package com.fenvonor.dicommail.database.data;

public enum DicomMailServerAssignmentColumns implements DatabaseColumn
{
  JIVE_DICOM_MAIL_SERVER_ASSIGNMENT_ID("jiveDicomMailServerAssignmentID", true, 2),
  JIVE_NETWORK_ID("jiveNetworkID", false, 2),
  JIVE_MAIL_SERVER_ID("jiveMailServerID", false, 2),
  ORDER_NUMBER("orderNumber", false, 3),
  ENABLED("enabled", false, 1);

  private String columnName;
  private boolean primaryKey;
  private int type;

  private DicomMailServerAssignmentColumns(String columnName, boolean primaryKey, int type)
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
    // Returns the column name rather than the constant name, because the data class uses toString
    // as its storage key.
    return columnName;
  }
}

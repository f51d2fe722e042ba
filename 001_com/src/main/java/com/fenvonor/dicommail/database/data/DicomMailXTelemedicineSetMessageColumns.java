/*
 * Names the four message columns, where both the set ID and the part number are flagged as primary
 * key, matching the pair the data class uses in equals and hashCode.
 */
package com.fenvonor.dicommail.database.data;

public enum DicomMailXTelemedicineSetMessageColumns implements DatabaseColumn
{
  JIVE_SET_ID("jiveSetID", true, 2),
  X_TELEMEDICINE_SET_PART("xTelemedicineSetPart", true, 2),
  LAST_UPDATE_DATE("lastUpdateDate", false, 4),
  STATUS("status", false, 0);

  private String columnName;
  private boolean primaryKey;
  private int type;

  private DicomMailXTelemedicineSetMessageColumns(String columnName, boolean primaryKey, int type)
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
    // Returns the column name that the data class uses as its storage key.
    return columnName;
  }
}

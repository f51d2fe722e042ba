/*
 * Names the nine columns of the set record with their column names, primary-key flags and integer
 * type codes; only the numeric set ID is flagged as key, and the two timestamp columns share code
 * 4.
 */
package com.fenvonor.dicommail.database.data;

public enum DicomMailXTelemedicineSetColumns implements DatabaseColumn
{
  JIVE_SET_ID("jiveSetID", true, 2),
  X_TELEMEDICINE_SET_ID("xTelemedicineSetID", false, 0),
  X_TELEMEDICINE_SET_TOTAL("xTelemedicineSetTotal", false, 2),
  START_TIMESTAMP("startTimestamp", false, 4),
  LAST_UPDATE_TIMESTAMP("lastUpdateTimestamp", false, 4),
  FROM_ADDRESS("fromAddress", false, 0),
  TO_ADDRESS("toAddress", false, 0),
  PGP_SIGNATURE("pgpSignature", false, 0),
  STATUS("status", false, 0);

  private String columnName;
  private boolean primaryKey;
  private int type;

  private DicomMailXTelemedicineSetColumns(String columnName, boolean primaryKey, int type)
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
    // Used as the storage key by the data class, so this string must match what its setters and
    // getters look up.
    return columnName;
  }
}

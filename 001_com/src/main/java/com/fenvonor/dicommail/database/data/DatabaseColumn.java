package com.fenvonor.dicommail.database.data;

/**
 * A column of a DICOM mail database table, implemented by the column enums of the data objects.
 */
public interface DatabaseColumn {

	/**
	 * @return the column name in the table
	 */
	public String getColumnName();

	/**
	 * @return the value type of the column (0 string, 1 boolean, 2 long, 3 int, 4 timestamp, 5 binary)
	 */
	public int getColumnType();

	/**
	 * @return true if the column is (part of) the primary key
	 */
	public boolean isPrimaryKey();
}

/*
 * Adds a value set ID and version to column metadata. Rows can be built from scratch or copied
 * from an existing column plus the two value set fields.
 */
package com.fenvonor.jiveX.tools.database.structure;

public class CategoryColumnMetaData extends ColumnMetaData
{
	private final String valueSetID;
	private final String valueSetVersion;
	
	public CategoryColumnMetaData(ColumnMetaData column, String valueSetID, String valueSetVersion)
	{
		// Only the five constructor fields are copied, so indexLength of the source column is not
		// carried over and stays 0.
		super(column.columnName, column.columnType, column.columnSize, column.columnFlag, column.caseInSensitive);
		this.valueSetID = valueSetID;
		this.valueSetVersion = valueSetVersion;
	}
	
	public CategoryColumnMetaData(String columnName, int columnType, int columnSize, String columnFlag, 
			boolean caseInSensitive, String valueSetID, String valueSetVersion)
	{
		super(columnName, columnType, columnSize, columnFlag, caseInSensitive);
		this.valueSetID = valueSetID;
		this.valueSetVersion = valueSetVersion;
	}
	
	public String getValueSetID()
	{
		return valueSetID;
	}
	public String getValueSetVersion()
	{
		return valueSetVersion;
	}
	
	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder(256);
		builder.append("CategoryColumnMetaData [valueSetID=");
		builder.append(valueSetID);
		builder.append(", valueSetVersion=");
		builder.append(valueSetVersion);
		builder.append(", ");
		// Wraps the base description, so the output nests the plain column text inside the
		// category brackets.
		builder.append(super.toString());
		builder.append("]");
		return builder.toString();
	}
}

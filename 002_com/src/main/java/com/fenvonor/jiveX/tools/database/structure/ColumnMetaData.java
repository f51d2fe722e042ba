/*
 * Describes one database column by name, type code, size, flag text, index length and
 * case-insensitivity. It renders the column as text through ColumnTypeNames and pulls a quoted
 * DEFAULT value out of the flag text. Equality is by value over all six fields.
 */
package com.fenvonor.jiveX.tools.database.structure;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ColumnMetaData
{
	/*
	 * Matches a default value given as string in the column flag, e.g. "... DEFAULT 'value' ..."
	 */
	private static final Pattern DEFAULT_VALUE_PATTERN = Pattern.compile("DEFAULT '(.+?)'", Pattern.CASE_INSENSITIVE);
	
	protected String columnName;
	protected int columnType;
	protected int columnSize;
	protected String columnFlag;
	/**
	 * No constructor sets this, so it is 0 until setIndexLength is called.
	 */
	protected int indexLength;
	protected boolean caseInSensitive;
	
	// =========================================================================
	
	public ColumnMetaData(String columnName, int columnType, int columnSize, String columnFlag)
	{
		this(columnName, columnType, columnSize, columnFlag, false);
	}
	
	public ColumnMetaData(String columnName, String columnFlag)
	{
		// Type and size are 0 here, so toJDBCString appends a comma instead of a size.
		this(columnName, 0, 0, columnFlag, false);
	}
	public ColumnMetaData(String columnName, String columnFlag, boolean caseInSensitive)
	{
		this(columnName, 0, 0, columnFlag, caseInSensitive);
	}
	
	public ColumnMetaData(String columnName, int columnType, int columnSize, String columnFlag, boolean caseInSensitive)
	{
		this.columnName = columnName;
		this.columnType = columnType;
		this.columnSize = columnSize;
		this.columnFlag = columnFlag;
		this.caseInSensitive = caseInSensitive;
	}
	
	// =========================================================================
	
	public void setColumnName(String newColumnName)
	{
		// The name feeds hashCode, so renaming an instance held in a hash-based collection breaks
		// later lookups.
		columnName = newColumnName;
	}
	
	public String getColumnName()
	{
		return columnName;
	}
	
	public int getColumnType()
	{
		return columnType;
	}
	
	public int getColumnSize()
	{
		return columnSize;
	}
	public String getColumnFlag()
	{
		return columnFlag;
	}
	
	// =========================================================================
	
	public String toJDBCString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append(columnName + " ");

		sb.append(ColumnTypeNames.getTypeAsString(columnType));

		// Example: name "id" with size 10 renders as "id <type name>(10)"; size 0 or negative
		// appends "," instead.
		if (columnSize > 0)
		{
			sb.append("(" + columnSize + ")");
		}
		else
		{
			sb.append(",");
		}
		
		return sb.toString();
	}
	
	// =========================================================================
	
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder(200);
		sb.append("columnname='");
		sb.append(columnName);
		sb.append("' type='");
		sb.append(ColumnTypeNames.getTypeAsString(columnType));
		sb.append("'");
		// Unlike toJDBCString this tests != 0, so a negative size is still printed.
		if (columnSize != 0)
		{
			sb.append("(");
			sb.append(columnSize);
			sb.append(")");
		}
		if (columnFlag != null)
		{
			sb.append(" flag='");
			sb.append(columnFlag);
			sb.append("'");
		}
		sb.append(" caseInSensitive='");
		sb.append(caseInSensitive);
		sb.append("'");
		// The index length is omitted while it is 0, the value it has when never set.
		if (indexLength != 0)
		{
			sb.append(" indexLength='");
			sb.append(indexLength);
			sb.append("'");
		}
		return sb.toString();
	}
	
	public boolean isCaseInSensitive()
	{
		return caseInSensitive;
	}
	public void setCaseInSensitive(boolean caseInSensitive)
	{
		this.caseInSensitive = caseInSensitive;
	}
	
	public int getIndexLength()
	{
		return indexLength;
	}
	
	public void setIndexLength(int indexLength)
	{
		this.indexLength = indexLength;
	}
	
	// =========================================================================

	public boolean hasDefaultValue()
	{
		// Upper-casing makes the empty-default test case-insensitive, like the pattern.
		return columnFlag != null && (columnFlag.toUpperCase().indexOf("DEFAULT ''") != -1 || DEFAULT_VALUE_PATTERN.matcher(columnFlag).find());
	}
	public String getDefaultValue()
	{
		if (!hasDefaultValue())
		{
			return null;
		}
		// The empty default is checked first, so a flag containing DEFAULT '' returns "" even if a
		// quoted value also appears.
		if (columnFlag.toUpperCase().indexOf("DEFAULT ''") != -1)
		{
			return "";
		}

		Matcher matcher = DEFAULT_VALUE_PATTERN.matcher(this.columnFlag);
		if (matcher.find())
		{
			return matcher.group(1); // The first group inside the () will be returned
		}
		else
		{
			return null;
		}
	}
	
	// =========================================================================
	
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// 1231 and 1237 are the values Boolean.hashCode uses. hashCode covers the same six fields
		// as equals, so equal objects hash alike.
		result = prime * result + (caseInSensitive ? 1231 : 1237);
		result = prime * result + ((columnFlag == null) ? 0 : columnFlag.hashCode());
		result = prime * result + ((columnName == null) ? 0 : columnName.hashCode());
		result = prime * result + columnSize;
		result = prime * result + columnType;
		result = prime * result + indexLength;
		return result;
	}
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// The instanceof test lets a subclass instance, such as CategoryColumnMetaData, compare
		// equal to a plain column with the same six fields.
		if (!(obj instanceof ColumnMetaData))
			return false;
		ColumnMetaData other = (ColumnMetaData) obj;
		if (caseInSensitive != other.caseInSensitive)
			return false;
		if (columnFlag == null)
		{
			if (other.columnFlag != null)
				return false;
		}
		else if (!columnFlag.equals(other.columnFlag))
			return false;
		if (columnName == null)
		{
			if (other.columnName != null)
				return false;
		}
		else if (!columnName.equals(other.columnName))
			return false;
		if (columnSize != other.columnSize)
			return false;
		if (columnType != other.columnType)
			return false;
		if (indexLength != other.indexLength)
			return false;
		return true;
	}
}

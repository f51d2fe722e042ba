/*
 * Maps a column of int values, reading SQL NULL as null and binding non-numeric entity values as
 * an INTEGER null.
 */
package com.fenvonor.jiveX.server.database.dao.column;

import com.fenvonor.jiveX.general.data.pojo.DatabaseBaseData;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class IntegerColumnType
	extends ColumnType
{

	public IntegerColumnType(String tableName, String columnName)
	{
		super(tableName, columnName);
	}

	@Override
	public Object readValue(ResultSet result)
		throws SQLException
	{
		int value = result.getInt(qualifiedName);
		if (!result.wasNull())
		{
			return value;
		}
		else
		{
			return null;
		}
	}

	@Override
	public void bindValue(PreparedStatement statement, int index, DatabaseBaseData object)
		throws SQLException
	{
		Object value = object.getValue(columnName);
		if (value instanceof Number)
		{
			// Any Number subtype is accepted and narrowed to int with intValue, so a Double 3.9
			// binds as 3.
			statement.setInt(index, ((Number) value).intValue());
		}
		else
		{
			statement.setNull(index, Types.INTEGER);
		}
	}

	@Override
	public Object parseValue(String text)
	{
		if (text != null)
		{
			// Throws NumberFormatException for text that is not a plain int, such as 3.5 or 12abc.
			return Integer.parseInt(text);
		}
		else
		{
			return null;
		}
	}

}

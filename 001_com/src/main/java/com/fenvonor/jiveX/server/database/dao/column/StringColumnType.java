/*
 * Maps a text column, passing strings through unchanged in every direction.
 */
package com.fenvonor.jiveX.server.database.dao.column;

import com.fenvonor.jiveX.general.data.pojo.DatabaseBaseData;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class StringColumnType
	extends ColumnType
{

	public StringColumnType(String tableName, String columnName)
	{
		super(tableName, columnName);
	}

	@Override
	public Object readValue(ResultSet result)
		throws SQLException
	{
		String value = result.getString(qualifiedName);
		if (!result.wasNull())
		{
			return value;	
		}
		return null;
	}

	@Override
	public void bindValue(PreparedStatement statement, int index, DatabaseBaseData object)
		throws SQLException
	{
		Object value = object.getValue(columnName);
		// Non-String values, such as a Long, are not converted; they bind as null through
		// setString with null rather than through setNull.
		if (value instanceof String)
		{
			statement.setString(index, (String) value);
		}
		else
		{
			statement.setString(index, null);
		}
	}

	@Override
	public Object parseValue(String text)
	{
		// Text is returned as is, so null stays null.
		return text;
	}

}

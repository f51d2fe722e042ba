/*
 * Maps a timestamp column to epoch milliseconds held as a long on the entity, and can stamp the
 * column with the current time.
 */
package com.fenvonor.jiveX.server.database.dao.column;

import com.fenvonor.jiveX.general.data.pojo.DatabaseBaseData;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

public class TimestampColumnType
	extends ColumnType
	implements DefaultValueSetter
{

	public TimestampColumnType(String tableName, String uniqueName)
	{
		super(tableName, uniqueName);
	}

	@Override
	public Object readValue(ResultSet result)
		throws SQLException
	{
		// Either an SQL NULL or a null timestamp yields null; otherwise the value is milliseconds
		// since the epoch.
		Timestamp timestamp = result.getTimestamp(qualifiedName);
		if (!result.wasNull())
		{
			if (timestamp != null)
			{
				return timestamp.getTime();
			}
		}
		else
		{
			return null;
		}
		return null;
	}

	@Override
	public void bindValue(PreparedStatement statement, int index, DatabaseBaseData object)
		throws SQLException
	{
		Object value = object.getValue(columnName);
		if (value instanceof Number)
		{
			// Any Number is taken as epoch milliseconds, so 0 binds as the epoch instant.
			long time = ((Number) value).longValue();
			statement.setTimestamp(index, new Timestamp(time));
		}
		else
		{
			statement.setNull(index, Types.TIMESTAMP);
		}
	}

	@Override
	public Object parseValue(String text)
	{
		if (text != null)
		{
			return Long.parseLong(text);
		}
		else
		{
			return null;
		}
	}

	@Override
	public void applyDefault(DatabaseBaseData object)
	{
		// Sets the current time unconditionally, with no format choice as in the long column.
		long millis = System.currentTimeMillis();
		object.setValue(columnName, millis);
	}
}

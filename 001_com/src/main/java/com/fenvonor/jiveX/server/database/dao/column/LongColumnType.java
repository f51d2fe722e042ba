/*
 * Maps a column of long values. When built with a format, it can also set the column to the
 * current time, either as Unix milliseconds or as the digits a date pattern produces.
 */
package com.fenvonor.jiveX.server.database.dao.column;

import com.fenvonor.jiveX.general.data.pojo.DatabaseBaseData;
import com.fenvonor.tools.text.SyncSimpleDateFormatCache;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class LongColumnType
	extends ColumnType
	implements DefaultValueSetter
{

	public static final String UNIX_NAME = "UNIX";

	/**
	 * Null disables applyDefault, UNIX keeps raw milliseconds, and any other value is taken as a
	 * date pattern.
	 */
	private final String		 format;

	public LongColumnType(String tableName, String uniqueName)
	{
		this(tableName, uniqueName, null);
	}

	public LongColumnType(String tableName, String uniqueName, String format)
	{
		super(tableName, uniqueName);
		this.format = format;
	}

	@Override
	public Object readValue(ResultSet result)
		throws SQLException
	{
		// A non-null value that is not a Number, such as a string, reads as 0 rather than null.
		Object o = result.getObject(qualifiedName);
		if (!result.wasNull())
		{
			if (o instanceof Number)
			{
				return ((Number) o).longValue();
			}
		}
		else
		{
			return null;
		}
		return 0L;
	}

	@Override
	public void bindValue(PreparedStatement statement, int index, DatabaseBaseData object)
		throws SQLException
	{
		Object value = object.getValue(columnName);
		if (value instanceof Number)
		{
			statement.setLong(index, ((Number) value).longValue());
		}
		else
		{
			statement.setNull(index, Types.BIGINT);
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
		if (format != null)
		{
			long millis = System.currentTimeMillis();
			String time = millis + "";
			if (!UNIX_NAME.equals(format))
			{
				time = SyncSimpleDateFormatCache.getInstance(format).format(Long.valueOf(millis));
			}
			// The formatted text is parsed as a long, so the pattern must render digits only;
			// otherwise Long.parseLong throws NumberFormatException.
			object.setValue(columnName, Long.parseLong(time));
		}
	}
}

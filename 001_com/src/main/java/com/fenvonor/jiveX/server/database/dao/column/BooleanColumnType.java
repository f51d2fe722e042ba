/*
 * Stores booleans as the text Y or N and reads them back, treating any text other than Y as false.
 */
package com.fenvonor.jiveX.server.database.dao.column;

import com.fenvonor.jiveX.general.data.pojo.DatabaseBaseData;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class BooleanColumnType
	extends ColumnType
{

	public BooleanColumnType(String tableName, String uniqueName)
	{
		super(tableName, uniqueName);
	}

	@Override
	public Object readValue(ResultSet result)
		throws SQLException
	{
		String yesNo = result.getString(qualifiedName);
		if (!result.wasNull())
		{
			// Only an exact, case-sensitive Y gives true; y, N or any other text gives false,
			// while SQL NULL gives null.
			return "Y".equals(yesNo);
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
		// Anything that is not a Boolean, including null, binds as a CHAR null rather than N.
		if (value instanceof Boolean)
		{
			boolean bool = ((Boolean) value).booleanValue();
			statement.setString(index, (bool == true ? "Y" : "N"));
		}
		else
		{
			statement.setNull(index, Types.CHAR);
		}
	}

	@Override
	public Object parseValue(String text)
	{
		if (text != null)
		{
			return "Y".equals(text);
		}
		else
		{
			return null;
		}
	}

}

/*
 * Maps a column holding raw bytes between result sets, prepared statements and entity objects;
 * parsing from text is refused.
 */
package com.fenvonor.jiveX.server.database.dao.column;

import com.fenvonor.jiveX.general.data.pojo.DatabaseBaseData;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class BinaryColumnType
	extends ColumnType
{

	public BinaryColumnType(String tableName, String columnName)
	{
		super(tableName, columnName);
	}

	@Override
	public Object readValue(ResultSet result)
		throws SQLException
	{
		// wasNull is checked after the read, so an SQL NULL always becomes null.
		byte[] value = result.getBytes(qualifiedName);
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
		if (value != null)
		{
			// The value must be a byte array, or the cast throws ClassCastException; a null value
			// is bound as a typed BLOB null.
			statement.setBytes(index, (byte[])value);
		}
		else
		{
			statement.setNull(index, Types.BLOB);
		}
	}

	@Override
	public Object parseValue(String text)
	{
		throw new UnsupportedOperationException("Not supported for binary objects!");
	}

}

/*
 * Maps a text column straight to a String value in a data object. Reads return the driver's
 * string, writes bind it, and parsing returns the input unchanged.
 */
package com.fenvonor.jiveX.server.dicommail.dao.column;

import com.fenvonor.jiveX.general.data.pojo.DatabaseBaseData;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class StringColumnType extends ColumnType
{
	public StringColumnType(String tableName, String columnName) {
		super(tableName, columnName);
	}

	@Override
	public Object readValue(ResultSet rs) throws SQLException {
		final String ret = rs.getString(qualifiedName);
		try {
			if(rs.wasNull()) return null;
		} catch(SQLException sqle) {
			throw toSqlException(sqle);
		}
		return ret;
	}

	@Override
	public void writeValue(PreparedStatement stat, int idx, DatabaseBaseData data) throws SQLException {
		final Object value = data.getValue(columnName);
		try {
			// Only real String values are bound. A number or any other type is not converted with
			// toString and falls through to NULL.
			if(value instanceof String) {
				stat.setString(idx, (String) value);
				return;
			}
		} catch(SQLException sqle) {
			throw toSqlException(sqle);
		}
		// Binding a null string writes SQL NULL without naming a JDBC type, unlike the other
		// column helpers.
		stat.setString(idx, null);
	}

	@Override
	public Object parseValue(String s) {
		return s;
	}

	private static SQLException toSqlException(SQLException sqle) {
		return sqle;
	}
}

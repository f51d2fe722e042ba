/*
 * Converts between Java Boolean values and single-character flags. readValue and parseValue turn
 * text into Booleans, and writeValue turns a Boolean back into a flag or NULL.
 */
package com.fenvonor.jiveX.server.dicommail.dao.column;

import com.fenvonor.jiveX.general.data.pojo.DatabaseBaseData;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * A helper that reads and writes booleans as a CHAR column holding "Y" or "N".
 */
public class BooleanColumnType extends ColumnType
{
	public BooleanColumnType(String tableName, String columnName) {
		super(tableName, columnName);
	}

	@Override
	public Object readValue(ResultSet rs) throws SQLException {
		final String ch = rs.getString(qualifiedName);
		try {
			if(rs.wasNull()) return null;
		} catch(SQLException sqle) {
			throw toSqlException(sqle);
		}
		// Only an exact "Y" reads as true. "N", "y" or any other non-null text reads as false.
		return "Y".equals(ch);
	}

	@Override
	public void writeValue(PreparedStatement stat, int idx, DatabaseBaseData data) throws SQLException {
		final Object value = data.getValue(columnName);
		try {
			// A value that is not a Boolean, including null, skips this branch and is written as a
			// CHAR-typed NULL.
			if(value instanceof Boolean) {
				final String ch = ((Boolean) value).booleanValue() ? "Y" : "N";
				stat.setString(idx, ch);
				return;
			}
		} catch(SQLException sqle) {
			throw toSqlException(sqle);
		}
		stat.setNull(idx, Types.CHAR);
	}

	@Override
	public Object parseValue(String s) {
		// A null string stays null, "Y" gives true, and every other string gives false, matching
		// readValue.
		return s != null ? "Y".equals(s) : null;
	}

	private static SQLException toSqlException(SQLException sqle) {
		return sqle;
	}
}

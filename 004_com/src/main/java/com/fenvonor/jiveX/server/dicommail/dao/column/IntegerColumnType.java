/*
 * Maps an INTEGER column to an Integer value in a data object, with SQL NULL and null kept
 * equivalent in both directions.
 */
package com.fenvonor.jiveX.server.dicommail.dao.column;

import com.fenvonor.jiveX.general.data.pojo.DatabaseBaseData;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class IntegerColumnType extends ColumnType
{
	public IntegerColumnType(String tableName, String columnName) {
		super(tableName, columnName);
	}

	@Override
	public Object readValue(ResultSet rs) throws SQLException {
		final int nn = rs.getInt(qualifiedName);
		try {
			if(rs.wasNull()) return null;
		} catch(SQLException sqle) {
			throw toSqlException(sqle);
		}
		// The int is autoboxed to an Integer before it is returned.
		return nn;
	}

	@Override
	public void writeValue(PreparedStatement stat, int idx, DatabaseBaseData data) throws SQLException {
		final Object value = data.getValue(columnName);
		// Any Number is accepted and narrowed with intValue. A Long such as 5000000000 keeps only
		// its low 32 bits. Non-numbers and null are written as NULL.
		if(value instanceof Number) {
			stat.setInt(idx, ((Number) value).intValue());
		} else {
			stat.setNull(idx, Types.INTEGER);
		}
	}

	@Override
	public Object parseValue(String s) {
		// Integer.parseInt throws NumberFormatException on text such as "" or "1.5".
		return s != null ? Integer.parseInt(s) : null;
	}

	private static SQLException toSqlException(SQLException sqle) {
		return sqle;
	}
}

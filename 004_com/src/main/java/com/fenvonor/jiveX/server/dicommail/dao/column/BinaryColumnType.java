/*
 * Maps a column between JDBC byte arrays and the byte[] value stored in a data object. Reads and
 * writes pass the array through unchanged, and SQL NULL maps to null. Text parsing is refused.
 */
package com.fenvonor.jiveX.server.dicommail.dao.column;

import com.fenvonor.jiveX.general.data.pojo.DatabaseBaseData;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class BinaryColumnType extends ColumnType
{
	public BinaryColumnType(String tableName, String columnName) {
		super(tableName, columnName);
	}

	@Override
	public Object readValue(ResultSet rs) throws SQLException {
		// wasNull reports on the most recent get, so it has to follow getBytes. That check turns
		// SQL NULL into a Java null.
		final byte[] bytes = rs.getBytes(qualifiedName);
		try {
			if(rs.wasNull()) return null;
		} catch(SQLException sqle) {
			throw toSqlException(sqle);
		}
		return bytes;
	}

	@Override
	public void writeValue(PreparedStatement stat, int idx, DatabaseBaseData data) throws SQLException {
		final Object value = data.getValue(columnName);
		try {
			if(value != null) {
				// The stored value has to be a byte[]. Any other non-null type fails this cast
				// with a ClassCastException.
				stat.setBytes(idx, (byte[]) value);
				return;
			}
		} catch(SQLException sqle) {
			throw toSqlException(sqle);
		}
		// Only a null value reaches this line, and it is written as a BLOB-typed NULL.
		stat.setNull(idx, Types.BLOB);
	}

	@Override
	public Object parseValue(String s) {
		// There is no text form for binary data, so any caller that parses column values from
		// strings must skip columns of this type.
		throw new UnsupportedOperationException("Not supported for binary objects!");
	}

	private static SQLException toSqlException(SQLException sqle) {
		return sqle;
	}
}

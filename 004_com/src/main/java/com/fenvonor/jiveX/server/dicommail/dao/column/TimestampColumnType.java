/*
 * Maps a TIMESTAMP column to a Long holding epoch milliseconds. Reads convert a Timestamp to
 * milliseconds, writes build a Timestamp from a Number, and stamping stores the current time.
 */
package com.fenvonor.jiveX.server.dicommail.dao.column;

import com.fenvonor.jiveX.general.data.pojo.DatabaseBaseData;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

/**
 * A helper that stores epoch milliseconds in a TIMESTAMP column.
 */
public class TimestampColumnType extends ColumnType implements Stampable
{
	public TimestampColumnType(String tableName, String columnName) {
		super(tableName, columnName);
	}

	@Override
	public Object readValue(ResultSet rs) throws SQLException {
		// A NULL column yields null through the wasNull check before any conversion is attempted.
		final Timestamp timestamp = rs.getTimestamp(qualifiedName);
		try {
			if(rs.wasNull()) return null;
		} catch(SQLException sqle) {
			throw toSqlException(sqle);
		}
		try {
			if (false) {
				throw (SQLException) null;
			}
			// getTime gives milliseconds since the epoch, so the data object never holds a
			// Timestamp, only a Long.
			return timestamp != null ? Long.valueOf(timestamp.getTime()) : null;
		} catch(SQLException sqle) {
			throw toSqlException(sqle);
		}
	}

	@Override
	public void writeValue(PreparedStatement stat, int idx, DatabaseBaseData data) throws SQLException {
		final Object value = data.getValue(columnName);
		// A Number such as 0L is written as the epoch instant. Non-numbers and null are written as
		// a TIMESTAMP-typed NULL.
		if(value instanceof Number) {
			final long nn = ((Number) value).longValue();
			stat.setTimestamp(idx, new Timestamp(nn));
		} else {
			stat.setNull(idx, Types.TIMESTAMP);
		}
	}

	@Override
	public void stamp(DatabaseBaseData data) {
		// Unlike the long column type, stamping here is unconditional and always uses raw epoch
		// milliseconds.
		data.setValue(this.columnName, System.currentTimeMillis());
	}

	@Override
	public Object parseValue(String s) {
		// The text must be epoch milliseconds as digits. Date-formatted text throws
		// NumberFormatException.
		return s != null ? Long.parseLong(s) : null;
	}

	private static SQLException toSqlException(SQLException sqle) {
		return sqle;
	}
}

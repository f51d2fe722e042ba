/*
 * Maps a BIGINT column to a Long value. It can also stamp the column with the current time, either
 * as raw epoch milliseconds or as a numeric string produced by a cached formatter. Stamping
 * happens only when a time-zone string was supplied.
 */
package com.fenvonor.jiveX.server.dicommail.dao.column;

import com.fenvonor.jiveX.general.data.pojo.DatabaseBaseData;
import com.fenvonor.tools.text.SyncSimpleDateFormatCache;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class LongColumnType extends ColumnType implements Stampable
{
	/**
	 * When the time-zone string equals this value, stamp stores raw System.currentTimeMillis
	 * without formatting.
	 */
	public static final String UNIX_TIMEZONE = "UNIX";
	
	/**
	 * May be null, in which case stamp leaves the data object untouched.
	 */
	private final String timeZone;
	
	public LongColumnType(String tableName, String columnName) {
		this(tableName, columnName, null);
	}
	
	public LongColumnType(String tableName, String columnName, String timeZone) {
		super(tableName, columnName);
		this.timeZone = timeZone;
	}

	@Override
	public Object readValue(ResultSet rs) throws SQLException {
		final long value = rs.getLong(qualifiedName);
		try {
			if(rs.wasNull()) return null;
		} catch(SQLException sqle) {
			throw toSqlException(sqle);
		}
		return value;
	}

	@Override
	public void writeValue(PreparedStatement stat, int idx, DatabaseBaseData data) throws SQLException {
		final Object value = data.getValue(columnName);
		if(value instanceof Number) {
			// Any Number is widened or converted with longValue. Non-numbers and null are written
			// as a BIGINT-typed NULL.
			stat.setLong(idx, ((Number) value).longValue());
		} else {
			stat.setNull(idx, Types.BIGINT);
		}
	}

	@Override
	public void stamp(DatabaseBaseData data) {
		if(timeZone != null) {
			long tmp = System.currentTimeMillis();
			if(!UNIX_TIMEZONE.equals(this.timeZone)) {
				// The cache entry is chosen by the time-zone string itself. Its formatted output
				// must contain only digits, or parseLong below throws NumberFormatException.
				final String extracted = SyncSimpleDateFormatCache
					.getInstance(timeZone).format(Long.valueOf(tmp));
				// Formatted output such as 20240101 would be stored as the long 20240101, not as
				// epoch milliseconds.
				tmp = Long.parseLong(extracted);
			}
			data.setValue(columnName, tmp);
		}
	}

	@Override
	public Object parseValue(String s) {
		// Long.parseLong throws NumberFormatException on non-numeric text. Null input gives null.
		return s != null ? Long.parseLong(s) : null;
	}

	private static SQLException toSqlException(SQLException sqle) {
		return sqle;
	}
}

package com.fenvonor.tools.jdbc;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Helpers for JDBC statements in finally blocks and logs.
 */
public final class StatementCloser {

	private StatementCloser() {
	}

	/**
	 * Closes the statement; null is ignored, and so is a failure to close, which must not hide
	 * the outcome of the work done with the statement.
	 *
	 * @param statement the statement or null
	 */
	public static void close(final Statement statement) {
		if (statement != null) {
			try {
				statement.close();
			} catch (final SQLException e) {
				// ignored: the statement is given up either way
			}
		}
	}

	/**
	 * @param statement the prepared statement or null
	 * @return the driver's text of the statement (with the JDBC drivers in use the SQL with its
	 *         parameters), or null
	 */
	public static String toSql(final PreparedStatement statement) {
		return statement != null ? statement.toString() : null;
	}
}

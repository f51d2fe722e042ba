/*
 * Base for the per-type column helpers. Each subclass reads a value from a result set by its
 * table-qualified name, binds a data object's value to a statement parameter, and parses the
 * value's text form.
 */
package com.fenvonor.jiveX.server.dicommail.dao.column;

import com.fenvonor.jiveX.general.data.pojo.DatabaseBaseData;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Maps one table column between JDBC and {@link DatabaseBaseData} values.
 */
public abstract class ColumnType {

	/**
	 * Built as tableName.columnName, for example MailTable.subject. Reads look up result-set
	 * columns by this name.
	 */
	protected final String qualifiedName;
	/**
	 * The unqualified name is used as the key for getValue and setValue on data objects.
	 */
	protected final String columnName;
	
	public ColumnType(String tableName, String columnName) {
		final StringBuilder qb = new StringBuilder();
		qb.append(tableName);
		qb.append('.');
		qb.append(columnName);
		this.columnName = columnName;
		this.qualifiedName = qb.toString();
	}
	
	public abstract void writeValue(PreparedStatement stat, int idx, DatabaseBaseData data) throws SQLException;
	
	public abstract Object readValue(ResultSet rs) throws SQLException;
	
	public abstract Object parseValue(String s);
}

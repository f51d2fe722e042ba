/*
 * Base for per-type column mappers, where each subclass reads a value from a result set, binds an
 * entity's value into a statement parameter, and parses a value from text.
 */
package com.fenvonor.jiveX.server.database.dao.column;

import com.fenvonor.jiveX.general.data.pojo.DatabaseBaseData;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads values by the table-qualified column name and binds them by the plain column name.
 */
public abstract class ColumnType
{

	protected final String	columnName;
	/**
	 * Built once as table.column, so table DicomMailServerAssignment and column orderNumber give
	 * DicomMailServerAssignment.orderNumber.
	 */
	protected final String	qualifiedName;

	public ColumnType(String tableName, String columnName)
	{
		StringBuilder buffer = new StringBuilder();
		buffer.append(tableName);
		buffer.append(".");
		buffer.append(columnName);
		this.columnName = columnName;
		qualifiedName = buffer.toString();
	}

	public abstract Object readValue(ResultSet result)
		throws SQLException;

	public abstract void bindValue(PreparedStatement statement, int index, DatabaseBaseData object)
		throws SQLException;

	public abstract Object parseValue(String text);
}

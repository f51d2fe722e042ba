package com.fenvonor.jiveX.general.data.sql;

import com.fenvonor.tools.collection.Lists;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.lang.VectorTool;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.List;

/**
 * Helper methods for {@code TableColumn}s
 * 
 *
 */
public final class TableColumns {

	/**
	 * Gets {@code TableColumn}s from the result set.
	 * 
	 * @param resultSet the result set.
	 * @param logger the logger.
	 * @return a list with the table columns.
	 * @throws SQLException Problems retrieving the database meta data.
	 */
	public static List<TableColumn> of(final ResultSet resultSet, final Logger logger) throws SQLException {
		final List<TableColumn> tableColumns = Lists.newArrayList();
		if (resultSet != null) {
			final ResultSetMetaData metaData = resultSet.getMetaData();
			final int columnCount = metaData.getColumnCount();
			for (int index = 1; index < columnCount + 1; index++) {
	 			final String columnName = metaData.getColumnName(index);
				final String tableName = metaData.getTableName(index);
				if (logger.debugIsEnabled()) {
					logger.debug("add table column " + tableName + "." + columnName + " from result set");
				}
				tableColumns.add(TableColumn.of(tableName, columnName));
			}
		}
		return tableColumns;
	}

	/**
	 * Gets the columns from the table columns.
	 * 
	 * @param tableColumns the table columns.
	 * @return a list with the columns.
	 */
	static List<String> getColumns(final List<TableColumn> tableColumns) {
		final List<String> columns = Lists.newArrayList();
		if (VectorTool.isDefined(tableColumns)) {
			for (final TableColumn tableColumn : tableColumns) {
				columns.add(tableColumn.getColumn());
			}
		}
		return columns;
	}
	
	/**
	 * Privatize the constructor in order to avoid instantiation.
	 */
	private TableColumns() {
		throw new AssertionError("No " + getClass() + " instances allowed");
	}
}

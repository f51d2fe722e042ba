package com.fenvonor.jiveX.general.data.sql;

import com.fenvonor.tools.collect.CollectionUtils;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.lang.CollectionUtil;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.List;

/**
 * static helper methods that operate on a list of {@link TableColumn} objects
 */
public final class TableColumns {
	
	public static List<TableColumn> of(final ResultSet resultSet, final Logger logger) throws SQLException {

		final List<TableColumn> result = CollectionUtils.newArrayList();

		if (resultSet != null) {

			final ResultSetMetaData rsMetaData = resultSet.getMetaData();  // Besorge Metadaten vom Resultset

			final int anzahlSpalten = rsMetaData.getColumnCount();

			for (int spaltenZaehler = 1; spaltenZaehler < anzahlSpalten + 1; spaltenZaehler++) {
				String columnName = rsMetaData.getColumnName(spaltenZaehler);
				String tableName = rsMetaData.getTableName(spaltenZaehler);
				if (logger.debugIsEnabled()) {
					logger.debug("add table column " + tableName + '.' + columnName + " from result set");
				}
				result.add(TableColumn.of(tableName, columnName));
			}
		}

		return result;
	}
	
	/**
	 * returns list of {@link TableColumn} as a list of column names
	 * 
	 * @param tableColumns
	 * @return
	 */
	static List<String> getColumns(final List<TableColumn> tableColumns) {
		final List<String> result = CollectionUtils.newArrayList();
		if (CollectionUtil.isNotEmpty(tableColumns)) {
			for (TableColumn tc : tableColumns) {
				result.add(tc.getColumn());
			}
		}
		return result;
	}

	// do not instantiate
	private TableColumns() {
		throw new AssertionError("No " + this.getClass() + " instances allowed");
	}

}

package com.fenvonor.jiveX.general.data.sql;

import com.fenvonor.tools.collections.CollectionUtils;
import com.fenvonor.tools.control.log.Logger;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.List;

/**
 * Helper class to manage a list of TableColumn objects.
 */
public final class TableColumns {
	/**
	 * Liefert eine Liste der Tabellenspalten aus den Metadaten des Abfrageergebnisses.
	 * 
	 * @param rs das zur Zeit gefundene Ergebnis der Abfrage 
	 * @param logger Logger zum Loggen
	 * @return Namen der Spalten
	 * @throws SQLException wenn die Metadaten nicht gelesen werden können
	 */
	public static List<TableColumn> of(ResultSet rs, Logger logger) throws SQLException {
		final List<TableColumn> result = CollectionUtils.newArrayList();
		
		// A null result set gives an empty list rather than an exception.
		if (rs != null) {
			final ResultSetMetaData rsmd = rs.getMetaData();
			final int numberOfColumns = rsmd.getColumnCount();

			// JDBC column indexes are 1-based, so the loop runs from 1 to the column count
			// inclusive.
			for (int i = 1; i < numberOfColumns + 1; ++i) {
				final String columnName = rsmd.getColumnName(i);
				// JDBC returns "" when no table applies, e.g. for computed columns. The
				// TableColumn then resolves to the bare column name.
				final String tableName = rsmd.getTableName(i);
				
				if (logger.debugIsEnabled()) {
					logger.debug("add table column " + tableName + '.' + columnName + " from result set");
				}
				
				result.add(TableColumn.of(tableName, columnName));
			}
		}
		
		return result;
	}

	/**
	 * Liefert die Namen der Spalten in einer Liste.
	 * 
	 * @param columns Liste
	 * @return Namen der Spalte in einer kopierten Liste
	 */
	static List<String> getColumns(List<TableColumn> columns) {
		final List<String> result = CollectionUtils.newArrayList();
		
		if (com.fenvonor.tools.lang.CollectionUtils.isNotEmpty(columns)) {
			for (TableColumn column : columns) {
				result.add(column.getColumn());
			}
		}
		
		return result;
	}
	
	/**
	 * Private Konstruktor zur Vermeidung einer Instanziierung.
	 */
	private TableColumns() {
		super();
		
		// Throwing here also blocks instances made through reflection.
		throw new AssertionError("No " + getClass() + " instances allowed");
	}

}

/*
 * Brings the DicomMailAccount table of the mail database up to date when update() is called. It
 * borrows an accessor and reads the table's current column names from statement metadata. It then
 * marks each requested column as present or not and issues one ALTER TABLE that adds missing
 * columns and drops or changes existing ones. Any exception is logged, not thrown, and the
 * accessor is returned to the pool in every case.
 */
package com.fenvonor.dicommail.dv.cache.tableupdate;

import com.fenvonor.dicommail.dv.cache.MailDataManager;
import com.fenvonor.dicommail.dv.cache.derby.DerbyAccessorFactory;
import com.fenvonor.jiveX.database.dbms.tableupdates.TableUpdateAddColumn;
import com.fenvonor.jiveX.database.dbms.tableupdates.TableUpdateColumn;
import com.fenvonor.jiveX.database.dbms.tableupdates.TableUpdateDropColumn;
import com.fenvonor.jiveX.database.dbms.tableupdates.TableUpdateList;
import com.fenvonor.jiveX.database.dbms.tableupdates.TableUpdateModifyColumn;
import com.fenvonor.jiveX.tools.database.dbms.DbAccessor;
import com.fenvonor.tools.core.io.Closeables;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.lang.StringTool;

import java.sql.PreparedStatement;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Nimmt Anpassungen an den Tabellen der Mail-Datenbank vor.
 */
public class TableUpdater {

	private final DerbyAccessorFactory database;
	private final Logger logger;

    public TableUpdater(DerbyAccessorFactory dbAccessorFactory, Logger logger) {
    	
    	this.database = dbAccessorFactory;
    	this.logger = logger;
    }

    /**
     * Returns true only when every listed column already exists; the loop never stops early
     * because alterTable relies on skipped being set on every entry.
     */
    private boolean hasAllColumns(DbAccessor accessor, String table, TableUpdateList columns) throws SQLException {
    	
    	boolean result = true;
		List<String> names = getColumnNames(accessor, table);
    	
    	for (TableUpdateColumn column : columns) {
    	
    		// Both sides are uppercased, so the match ignores case: mailNotificationAddress
    		// matches a reported MAILNOTIFICATIONADDRESS.
    		column.skipped = names.contains(column.columnName.toUpperCase()); 
    				
			if (column.skipped == false) {
				result = false;
			}
			
    	}
    	
    	return result;
    }
	
    private List<String> getColumnNames(DbAccessor accessor, String table) throws SQLException {
	 	
		List<String> result = new ArrayList<String>();
		PreparedStatement stm = null;
		
		try {

			// The statement is only prepared, never executed, so the column list comes from its
			// metadata without reading any rows.
			stm = accessor.getJdbcConnection().prepareStatement("SELECT * FROM " + table);
			ResultSetMetaData metaData = stm.getMetaData();
			int columnCount = metaData.getColumnCount();
			
			for (int i = 1; i <= columnCount; i++ ) {
				
				String columnName = metaData.getColumnName(i);
				result.add(columnName.toUpperCase());
				
			}
			
		} finally {
			
			Closeables.close((Statement) stm);
			
		}
    	
    	return result;
    }
    
    private void alterTable(DbAccessor accessor, String table, TableUpdateList columns) throws SQLException {

		// Rejects a table name that StringTool.isDefined refuses or an empty list with
		// IllegalArgumentException, and a closed connection with IllegalStateException, before any
		// SQL is built.
		if (StringTool.isDefined(table) == false || columns.isEmpty() == true) {
    		throw new IllegalArgumentException("The arguments can't be null! Table = " + table + "; Column count = " + columns.size());
    	}
    	
    	if (accessor.getJdbcConnection().isClosed() == true) {
    		throw new IllegalStateException("The database connection is already closed!");
    	}
    	
    	String anfuehrungszeichen = accessor.getIdentifierQuoteCharacter();

    	StringBuilder query = new StringBuilder(1024);
    	
    	int columnIndex = 0;
    	
		Statement stm = null;

    	query.append("ALTER TABLE ");
    	query.append(table);
    	
		// Adds are emitted only for columns not yet present, drops and changes only for columns
		// that exist; columnIndex counts the emitted clauses so that separators fall between them.
		for (TableUpdateColumn column : columns) {
			
			if (column instanceof TableUpdateAddColumn) {
				
				if (column.skipped == false) {
					appendSeparator(query, columnIndex);
					appendAddColumn(anfuehrungszeichen, query, (TableUpdateAddColumn) column);
					columnIndex++;
				}
				
			} else if (column instanceof TableUpdateDropColumn) {
				
				if (column.skipped == true) {
					appendSeparator(query, columnIndex);
					appendDropColumn(anfuehrungszeichen, query, (TableUpdateDropColumn) column);
					columnIndex++;
				}
			
			} else if (column instanceof TableUpdateModifyColumn) {
				
				if (column.skipped == true) {
					appendSeparator(query, columnIndex);
					appendChangeColumn(anfuehrungszeichen, query, (TableUpdateModifyColumn) column);
					columnIndex++;
				}
			} 
			
		}

		// If every entry was filtered out, the query is just ALTER TABLE plus the table name and
		// is not sent.
		if (columnIndex > 0) {
			
			logger.warn(query.toString());
			
			try {
				
				stm = accessor.getJdbcConnection().createStatement();
				stm.execute(query.toString());
				
			} catch (SQLException e) {
				
				logger.error("SQL: " + query.toString());
				// Rethrown after logging so that updateTable's catch also reports the table name.
				throw e;
				
			} finally {
				
				Closeables.close(stm);
				
			}
		}
    }

    /**
     * Writes the same quoted name as both old and new name, followed by the type, so the name
     * stays and only the column type is given anew.
     */
    private void appendChangeColumn(String anfuehrungszeichen, StringBuilder query, TableUpdateModifyColumn column) {
    	
		query.append(" CHANGE COLUMN ");
		query.append(anfuehrungszeichen).append(column.columnName).append(anfuehrungszeichen);
		query.append(" ");
		query.append(anfuehrungszeichen).append(column.columnName).append(anfuehrungszeichen);
		query.append(" ");
		query.append(column.columnType);
    }

    private void appendDropColumn(String anfuehrungszeichen, StringBuilder query, TableUpdateDropColumn column) {
    	
		query.append(" DROP COLUMN ");
		query.append(anfuehrungszeichen).append(column.columnName).append(anfuehrungszeichen);
    }
    
    private void appendAddColumn(String anfuehrungszeichen, StringBuilder query, TableUpdateAddColumn column) {
    	
		query.append(" ADD COLUMN ");
		query.append(anfuehrungszeichen).append(column.columnName).append(anfuehrungszeichen);
		query.append(" ");
		query.append(column.columnType);
    }

    /**
     * A comma goes before every clause except the first: indexes 0, 1, 2 yield ADD ..., ADD ...,
     * DROP ....
     */
    private void appendSeparator(StringBuilder query, int columnIndex) {
    	
    	if (columnIndex > 0) {
    		query.append(", ");
	    }
    }
    
	public void update() {

        updateTable();
	}

    private void updateTable() {
     	
    	String table = "DicomMailAccount";
    	DbAccessor accessor = null;
    	
    	try {
    		
    		TableUpdateList addColumns = new TableUpdateList("receivePassword");
    		// mailNotificationAddress is requested as VARCHAR(4096) and is added only if the table
    		// lacks it.
    		addColumns.addColumn("mailNotificationAddress", "VARCHAR(4096)");
    		
    		accessor = this.database.getAccessor(MailDataManager.databaseName, logger);
	    	// ALTER TABLE is issued only when at least one listed column is missing.
	    	if (hasAllColumns(accessor, table, addColumns) == false)
	    		alterTable(accessor, table, addColumns);
	    	
    	} catch (Exception e) {
    		
    		logger.error("Error updating table! " + table, e);
    		
    	} finally {
    		
    		// Returns the accessor even when the check or the alter step threw.
    		this.database.releaseAccessor(accessor);
    	}
    }
}

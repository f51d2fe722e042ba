/*
 * Brings two tables of the mail database up to date when the schema is updated. For each table a
 * list of expected column changes is checked against the column names read from query metadata,
 * and each change is marked as applied or not. If any column is missing, one ALTER TABLE statement
 * is built from only the changes still needed and executed. Each table borrows its own accessor
 * and releases it in finally. Errors are logged, not propagated, so the second table is still
 * tried after the first fails.
 */
package com.fenvonor.dicommail.mail.database.schema;

import com.fenvonor.dicommail.mail.database.DVMailDataStore;
import com.fenvonor.dicommail.mail.database.derby.DerbyDbAccessorFactory;
import com.fenvonor.jiveX.database.dbms.tableupdates.AddColumnUpdate;
import com.fenvonor.jiveX.database.dbms.tableupdates.DropColumnUpdate;
import com.fenvonor.jiveX.database.dbms.tableupdates.ModifyColumnUpdate;
import com.fenvonor.jiveX.database.dbms.tableupdates.TableUpdate;
import com.fenvonor.jiveX.database.dbms.tableupdates.TableUpdateList;
import com.fenvonor.jiveX.tools.database.dbms.DbAccessor;
import com.fenvonor.tools.jdbc.StatementCloser;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.lang.StringTool;

import java.sql.PreparedStatement;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Ensures the database schema of the mail database is up to date.
 */
public class SchemaUpdater {

	private final DerbyDbAccessorFactory factory;
	private final Logger logger;
	
	public SchemaUpdater( DerbyDbAccessorFactory factory, Logger logger ) {
		this.factory = factory;
		this.logger = logger;
	}
	

	
	/** Checks if the table has the specified columns */
	protected boolean hasAllColumns(
			DbAccessor accessor,
			String tableName, 
			TableUpdateList tableUpdates ) 
					throws SQLException 
	{
		List<String> columnNames = readColumnNames( accessor, tableName );
		boolean tableUpToDate = true;
		
		for( TableUpdate update : tableUpdates ) {
			// Sets applied on every update as a side effect that alterTable relies on; names are
			// upper-cased on both sides, e.g. "anonymize" is matched as ANONYMIZE against the
			// metadata names.
			update.applied = columnNames.contains( 
					update.columnName.toUpperCase() );

			// Only a missing column makes the result false, whatever kind of update it belongs to.
			if( update.applied == false ) {
				tableUpToDate = false;
			}
		}
		
		return tableUpToDate;
	}
	
	/** Reads the names of the columns of the specified table */
	private List<String> readColumnNames( 
			DbAccessor accessor,
			String tableName ) 
					throws SQLException
	{
		List<String> columnNames = new ArrayList<String>();
		PreparedStatement statement = null;

		try {
			
			// The column names are read from the metadata of the prepared 
			// query; the query itself is not executed.
			String query = "SELECT * FROM " + tableName;
			// The column names come from the prepared statement's metadata, with no rows fetched;
			// the finally block closes the statement even when reading the metadata fails.
			statement = accessor.getJdbcConnection().prepareStatement( query );
			ResultSetMetaData metaData = statement.getMetaData();
			
			int count = metaData.getColumnCount();
			
			// JDBC column positions start at 1, so the loop runs from 1 to count inclusive.
			for( int pos = 1; pos <= count; pos++ ) {
				columnNames.add( metaData.getColumnName(pos).toUpperCase() );
			}

		} finally {
			
			StatementCloser.close( (Statement) statement );
		}
		
		return columnNames;
	}
	
	/** Tries to apply the alter table statement */
	private void alterTable( 
			DbAccessor accessor,
			String tableName, 
			TableUpdateList tableUpdates ) 
			throws SQLException 
	{
		// An undefined table name or an empty update list is rejected before any SQL is built.
		if( ( StringTool.isDefined( tableName ) == false ) ||
				( tableUpdates.isEmpty() ) )
		{
			throw new IllegalArgumentException(
					"The arguments can't be null! " +
					"Table = " + tableName + "; " +
					"Column count = " + tableUpdates.size() );
		}
		
		if( accessor.getJdbcConnection().isClosed() ) {
			throw new IllegalStateException(
					"The database connection is already closed!" );
		}
		
		String quoteCharacter = accessor.getIdentifierQuoteCharacter();
		StringBuilder builder = new StringBuilder( 1024 );
		int updateCount = 0;
		Statement statement = null;
		
		builder.append( "ALTER TABLE " );
		builder.append( tableName );
		
		// Adds are emitted only for missing columns, drops and modifies only for existing ones,
		// e.g. two missing added columns a and b give ALTER TABLE T ADD COLUMN qaq type, ADD
		// COLUMN qbq type, where q is the quote character.
		for( TableUpdate update : tableUpdates ) {
			
			if( update instanceof AddColumnUpdate ) {
				
				if( update.applied == false ) {
					appendSeparator( builder, updateCount );
					appendAddColumn( quoteCharacter, builder, 
							(AddColumnUpdate) update );
					updateCount += 1;
				}

			} else if( update instanceof DropColumnUpdate ) {
			
				if( update.applied ) {
					appendSeparator( builder, updateCount );
					appendDropColumn( quoteCharacter, builder, 
							(DropColumnUpdate) update );
					updateCount += 1;
				}

			} else if( update instanceof ModifyColumnUpdate ) {
				
				if( update.applied ) {
					appendSeparator( builder, updateCount );
					appendChangeColumn( quoteCharacter, builder, 
							(ModifyColumnUpdate) update );
					updateCount += 1;
				}
			}
		}
		
		// With no clause collected nothing runs; the statement is logged as a warning before it
		// executes, and on failure the SQL is logged and the exception rethrown.
		if( updateCount > 0 ) {
			logger.warn( builder.toString() );
			
			try {
				
				statement = accessor.getJdbcConnection().createStatement();
				statement.execute( builder.toString() );
			
			} catch( SQLException ex ) {
				
				logger.error( "SQL: " + builder.toString() );
				throw ex;
				
			} finally {
				StatementCloser.close( statement );
			}
		}
	}

	/** Appends the change column 'statement' */
	private void appendChangeColumn(
			String quoteCharacter, 
			StringBuilder builder, 
			ModifyColumnUpdate update ) 
	{
		builder.append( " CHANGE COLUMN " );
		builder.append( quoteCharacter ).append( update.columnName )
				.append( quoteCharacter );
		builder.append( " " );
		// The same name is written as old and new name, so only the column type changes.
		builder.append( quoteCharacter ).append( update.columnName )
				.append( quoteCharacter );
		builder.append( " " );
		builder.append( update.type );
	}

	/** Appends the drop column 'statement' */
	private void appendDropColumn(
			String quoteCharacter, 
			StringBuilder builder, 
			DropColumnUpdate update ) 
	{
		builder.append( " DROP COLUMN " );
		builder.append( quoteCharacter ).append( update.columnName )
				.append( quoteCharacter );
	}

	/** Appends an add column 'statement' */
	private void appendAddColumn( 
			String quoteCharacter, 
			StringBuilder builder, 
			AddColumnUpdate update ) 
	{
		builder.append( " ADD COLUMN " );
		builder.append( quoteCharacter ).append( update.columnName )
				.append( quoteCharacter );
		builder.append( " " );
		// The type text is appended verbatim, so it can carry constraints such as NOT NULL
		// DEFAULT.
		builder.append( update.type );
	}

	/** Appends the separator between the update statements */
	private void appendSeparator( StringBuilder builder, int updateCount ) {
		
		// A comma goes only before the second and later clauses, e.g. at updateCount 0 nothing is
		// appended.
		if( updateCount > 0 ) {
			builder.append( ", " );
		}
	}
	

	/** Updates the schema of the mail database tables */
	public void updateSchema() {
		// The account table is handled first; each call catches its own errors, so the participant
		// table is updated even if the first call fails.
		updateDicomMailAccountTable();
		updateDicomMailParticipantTable();
	}

	/** Updates table 'DicomMailAccount' */
	private void updateDicomMailAccountTable() {
		String tableName = "DicomMailAccount";
		DbAccessor accessor = null;
		
		try {
			
			TableUpdateList tableUpdates = new TableUpdateList( "receivePassword" );
			tableUpdates.addColumn( "mailNotificationAddress", "VARCHAR(4096)" );
			
			accessor = factory.getAccessor( 
					DVMailDataStore.databaseName, logger );
			
			try {
	
				if( hasAllColumns( accessor, "DicomMailAccount", tableUpdates ) == false ) {
					alterTable( accessor, "DicomMailAccount", tableUpdates );
				}
				
			} catch( Exception ex ) {
				throw ex;
			}
			
		} catch( Exception ex ) {
			logger.error( "Error updating table! " + tableName, ex );
		} finally {
			// Runs even when getAccessor itself threw, in which case accessor is still null.
			factory.releaseAccessor( accessor );
		}
	}

	/** Updates table 'DicomMailParticipant' */
	private void updateDicomMailParticipantTable() {
		String tableName = "DicomMailParticipant";
		TableUpdateList tableUpdates = new TableUpdateList( "lastUpdateRevisionNumber" );
		DbAccessor accessor = null;

		tableUpdates.addColumnUpdate( "anonymize", "CHAR NOT NULL DEFAULT 'N'" );
		tableUpdates.addColumnUpdate( "anonymizeMapFile", "VARCHAR(1024)" );
		
		try {
			
			accessor = factory.getAccessor( 
					DVMailDataStore.databaseName, logger );
			
			try {
	
				if( hasAllColumns( accessor, tableName, tableUpdates ) == false ) {
					alterTable( accessor, tableName, tableUpdates );
				}
			
			} catch( Exception ex ) {
				throw ex;
			}
			
		} catch( Exception ex ) {
			logger.error( "Error updating table! " + tableName, ex );
		} finally {
			// The accessor goes back to the factory whether the update succeeded, failed or was
			// not needed.
			factory.releaseAccessor( accessor );
		}
	}
}

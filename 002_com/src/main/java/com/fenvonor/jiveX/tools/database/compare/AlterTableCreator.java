package com.fenvonor.jiveX.tools.database.compare;

import com.fenvonor.jiveX.tools.database.dbms.DbAccessorInterface;
import com.fenvonor.jiveX.tools.database.structure.ColumnMetaData;
import com.fenvonor.jiveX.tools.database.structure.IndexStatement;
import com.fenvonor.jiveX.tools.database.structure.TableMetaData;
import com.fenvonor.jiveX.tools.database.utils.DatabaseUtils;
import com.fenvonor.tools.lang.StringTool;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Builds one ALTER TABLE statement from two versions of a table. The comma flag is never reset, so
 * use one instance for one statement only.
 */
public class AlterTableCreator {

    /** Connected database, if any. */
    private final DbAccessorInterface db;
    /** Flag for first entry in list. */
    private boolean first = true;

    /**
     * Instances are created through of().
     */
    private AlterTableCreator( DbAccessorInterface db ) {
        this.db = db;
    }


    /**
     * Static constructor for a creator for creating SQL statements for altering a table.
     *
     * @param db
     *      Database connection.
     * @return
     *      A new creator for an alter table statement, never null.
     */
    public static AlterTableCreator of( DbAccessorInterface db ) {
        return new AlterTableCreator( db );
    }

    /**
     * Get the SQL statement for altering a table.
     *
     * @param oldTable
     *      The original table definition.
     * @param newTable
     *      The modified table definition.
     * @return
     *      New SQL alter table statement.
     * @throws SQLException
     *      If information about the contents of a column could not be obtained from the source database.
     */
    public String getAlterTable( TableMetaData oldTable, TableMetaData newTable ) throws SQLException {
        final List<IndexStatement> olderIndices = oldTable.getSecondaryKeys();
        final List<IndexStatement> newerIndices = newTable.getSecondaryKeys();
        // Case-insensitive union of the index names from both versions, so each name is handled
        // once even if its spelling differs in case.
        final Set<String> indicesNames = Column.getIndexNames( olderIndices, newerIndices );


        StringBuilder sql = new StringBuilder();
        sql.append( "ALTER TABLE " );
        sql.append( newTable.getTableName() ).append( " " );

        // Order matters. Primary key and index drops come first, then column changes, and only
        // then key and index additions. This way, additions follow any ADD COLUMN they may name.
        boolean addPrimary = dropPrimaryKey( oldTable, newTable, sql );

        // The returned list holds indices that are new plus changed ones that were just dropped
        // and must be created again.
        List<IndexStatement> indicesToBeAdded = dropIndex( olderIndices, newerIndices, indicesNames, sql );
        updateColumns( oldTable, newTable, sql );          // Add, remove and change columns.
        if ( addPrimary ) { addPrimaryKey( newTable, sql ); }
        addIndex( indicesToBeAdded, sql );

        // Finish statement.
        sql.append( ";" );

        // With no differences this is just "ALTER TABLE name ;" with no clauses.
        return sql.toString();
    }


    /**
     * No clause when the new table reports null primary keys. Key columns id and ver give " ADD
     * PRIMARY KEY (id, ver)".
     */
    protected void addPrimaryKey( TableMetaData newTable, StringBuilder sql ) {
        ColumnMetaData[] primaryKeys = newTable.getPrimaryKeys();
        if ( primaryKeys != null ) {
            List<String> columnNames = Arrays.stream( primaryKeys )
                                            .map( ColumnMetaData::getColumnName )
                                            .collect( Collectors.toList() );
            appendLeadingComma( sql );
            sql.append( " ADD PRIMARY KEY " ).append( "(" )
               .append( StringTool.toString( columnNames, ", " ) )
               .append( ")" );
        }
    }

    // Update all columns, add/drop/change current columns.
    protected void updateColumns( TableMetaData oldTable, TableMetaData newTable, StringBuilder sql ) throws SQLException {
        // Drops run before adds and changes. Only added columns get positions; a rename shows up
        // as a DROP of the old name plus an ADD of the new one.
        dropColumns( oldTable, newTable, sql );
        addColumns( oldTable, newTable, sql );
        alterColumns( oldTable, newTable, sql );
    }


    /**
     * Compare the table definitions, add drop column instructions for all columns from the old table that
     * cannot be found in the new table definition.
     *
     * @param sql
     *      A string builder receiving the SQL statement.
     * @param oldTable
     *      Older table definition.
     * @param newTable
     *      Newer table definition.
     */
    protected void dropColumns( TableMetaData oldTable, TableMetaData newTable, StringBuilder sql ) {

        // A column counts as kept whenever the new table contains its name; type changes are left
        // to alterColumns.
        for ( ColumnMetaData metaData : oldTable.getAllColumns() ) {
            String columnName = metaData.getColumnName();
            if ( ! newTable.containsColumnMetaData ( columnName ) ) {
                appendLeadingComma( sql );
                sql.append( " DROP COLUMN " )
                   .append( columnName );
            }
        }
    }

    /**
     * Adds every column of the new table whose name the old table lacks, placing it as in the new
     * definition.
     */
    private void addColumns( TableMetaData oldTable, TableMetaData newTable, StringBuilder sql ) throws SQLException {
        final ColumnMetaData[] newColumns = newTable.getAllColumns();

        for ( int i = 0; i < newColumns.length; i++ ) {
            ColumnMetaData column = newColumns[ i ];
            String columnName = column.getColumnName();

            if ( ! oldTable.containsColumnMetaData( columnName ) ) {
                appendLeadingComma( sql );
                sql.append( " ADD COLUMN " );
                sql.append( DatabaseUtils.createColumnSQLString( db, column ) );
                // Set the column to the same position as in the new table definition.
                if ( i == 0 ) {
                    sql.append( " FIRST " );
                } else {
                    sql.append( " AFTER " );
                    sql.append( newColumns[ i - 1 ].getColumnName() );
                }
            }
        }
    }

    /**
     * Only columns present in both versions reach a CHANGE clause, and only when their type or
     * size differs.
     */
    private void alterColumns( TableMetaData oldTable, TableMetaData newTable, StringBuilder sql ) throws SQLException {
        final ColumnMetaData[] newColumns = newTable.getAllColumns();

        for ( int i = 0; i < newColumns.length; i++ ) {
            ColumnMetaData column = newColumns[ i ];
            String columnName = column.getColumnName();

            ColumnMetaData oldColumn;
            // A null here means the column is new; addColumns already handled it.
            if ( null != ( oldColumn = oldTable.getColumnMetaData( columnName ) ) && isTypeChanged( oldColumn, column ) ) {
                appendLeadingComma( sql );
                // CHANGE COLUMN names the existing column, then gives its full new definition. The
                // name is the same on both sides because only same-named columns get here.
                sql.append( " CHANGE COLUMN " )
                   .append( db.getIdentifierQuoteCharacter() ).append( db.getDbmsColumnName( column ) ).append( db.getIdentifierQuoteCharacter() )
                   .append( " " )
                   .append( DatabaseUtils.createColumnSQLString( db, column ) );
            }
        }
    }

    /**
     * Narrower than the report comparison: flag and default value changes produce no clause.
     */
    private boolean isTypeChanged( ColumnMetaData oldColumn, ColumnMetaData newColumn ) {
        return ( oldColumn.getColumnType() != newColumn.getColumnType() )
          || ( oldColumn.getColumnSize() != newColumn.getColumnSize() );
    }

    // Compare the indices, attach the index drop to sql statement.
    protected List<IndexStatement> dropIndex( List<IndexStatement> olderIndices
                                            , List<IndexStatement> newerIndices
                                            , Set<String> indicesNames
                                            , StringBuilder sql ) {
        // Collects indices to add later; drops are written straight into the statement.
        List<IndexStatement> indicesToBeAdded = new ArrayList<>();
        // Loop over all indices names.
        for ( String indexName : indicesNames ) {
            IndexStatement indexFromOlderVersion = Column.getIndexByName( olderIndices, indexName );
            IndexStatement indexFromNewerVersion = Column.getIndexByName( newerIndices, indexName );

            // The index does not exist in the older table definition
            // and thus needs to be added in a later step.
            if ( indexFromOlderVersion == null ) {
                // Name known only in the newer list: add it, no drop needed.
                indicesToBeAdded.add( indexFromNewerVersion );
            }
            // The index cannot be altered, only dropped and added again.
            else if ( ! this.compareIndex( indexFromOlderVersion, indexFromNewerVersion ) ) {
                // Append the drop
                appendLeadingComma( sql );
                sql.append( " DROP INDEX " );
                sql.append( indexName );

                // add to the adding list
                if ( indexFromNewerVersion != null ) { indicesToBeAdded.add( indexFromNewerVersion ); }
            }
        }
        return indicesToBeAdded;
    }

    /**
     * A unique index idx_a on (a, b) gives " ADD UNIQUE INDEX idx_a(a, b)".
     */
    protected void addIndex( List<IndexStatement> indicesToBeAdded, StringBuilder sql ) {
        // Add all the indices that need to be added
        for ( IndexStatement index : indicesToBeAdded ) {
            List<String> columnNames = index.getColumNames()
                                            .stream()
                                            .map( ColumnMetaData::getColumnName )
                                            .collect( Collectors.toList() );

            appendLeadingComma( sql );
            sql.append( " ADD "  );

            if ( index.isUniqueIndex() ) { sql.append( "UNIQUE " ); }

            sql.append( "INDEX " )
               .append( index.getName() )
               .append( "(" )
               .append( StringTool.toString( columnNames, ", " ) )
               .append( ")" );
        }
    }


    /**
     * Avoid adding bad 'leading commas'.
     * <p>
     * The method is used only in alter table statements. The code handles all issues around
     * the set of drop column, add clause.
     *
     * @param sql
     *      The string builder collecting the SQL statement.
     */
    private void appendLeadingComma( StringBuilder sql ) {
        // The first clause of the statement gets no separator; every later clause is prefixed with
        // ", ".
        if ( first ) {
            first = false;
        } else {
            sql.append( ", " );
        }
    }

    /**
     * Compare primary keys and add an appropriate statement into the sql alter table statement.
     * @param oldTable The older version of the correspondent table.
     * @param newTable The newer version of the correspondent table.
     * @param sql The sql statement that needs to be updated
     */
    protected boolean dropPrimaryKey( TableMetaData oldTable, TableMetaData newTable, StringBuilder sql ) {
        // Returns true when the key was dropped, telling the caller to re-add it from the new
        // definition after the column clauses.
        boolean keyDropped = false;
        // Use the index statement to compare the primary keys.
        IndexStatement oldPrimary = new IndexStatement( oldTable.getPrimaryKeys() );
        IndexStatement newPrimary = new IndexStatement( newTable.getPrimaryKeys() );

        if ( ! compareIndex( oldPrimary, newPrimary ) ) {
            appendLeadingComma( sql );
            sql.append( " DROP PRIMARY KEY " );
            keyDropped = true;
        }
        return keyDropped;
    }

    /**
     * Compare indices (primary, unique or standard) for duplication.
     * @param oldIndex  The index in the older table version.
     * @param newIndex The index in the newer table version.
     * @return <b>true</b> if the two indices contain the same columns. <b>false</b> otherwise.
     */
    boolean compareIndex( IndexStatement oldIndex, IndexStatement newIndex ) {
        // A missing new index always counts as different. The name set is case-insensitive but the
        // lookups are exact, so names differing only in case make the result false.
        if ( newIndex == null ) { return false; }
        // Compare all the columns in each index.
        List<ColumnMetaData> olderColumns = oldIndex.getColumNames();
        List<ColumnMetaData> newerColumns = newIndex.getColumNames();
        Set<String> columnNames = Column.getColumnNames( olderColumns, newerColumns );
        ColumnMetaData olderColumn;
        ColumnMetaData newerColumn;
        for ( String columnName : columnNames ) {
            olderColumn = Column.getColumnByName( olderColumns, columnName );
            newerColumn = Column.getColumnByName( newerColumns, columnName );
            if ( Comparisons.isColumnAdded( olderColumn, newerColumn ) ) {
                return false;
            }
            if ( Comparisons.isColumnRemoved( olderColumn, newerColumn ) ) {
                return false;
            }
            if ( Comparisons.isColumnNameChanged( olderColumn, newerColumn ) ) {
                return false;
            }
        }
        return true;
    }
}

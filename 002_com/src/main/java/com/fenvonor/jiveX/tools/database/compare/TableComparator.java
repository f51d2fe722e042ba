package com.fenvonor.jiveX.tools.database.compare;

import com.fenvonor.jiveX.tools.database.structure.ColumnMetaData;
import com.fenvonor.jiveX.tools.database.structure.DatabaseInformation;
import com.fenvonor.jiveX.tools.database.structure.ForeignIndexStatement;
import com.fenvonor.jiveX.tools.database.structure.IndexStatement;
import com.fenvonor.jiveX.tools.database.structure.TableMetaData;
import com.fenvonor.tools.control.license.util.VisusVersionString;
import com.fenvonor.tools.control.log.Logger;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Set;

/**
 * A TableComparator compares the tables between the different versions of one database.
 *
 */
public final class TableComparator
{
    private final Logger logger;
    /**
     * One writer is shared by every comparison, so both the output and its equals flag accumulate
     * across all version pairs and tables.
     */
    private final DifferencesWriter writer;

    /**
     * Creates a TableComparator which can compare different versions of one database.
     * @param logger the logger
     * @param outputFile the output-file for writing the differences of all databases or <code>null</code> when no differences written out.
     */
    public TableComparator(final Logger logger, final Path outputFile) {
        this.logger = logger;
        writer = new DifferencesWriter(logger, outputFile);
    }

    /**
     * Compares all tables between all different versions. Each version is compared with the next higher version.
     * @param dbInfoMap all datas of all database objects, sorted by version.
     */
    public final void compare(final NavigableMap<VisusVersionString, DatabaseInformation> dbInfoMap) {
        // Each version is paired with its next higher key, and the highest key has none, so it is
        // skipped. For keys 1, 2 and 3 this gives the pairs 1-2 and 2-3.
        for (final Map.Entry<VisusVersionString, DatabaseInformation> dbInfoEntry : dbInfoMap.entrySet()) {
            final Map.Entry<VisusVersionString, DatabaseInformation> upperEntry = dbInfoMap.higherEntry(dbInfoEntry.getKey());
            if (upperEntry != null) {
                try {
                    compare(dbInfoEntry, upperEntry);
                } catch (final Exception e) {
                    logger.error("error while comparing version " + dbInfoEntry.getKey() + " with version " + upperEntry.getKey(), e);
                }
            }
        }
    }

    /**
     * Compare two versions of a database.
     * @param olderDBEntry the version of the older database
     * @param newerDBEntry hte version of the newer database
     * @throws Exception when an unexpected error occurred
     */
    private void compare(final Map.Entry<VisusVersionString, DatabaseInformation> olderDBEntry, final Map.Entry<VisusVersionString, DatabaseInformation> newerDBEntry)
            throws Exception {

        // The header is written first, so every difference line follows the versions it belongs
        // to.
        writer.writeHeader(olderDBEntry.getKey(), newerDBEntry.getKey());

        compare(olderDBEntry.getValue(), newerDBEntry.getValue());
    }

    /**
     * Compares two versions of one database.
     * @param olderDB the database on the older version
     * @param newerDB the database on the newer version
     * @throws Exception when an unexpected error occurred
     */
    private void compare(final DatabaseInformation olderDB, final DatabaseInformation newerDB) throws Exception {
        final TableMetaData[] olderTables = olderDB.getTables();
        final TableMetaData[] newerTables = newerDB.getTables();

        // Each name is looked up in both databases, and Comparisons decides from the two results
        // whether the table was added or removed.
        final Set<String> tableNames = Column.getTableNames(olderTables, newerTables);
        for (final String tableName : tableNames) {
            final TableMetaData olderTable = olderDB.getTable(tableName);
            final TableMetaData newerTable = newerDB.getTable(tableName);

            compare(olderTable, newerTable);
        }
    }

    /**
     * Compares the two tables from version older and version newer
     * @param olderTable the table from the older database
     * @param newerTable the table from the newer database
     * @return <code>true</code> when no differences have been written so far
     */
    public boolean compare(final TableMetaData olderTable, final TableMetaData newerTable) {
        // Added and removed tables get a single line; their columns, keys and indices are not
        // listed.
        if (Comparisons.isTableAdded(olderTable, newerTable)) {
            writer.writeTableAdded(newerTable.getTableName());

        } else if (Comparisons.isTableRemoved(olderTable, newerTable)) {
            writer.writeTableRemoved(olderTable.getTableName());

        } else {
            // Both tables are read from here on.
            final String tableName = newerTable.getTableName();

            final ColumnMetaData[] olderPrimaryKeys = olderTable.getPrimaryKeys();
            final ColumnMetaData[] newerPrimaryKeys = newerTable.getPrimaryKeys();
            final List<ForeignIndexStatement> olderForeignKeys = olderTable.getForeignKeys();
            final List<ForeignIndexStatement> newerForeignKeys = newerTable.getForeignKeys();
            final ColumnMetaData[] olderColumns = olderTable.getAllColumns();
            final ColumnMetaData[] newerColumns = newerTable.getAllColumns();
            final List<IndexStatement> olderIndices = olderTable.getSecondaryKeys();
            final List<IndexStatement> newerIndices = newerTable.getSecondaryKeys();

            final Set<String> primaryKeyNames = Column.getColumnNames(olderPrimaryKeys, newerPrimaryKeys);
            final Set<String> foreignKeyNames = Column.getForeignKeyNames(olderForeignKeys, newerForeignKeys);
            final Set<String> indicesNames = Column.getIndexNames(olderIndices, newerIndices);
            final Set<String> columnNames = Column.getColumnNames(olderColumns, newerColumns);

            // Within a table the output order is primary keys, foreign keys, columns, then
            // indices, following the order of the loops below.
            final ColumnComparator primaryKeyComparator = new ColumnComparator(writer, true);
            for (final String primaryKeyName : primaryKeyNames) {
                final ColumnMetaData olderPrimaryKey = Column.getColumnByName(olderPrimaryKeys, primaryKeyName);
                final ColumnMetaData newerPrimaryKey = Column.getColumnByName(newerPrimaryKeys, primaryKeyName);
                primaryKeyComparator.compare(tableName, olderPrimaryKey, newerPrimaryKey);
            }

            final ForeignKeyComparator foreignKeyComparator = new ForeignKeyComparator(writer);
            for (final String foreignKeyName : foreignKeyNames) {
                final ForeignIndexStatement olderForeignKey = Column.getForeignKeyByName(olderForeignKeys, foreignKeyName);
                final ForeignIndexStatement newerForeignKey = Column.getForeignKeyByName(newerForeignKeys, foreignKeyName);
                foreignKeyComparator.compare(tableName, olderForeignKey, newerForeignKey);
            }

            final ColumnComparator columnComparator = new ColumnComparator(writer, false);
            for (final String columnName : columnNames) {
                // Columns are fetched through the table itself, while keys and indices are looked
                // up in the collected lists.
                final ColumnMetaData columnFromOlderVersion = olderTable.getColumnMetaData(columnName);
                final ColumnMetaData columnFromNewerVersion = newerTable.getColumnMetaData(columnName);
                columnComparator.compare(tableName, columnFromOlderVersion, columnFromNewerVersion);
            }

            final IndexComparator indexComparator = new IndexComparator(writer);
            for (final String indexName : indicesNames) {
                final IndexStatement indexFromOlderVersion = Column.getIndexByName(olderIndices, indexName);
                final IndexStatement indexFromNewerVersion = Column.getIndexByName(newerIndices, indexName);
                indexComparator.compare(tableName, indexFromOlderVersion, indexFromNewerVersion);
            }
        }
        // This is the writer's cumulative flag, not a result for this pair of tables. Once any
        // earlier difference was written, it stays false.
        return writer.isEquals();
    }
}

package com.fenvonor.jiveX.tools.database.utils;

import com.fenvonor.jiveX.tools.database.dbms.DbAccessorInterface;
import com.fenvonor.jiveX.tools.database.structure.ColumnMetaData;
import com.fenvonor.jiveX.tools.database.structure.ForeignKeyMetaData;
import com.fenvonor.jiveX.tools.database.structure.IndexMetaData;
import com.fenvonor.jiveX.tools.database.structure.TableMetaData;
import com.fenvonor.tools.core.io.Closeables;
import com.fenvonor.tools.control.log.Logger;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * <p>Utility class for creating tables with indexes, primarykeys and foreignkeys in a given database.</p>
 */
public class TableSchemaCreator {

    /**
     * The name of the system property used for silencing the DbAccessors for JUnit tests.
     */
    public static String silenceLogProperty = "jx.junit.test.silence.old.dbaccessor";

    /**
     * Read from the system property on first use and then kept for the lifetime of this instance,
     * so changing the property later has no effect here. Boolean.getBoolean yields true only for
     * the value "true", ignoring case.
     */
    private Boolean silenced;
    /**
     * Every JDBC connection, logger and identifier quote character used below comes from this
     * accessor, and each operation asks it for the connection again.
     */
    private DbAccessorInterface dbAccessor;

    /**
     * CTOR: Creates the utility class for a given DbAccessorInterface
     *
     * @param dbAccessor a DbAccessor object
     */
    public TableSchemaCreator(DbAccessorInterface dbAccessor) {
        this.dbAccessor = dbAccessor;
    }

    /**
     * Logs a new info line.
     * The log-level is temporarily switched for logging the message as info and
     * afterwards returned to the previous level.
     *
     * @param msg The log message.
     */
    private void logInfo(String msg) {
        if (msg == null || msg.length() == 0) {
            return;
        }
        // Guards the lazy read of silenced and keeps one call's level switch and restore from
        // interleaving with another call on this instance.
        synchronized (this) {
            if (silenced == null) {
                silenced = Boolean.getBoolean(silenceLogProperty);
            }
            Logger logger = this.dbAccessor.getLogger();
            if (!silenced) {
                final int level = logger.getLevel();
                // Level 2 is set so the message is written whatever level the logger was
                // configured with. The finally block restores the old level even if info throws.
                logger.setLevel(2);
                try {
                    logger.info(msg);
                } finally {
                    logger.setLevel(level);
                }
            }
        }
    }

    /**
     * Returns all indexes for a given table name
     *
     * @param tableName name of the table for which the indexes should be retrieved
     * @return map of known indexes on that table
     */
    public Map<String, List<String>> getIndexColumns(String tableName) {
        Map<String, List<String>> map = new HashMap<String, List<String>>();
        String indexKeyName;
        ResultSet resultSet = null;
        try {

            DatabaseMetaData databaseMetaData = this.dbAccessor.getJdbcConnection().getMetaData();
            // unique=false returns non-unique indexes as well, so primary and unique keys are
            // included too.
            resultSet = databaseMetaData.getIndexInfo(null, null, tableName, false, false);

            while (resultSet.next()) {
                // Column 6 is INDEX_NAME and column 9 is COLUMN_NAME. JDBC orders these rows by
                // NON_UNIQUE, TYPE, INDEX_NAME and ORDINAL_POSITION, so each list holds its
                // index's columns in key order. Statistic rows carry a null INDEX_NAME, and
                // HashMap accepts it, so they collect under the null key.
                indexKeyName = resultSet.getString(6);
                List<String> list = map.get(indexKeyName);
                if (list == null) {
                    list = new CopyOnWriteArrayList<String>();
                    map.put(indexKeyName, list);
                }
                list.add(resultSet.getString(9));
            }

        } catch (SQLException e) {
            // On failure the map holds only the rows read so far, possibly none. Callers then
            // treat the indexes they look for as missing.
            this.dbAccessor.getLogger().error("Failed to query existsing table index values!", e);
        } finally {
            if (resultSet != null) {
                try {
                    resultSet.close();
                } catch (SQLException e) {}
            }
        }

        return map;
    }

    /**
     * Creates the table for a given TableMetaData.
     *
     * @param tableMetaData the table metedata object for the table which should be created
     * @param verbose       whether the creation process and the SQL should be logged
     */
    public void createTable(TableMetaData tableMetaData, boolean verbose) {

        Statement statement = null;

        try {
            statement = this.dbAccessor.getJdbcConnection().createStatement();
            final String sql = DatabaseAdmin.buildCreateTableSql(this.dbAccessor, tableMetaData);

            if (verbose) {
                logInfo(sql);
            }

            // A failure is logged, not thrown, so callers go on to create indexes and keys even
            // when the table was not created.
            statement.executeUpdate(sql);
        } catch (SQLException e) {
            this.dbAccessor.getLogger().error("Error while creating Table:"
                    + e, e);
        } finally {
            Closeables.close(statement);
        }
    }

    /**
     * Creates ALL indexes for a given TableMetaData.
     *
     * @param tableMetaData the table metedata object for the table which should be created
     * @param verbose       whether the creation process and the SQL should be logged
     */
    public void createIndexes(TableMetaData tableMetaData, boolean verbose) {
        // A null prefix puts the index names into the SQL exactly as the metadata gives them.
        createMissingIndexes(tableMetaData.getTableName(), verbose, tableMetaData.getIndexes(), null);
    }

    /**
     * Creates only missing indexes in the table structure.
     *
     * @param tableName     the tablename of the current affected table
     * @param verbose       whether the creation process and the SQL should be logged
     * @param indexes       a collection of indexes which should be ensured to be in tha database
     * @param indexKeyQuery a prefix to the index name, may be null
     */
    private void createMissingIndexes(String tableName, boolean verbose, List<? extends IndexMetaData> indexes, String indexKeyQuery) {

        // The existing indexes are read only once, so two requested indexes with the same columns
        // are both judged missing and both go into the statement.
        final Collection<List<String>> columns = getIndexColumns(tableName).values();

        final List<IndexMetaData> missingIndexes = new ArrayList<IndexMetaData>(3);
        for (IndexMetaData indexMetaData : indexes) {
            if (isIndexMissing(columns, tableName, verbose, indexKeyQuery, indexMetaData)) {
                missingIndexes.add(indexMetaData);
            }
        }

        if (!missingIndexes.isEmpty()) {
            // All missing indexes go into one ALTER TABLE statement, and an error is logged for
            // that statement as a whole.
            executeCreateIndex(tableName, missingIndexes, indexKeyQuery, verbose);
        }
    }

    /**
     * Creates an missing index if the given indexMetaData was not found on the given table.
     *
     * @param tableMetaData the table in which the given index_meta_data will be searched
     * @param verbose       whether the creation process and the SQL should be logged
     * @param indexMetaData the index which should be available in the table of the given table_meta_data
     * @param indexKeyQuery a prefix to the index name, may be null
     */
    public void createMissingIndex(TableMetaData tableMetaData, boolean verbose, IndexMetaData indexMetaData, String indexKeyQuery) {

        final Collection<List<String>> columns = getIndexColumns(tableMetaData.getTableName()).values();
        if (isIndexMissing(columns, tableMetaData.getTableName(), verbose, indexKeyQuery, indexMetaData)) {
            executeCreateIndex(tableMetaData.getTableName(), Arrays.asList(indexMetaData), indexKeyQuery, verbose);
        }
    }

    /**
     * Determines whether a given list of lists of column names matches the expected ColumnMetaData contained in the indexMetaData.
     *
     * @param columns       the columns from the database
     * @param tableName     the given table name
     * @param verbose       whether the creation process and the SQL should be logged
     * @param indexKeyQuery a prefix to the index name, may be null
     * @param indexMetaData the metadata object containing a columns collection which should be matched to the database
     * @return true if the index was not found and needs to be created
     */
    private boolean isIndexMissing(Collection<List<String>> columns, String tableName, boolean verbose, String indexKeyQuery, IndexMetaData indexMetaData) {
        Vector<ColumnMetaData> indexesColumns = indexMetaData.getColumns();
        final int column_length = indexesColumns.size();
        // An index counts as present when the wanted columns form a leading prefix, in order, of
        // an existing index, whatever its name. For example, existing (a, b, c) covers (a, b) but
        // not (b, a) or (a, c). A wanted index with no columns matches any existing index and is
        // missing only if the table has none.
        for (List<String> next : columns) {
            if (column_length <= next.size()) {
                boolean matches = true;
                for (int j = 0; j < column_length; j++) {
                    if (!indexesColumns.get(j).getColumnName().equals(next.get(j))) {
                        matches = false;
                        break;
                    }
                }
                if (matches) {
                    if (verbose) {
                        logInfo("Table index already exists: " + indexMetaData.getQualifiedName(tableName, indexKeyQuery));
                    }
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Executes the creation of the given indexes.
     *
     * @param tableName     the given table name
     * @param indexes       the indexes which should finally be created
     * @param indexKeyQuery a prefix to the index name, may be null
     * @param verbose       whether the creation process and the SQL should be logged
     */
    private void executeCreateIndex(String tableName, List<? extends IndexMetaData> indexes, String indexKeyQuery, boolean verbose) {
        // Callers pass at least one index, since an empty iterator would give an ALTER TABLE with
        // no clauses.
        final String sql = buildCreateIndexSql(tableName, indexKeyQuery, indexes.iterator());

        Statement statement = null;
        if (verbose) {
            logInfo("Creating table index: " + sql);
        }
        try {
            statement = this.dbAccessor.getJdbcConnection().createStatement();
            statement.executeUpdate(sql);
        } catch (SQLException e) {
            this.dbAccessor.getLogger().error("Error while creating index for table " + tableName + ": " + sql, e);
        } finally {
            Closeables.close(statement);
        }
    }

    /**
     * Creates the SQL for creating a given index on a table.
     *
     * @param tableName     the given table name
     * @param indexKeyQuery a prefix to the index name, may be null
     * @param indexes       the indexes which should finally be created
     * @return the SQL which can create the given indexes on the given table
     */
    private String buildCreateIndexSql(String tableName, String indexKeyQuery, Iterator<? extends IndexMetaData> indexes) {
        StringBuilder query = new StringBuilder();
        query.append("ALTER TABLE ");
        query.append(dbAccessor.getIdentifierQuoteCharacter());
        query.append(tableName);
        query.append(dbAccessor.getIdentifierQuoteCharacter());
        query.append(" \n");

        // Example with quote character ` and no prefix: idx1 on a with index length 10, plus
        // unique idx2 on b and c, give ALTER TABLE `t` ADD INDEX `idx1` (`a` (10)), ADD UNIQUE
        // INDEX `idx2` (`b`, `c`); with line breaks after the table name and after each comma
        // between clauses.
        while (indexes.hasNext()) {
            final IndexMetaData indexMetaData = indexes.next();
            final Iterator<ColumnMetaData> cols = indexMetaData.getColumns().iterator();
            query.append(" ADD ");

            if (indexMetaData.isUnique()) {
                query.append("UNIQUE ");
            }

            query.append("INDEX ");
            query.append(dbAccessor.getIdentifierQuoteCharacter());
            // The prefix is joined to the name with no separator, so the prefix "index" and the
            // name fk_a give indexfk_a.
            if (indexKeyQuery != null) {
                query.append(indexKeyQuery);
            }
            query.append(indexMetaData.getName());
            query.append(dbAccessor.getIdentifierQuoteCharacter());
            query.append(" (");

            while (cols.hasNext()) {
                final ColumnMetaData columnMetaData = cols.next();

                query.append(dbAccessor.getIdentifierQuoteCharacter());
                query.append(columnMetaData.getColumnName());
                query.append(dbAccessor.getIdentifierQuoteCharacter());

                // index length of the column, if one is set
                if (columnMetaData.getIndexLength() > 0) {
                    query.append(" (");
                    query.append(columnMetaData.getIndexLength());
                    query.append(")");
                }

                if (cols.hasNext()) {
                    query.append(", ");
                }
            }

            query.append(")");
            // Clauses are separated by commas, and the last one is followed only by the closing
            // semicolon.
            if (indexes.hasNext()) {
                query.append(", \n");
            }
        }

        query.append(";");
        final String sql = query.toString();
        return sql;
    }

    /**
     * Creates the foreign keys for a given table metadata object.
     *
     * @param tableMetaData the table metedata object for the table which should be created
     * @param verbose       whether the creation process and the SQL should be logged
     */
    public void createForeignKeys(TableMetaData tableMetaData, boolean verbose) throws SQLException {
        final List<ForeignKeyMetaData> foreignKeys = tableMetaData.getForeignKeys();

        // With no foreign keys nothing is issued, not even the index pass.
        if (!foreignKeys.isEmpty()) {
            createForeignKeyConstraints(tableMetaData.getTableName(), verbose, foreignKeys);
        }
    }

    /**
     * Creates the foreign keys for all given ForeignKeyMetaData tables.
     *
     * @param tableName the name of the table for which the constraints should be created
     * @param verbose   whether the creation process and the SQL should be logged
     */
    public void createForeignKeyConstraints(String tableName, boolean verbose, List<ForeignKeyMetaData> foreignKeys) throws SQLException {
        // Indexes on the referencing columns are ensured before the constraints are added. The
        // keys are passed as index metadata, so each key's own columns, and its name with the
        // prefix "index", define its index.
        createMissingIndexes(tableName, verbose, foreignKeys, "index");
        executeForeignKeyCreation(tableName, verbose, foreignKeys);
    }

    /**
     * Executes the foreign key create pattern on a table
     *
     * @param tableName   the name of the table for which the constraints should be created
     * @param verbose     whether the creation process and the SQL should be logged
     * @param foreignKeys the list of foreign key contraints which should be created
     */
    private void executeForeignKeyCreation(String tableName, boolean verbose, List<ForeignKeyMetaData> foreignKeys) throws SQLException {
        // Unlike table and index creation, a failure here is thrown to the caller rather than
        // logged.
        String sql = buildForeignKeySql(tableName, foreignKeys.iterator());
        Statement statement = null;

        if (verbose) {
            logInfo("Creating ForeignKey: " + sql);
        }

        try {
            statement = this.dbAccessor.getJdbcConnection().createStatement();
            // Foreign key checks are switched off only around this one statement and switched on
            // again once it has run.
            this.dbAccessor.setForeignKeyChecksEnabled(false);
            try {
                statement.executeUpdate(sql);
            } finally {
                this.dbAccessor.setForeignKeyChecksEnabled(true);
            }
        } finally {
            Closeables.close(statement);
        }
    }

    /**
     * Creates the SQL which creates a list of foreignkeys for a given table.
     *
     * @param tableName   the name of the table for which the constraints should be created
     * @param foreignKeys the list of foreignKey constraints which should be created
     * @return the correct SQL which should be executed in order to create the given list of foreignKey constraints
     */
    private String buildForeignKeySql(String tableName, Iterator<ForeignKeyMetaData> foreignKeys) {

        // FOREIGN KEY (`fk_sroot_e__sroot_id_2`, `fk_sroot_e__copy_no_2`) REFERENCES `xml_as_root` (`sroot_id`, `copy_no`)
        StringBuilder query = new StringBuilder();
        query.append("ALTER TABLE ");
        query.append(dbAccessor.getIdentifierQuoteCharacter());
        query.append(tableName);
        query.append(dbAccessor.getIdentifierQuoteCharacter());
        query.append(" \n");

        // An empty list would give an ALTER TABLE with no clauses; createForeignKeys calls this
        // only with a non-empty list.
        while (foreignKeys.hasNext()) {
            final ForeignKeyMetaData foreignKeyMetaData = foreignKeys.next();
            final Iterator<ColumnMetaData> cols = foreignKeyMetaData.getColumns().iterator();
            // Local columns and referenced column names are paired by position, so both lists must
            // have the same length and order.
            final Iterator<String> referencingCols = foreignKeyMetaData.getReferencedColumnNames().iterator();

            query.append(" ADD CONSTRAINT ");
            query.append(dbAccessor.getIdentifierQuoteCharacter());
            query.append(foreignKeyMetaData.getName());
            query.append(dbAccessor.getIdentifierQuoteCharacter());
            query.append(" FOREIGN KEY (");

            while (cols.hasNext()) {
                final ColumnMetaData columnMetaData = cols.next();

                query.append(dbAccessor.getIdentifierQuoteCharacter());
                query.append(columnMetaData.getColumnName());
                query.append(dbAccessor.getIdentifierQuoteCharacter());

                if (cols.hasNext()) {
                    query.append(", ");
                }
            }
            query.append(") REFERENCES ");

            query.append(dbAccessor.getIdentifierQuoteCharacter());
            query.append(foreignKeyMetaData.getReferencedTableName());
            query.append(dbAccessor.getIdentifierQuoteCharacter());

            query.append(" (");

            while (referencingCols.hasNext()) {
                final String referencingKey = referencingCols.next();

                query.append(dbAccessor.getIdentifierQuoteCharacter());
                query.append(referencingKey);
                query.append(dbAccessor.getIdentifierQuoteCharacter());

                if (referencingCols.hasNext()) {
                    query.append(", ");
                }
            }

            query.append(")");
            if (foreignKeys.hasNext()) {
                query.append(", \n");
            }
        }

        query.append(";");

        final String sql = query.toString();
        return sql;
    }
}

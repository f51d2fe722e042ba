package com.fenvonor.jiveX.tools.database.utils;

import com.fenvonor.jiveX.tools.database.dbms.DbAccessorInterface;
import com.fenvonor.jiveX.tools.database.structure.ColumnMetaData;
import com.fenvonor.jiveX.tools.database.structure.ForeignIndexStatement;
import com.fenvonor.jiveX.tools.database.structure.IndexStatement;
import com.fenvonor.jiveX.tools.database.structure.TableMetaData;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.jdbc.StatementCloser;

import java.sql.Connection;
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
 * Helper class to create tables and indexes
 *
 */
public class TableCreationUtil {


    /**
     * System property name; if set to true, forced log dumps are suppressed
     */
    public static String SILENCE_OLD_DB_ACCESSOR = "jx.junit.test.silence.old.dbaccessor";

    /**
     * DB Accessor to work with
     */
    private DbAccessorInterface db;

    /**
     * Flag if log dumps should be disabled
     */
    private Boolean isSilenced;

    /**
     * CONstructor
     *
     * @param dba database
     */
    public TableCreationUtil(final DbAccessorInterface dba) {
        this.db = dba;
    }

    /**
     * Logs msg at info with the logger level set to 2 for the call, then restores the previous
     * level. Null or empty messages are skipped. When the SILENCE_OLD_DB_ACCESSOR system property
     * is true, nothing is logged.
     */
    private void forcedLogInfo(final String msg) {
        if ((msg == null) || (msg.length() == 0)) {
            return;
        }
        // The lock keeps the level change and its restore from interleaving with another call on
        // this instance. It also guards the one-time lazy read of the system property.
        synchronized (this) {
            if (this.isSilenced == null) {
                this.isSilenced = Boolean.getBoolean(TableCreationUtil.SILENCE_OLD_DB_ACCESSOR);
            }
            final Logger logger = this.db.getLogger();
            if (!this.isSilenced) {
                final int level = logger.getLevel();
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
     * Get the index fields of a specified table.
     *
     * @param tableName are the name of the table for which the indexes should be retrieved.
     * @return map of index name to the fields in the index.
     */
    public Map<String, List<String>> getIndexFields(final String tableName) {
        final Map<String, List<String>> existingIndex = new HashMap<>();
        ResultSet res = null;
        try {
            final Connection jdbcConnection = this.db.getJdbcConnection();
            final String catalog = jdbcConnection.getCatalog();
            // This asks for all indexes, not only unique ones. Column 6 is INDEX_NAME and column 9
            // is COLUMN_NAME. JDBC orders rows by NON_UNIQUE, TYPE, INDEX_NAME and
            // ORDINAL_POSITION, so each list holds its index's columns in position order.
            res = jdbcConnection.getMetaData().getIndexInfo(catalog, null, tableName, false, false);


            while (res.next()) {
                final String indexName = res.getString(6);
                List<String> list = existingIndex.get(indexName);
                if (list == null) {
                    list = new CopyOnWriteArrayList<>();
                    existingIndex.put(indexName, list);
                }
                list.add(res.getString(9));
            }
        } catch (final SQLException ex) {
            // On failure, whatever was read so far is returned, possibly an empty map. Callers
            // then treat the missing indexes as absent.
            this.db.getLogger().error("Failed to query existsing table index values!", ex);
        } finally {
            if (res != null) {
                try {
                    res.close();
                } catch (final SQLException e) {
                    // nothing todo here,
                }
            }
        }
        return existingIndex;
    }

    /**
     * Creates a table by using the data from a TableMetaData Object
     *
     * @param table TableMetaData Object, holding data for the table to create
     * @param dump  flag if dump should be created
     */
    public void createTable(final TableMetaData table, final boolean dump) {
        Statement statement = null;
        try {
            statement = this.db.getJdbcConnection().createStatement();
            // Errors while creating the table are logged and not thrown.
            final String createString = DatabaseUtils.createTableSQLString(this.db, table);
            if (dump) {
                this.forcedLogInfo(createString);
            }

            statement.executeUpdate(createString);
        } catch (final SQLException sqle) {
            this.db.getLogger().error("Error while creating Table:" + sqle, sqle);
        } finally {
            StatementCloser.close(statement);
        }
    }

    /**
     * Creates Indices for a table by using the data from a TableMetaData Object.
     *
     * @param table table to fix
     * @param dump  flag if log dump should be enabled
     */
    public void createKeys(final TableMetaData table, final boolean dump) {
        this.createTableIndex(table.getTableName(), dump, table.getSecondaryKeys(), null);
    }


    private void createTableIndex(final String tableName, final boolean dump,
                                  final List<? extends IndexStatement> indexStatements, final String suffix) {
        // The existing indexes are read once, and all missing indexes are then added in a single
        // ALTER TABLE.
        final Collection<List<String>> indexFields = this.getIndexFields(tableName).values();
        final List<IndexStatement> addIndex = new ArrayList<>(3);
        for (final IndexStatement indexStatement : indexStatements) {
            if (this.checkIndexCreation(indexFields, tableName, dump, suffix, indexStatement)) {
                addIndex.add(indexStatement);
            }
        }
        if (!addIndex.isEmpty()) {
            this.newTableIndex(tableName, addIndex, suffix, dump);
        }
    }

    /**
     * Create the index of the specified table by using the data from a TableMetaData.
     *
     * @param table          table to process
     * @param dump           flag if the creating statements of keys should be dumped to the log
     * @param indexStatement index to create
     * @param suffix         name suffix
     */
    public void createTableIndex(final TableMetaData table, final boolean dump, final IndexStatement indexStatement, final String suffix) {
        final Collection<List<String>> indexFields = this.getIndexFields(table.getTableName()).values();
        if (this.checkIndexCreation(indexFields, table.getTableName(), dump, suffix, indexStatement)) {
            this.newTableIndex(table.getTableName(), Arrays.asList(indexStatement), suffix, dump);
        }
    }


    /**
     * DEsides if an index gets created or not
     *
     * @param indexFields current index
     * @param tableName   name of the table
     * @param dump        flag if debug dump is enabled
     * @param nameSuffix  name suffix to use
     * @param indexStatement data with index to create
     * @return true if the index gets created
     */
    private boolean checkIndexCreation(final Collection<List<String>> indexFields, final String tableName,
                                       final boolean dump, final String nameSuffix, final IndexStatement indexStatement) {
        // A wanted index counts as existing when its columns, in order, are a leading prefix of
        // some existing index's columns. Names are compared case-sensitively, and index name and
        // uniqueness are not compared. For example, wanted (a,b) matches existing (a,b,c), but not
        // (b,a) or (a). A wanted index with no columns matches any existing index.
        final Vector<ColumnMetaData> columNames = indexStatement.getColumNames();
        final int size = columNames.size();
        boolean match = false;
        for (final List<String> list : indexFields) {
            if (size <= list.size()) {
                match = true;
                for (int i = 0; i < size; i++) {
                    final String columnName = columNames.get(i).getColumnName();
                    if (!columnName.equals(list.get(i))) {
                        match = false;
                        break;
                    }
                }
                if (match) {
                    if (dump) {
                        this.forcedLogInfo("Table index already exists: " + indexStatement.toSQLCreateKeysString(tableName, nameSuffix));
                    }
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * Creates the new index in the database.
     *
     * @param tableName       name of the table to fix the index at
     * @param indexStatements the indexes to be created
     * @param nameSuffix      name suffix to add
     * @param dump            log dump indicator
     */
    private void newTableIndex(final String tableName, final List<? extends IndexStatement> indexStatements, final String nameSuffix, final boolean dump) {
        // Errors are logged with the failing statement and not thrown.
        final String createString = this.buildCreateIndexStatement(tableName, nameSuffix, indexStatements.iterator());
        Statement stmt = null;
        if (dump) {
            this.forcedLogInfo("Creating table index: " + createString);
        }

        try {
            stmt = this.db.getJdbcConnection().createStatement();
            stmt.executeUpdate(createString);
        } catch (final SQLException sqle) {
            this.db.getLogger().error("Error while creating index for table " + tableName + ": " + createString, sqle);
        } finally {
            StatementCloser.close(stmt);
        }
    }

    /**
     * Build create sql statement
     *
     * @param tableName           name of the table to fix
     * @param prefix              name prefix to use
     * @param statements        data object with new index infos
     * @return build statement
     */
    private String buildCreateIndexStatement(final String tableName, final String prefix, final Iterator<? extends IndexStatement> statements) {
        // Builds one ALTER TABLE with one ADD clause per index. The prefix is prepended to the
        // name with no separator, and a positive index length adds a length in parentheses. For
        // example, with quote ` and prefix "index": ALTER TABLE `t` ADD INDEX `indexfk1` (`a`
        // (10), `b`);
        final StringBuilder sql = new StringBuilder();
        sql.append("ALTER TABLE ");
        sql.append(this.db.getIdentifierQuoteCharacter());
        sql.append(tableName);
        sql.append(this.db.getIdentifierQuoteCharacter());
        sql.append(" \n");

        while (statements.hasNext()) {
            final IndexStatement statement = statements.next();
            final Iterator<ColumnMetaData> columns = statement.getColumNames().iterator();
            sql.append(" ADD ");
            if (statement.isUniqueIndex()) {
                sql.append("UNIQUE ");
            }
            sql.append("INDEX ");

            sql.append(this.db.getIdentifierQuoteCharacter());
            if (prefix != null) {
                sql.append(prefix);
            }
            sql.append(statement.getName());
            sql.append(this.db.getIdentifierQuoteCharacter());
            sql.append(" (");

            while (columns.hasNext()) {
                final ColumnMetaData column = columns.next();
                sql.append(this.db.getIdentifierQuoteCharacter());
                sql.append(column.getColumnName());
                sql.append(this.db.getIdentifierQuoteCharacter());
                if (column.getIndexLength() > 0) {
                    sql.append(" (");
                    sql.append(column.getIndexLength());
                    sql.append(")");
                }

                if (columns.hasNext()) {
                    sql.append(", ");
                }
            }
            sql.append(")");

            if (statements.hasNext()) {
                sql.append(", \n");
            }
        }

        sql.append(";");

        return sql.toString();
    }

    /**
     * Creates the Foreign Keys in the table based on the FK entries of the table.
     *
     * @param table table to use
     * @param dump  log dump indicator
     * @throws SQLException error
     */
    public void createForeignKeys(final TableMetaData table, final boolean dump) throws SQLException {
        final List<ForeignIndexStatement> foreignKeys = table.getForeignKeys();
        // An empty list is skipped, because the ALTER TABLE would have no clauses.
        if (!foreignKeys.isEmpty()) {
            this.createForeignKeys(table.getTableName(), dump, foreignKeys);
        }
    }

    /**
     * Creates the given Foreign Keys in the table.
     *
     * @param tableName   name of the table to fix the index at
     * @param dump        log dump indicator
     * @param constraints to build
     * @throws SQLException error
     */
    public void createForeignKeys(final String tableName, final boolean dump, final List<ForeignIndexStatement> constraints) throws SQLException {
        // The indexes for the foreign key columns, named with the prefix "index", are created
        // before the constraints that use them.
        this.createTableIndex(tableName, dump, constraints, "index");
        this.createConstreints(tableName, dump, constraints);
    }


    /**
     * Creates the FK as table constraints after the index was created.
     *
     * @param tableName   name of the table to fix the index at
     * @param dump        log dump indicator
     * @param constraints to build
     * @throws SQLException error
     */
    private void createConstreints(final String tableName, final boolean dump, final List<ForeignIndexStatement> constraints) throws SQLException {
        // Unlike index creation, there is no existence check here, and an SQLException reaches the
        // caller.
        final String sql = this.buildCreateConstreintsStatement(tableName, constraints.iterator());
        Statement stmt = null;
        if (dump) {
            this.forcedLogInfo("Creating ForeignKey: " + sql);
        }
        try {
            stmt = this.db.getJdbcConnection().createStatement();
            // Foreign key checks are turned off while the constraint statement runs and turned
            // back on after it.
            this.db.setForeignKeyChecksEnabled(false);
            try {
                stmt.executeUpdate(sql);
            } finally {
                this.db.setForeignKeyChecksEnabled(true);
            }
        } finally {
            StatementCloser.close(stmt);
        }
    }


    /**
     * Build create sql statement
     *
     * @param tableName   name of the table to fix
     * @param constraints to create
     * @return build statement
     */
    private String buildCreateConstreintsStatement(final String tableName, final Iterator<ForeignIndexStatement> constraints) {
        // Adds one ADD CONSTRAINT clause per constraint. Local columns and referenced columns are
        // written in list order, so they pair by position. For example: ADD CONSTRAINT `fk`
        // FOREIGN KEY (`a`, `b`) REFERENCES `p` (`x`, `y`)
        final StringBuilder sql = new StringBuilder();
        sql.append("ALTER TABLE ");
        sql.append(this.db.getIdentifierQuoteCharacter());
        sql.append(tableName);
        sql.append(this.db.getIdentifierQuoteCharacter());
        sql.append(" \n");

        while (constraints.hasNext()) {
            final ForeignIndexStatement constraint = constraints.next();
            final Iterator<ColumnMetaData> columns = constraint.getColumNames().iterator();
            final Iterator<String> referencedColumns = constraint.getForeignNames().iterator();

            sql.append(" ADD CONSTRAINT ");
            sql.append(this.db.getIdentifierQuoteCharacter());
            sql.append(constraint.getName());
            sql.append(this.db.getIdentifierQuoteCharacter());
            sql.append(" FOREIGN KEY (");
            while (columns.hasNext()) {
                final ColumnMetaData column = columns.next();
                sql.append(this.db.getIdentifierQuoteCharacter());
                sql.append(column.getColumnName());
                sql.append(this.db.getIdentifierQuoteCharacter());
                if (columns.hasNext()) {
                    sql.append(", ");
                }
            }
            sql.append(")");

            sql.append(" REFERENCES ");
            sql.append(this.db.getIdentifierQuoteCharacter());
            sql.append(constraint.getReferences());
            sql.append(this.db.getIdentifierQuoteCharacter());
            sql.append(" (");

            while (referencedColumns.hasNext()) {
                final String columnName = referencedColumns.next();
                sql.append(this.db.getIdentifierQuoteCharacter());
                sql.append(columnName);
                sql.append(this.db.getIdentifierQuoteCharacter());
                if (referencedColumns.hasNext()) {
                    sql.append(", ");
                }
            }
            sql.append(")");

            if (constraints.hasNext()) {
                sql.append(", \n");
            }
        }

        sql.append(";");

        return sql.toString();
    }

}

package com.fenvonor.jiveX.tools.database.utils.sqldump;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;
import java.util.logging.Logger;

/**
 * SqlDumpHelper provides some functionality for Database utilities.
 */
public class SqlDumpHelper {

    private static final Logger logger = Logger.getLogger(SqlDumpHelper.class.getName());

    // a cache for loaded table info
    private static Map<String, TableInfo> tableCache = null;
    /**
     * Like tableCache, these are static and filled at most once per class load. Later calls return
     * them for whatever connection is passed, so a second database is never read.
     */
    private static String[] orderedTableNames = null;
    // to hold the table name and data length in bytes
    private static Hashtable<String, Long> tableDataLengths = null;

    private SqlDumpHelper() {
    }

    /**
     * Returns a map of TableName:DataBytes Of the database.
     *
     * @param connection the database connection.
     * @return the table name and data length in bytes.
     * @throws java.sql.SQLException if an error occurs while accessing the database.
     */
    public final static synchronized Hashtable<String, Long> getTableDataLengths(Connection connection) throws SQLException {

        // The same map instance is returned to every later caller, so a change made by one caller
        // is seen by all.
        if (tableDataLengths != null) {
            return tableDataLengths;
        }

        Hashtable<String, Long> lengths = new Hashtable<String, Long>();

        Statement stmt = null;
        try {
            stmt = connection.createStatement();
            // SHOW TABLE STATUS is MySQL syntax. Data_length is the size of the table's data in
            // bytes, without its indexes.
            final ResultSet rs = stmt.executeQuery("SHOW TABLE STATUS");
            String table_name;
            Long data_length;
            while (rs.next()) {
                table_name = rs.getString("Name");
                data_length = rs.getLong("Data_length");
                lengths.put(table_name, data_length);
            }
            tableDataLengths = lengths;
            return tableDataLengths;
        }
        finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Loads all tables into memory including foreign key information and
     * sorts the table names according to the foreign key relations.
     * The tables are sorted for the insert process which requires that related
     * dataset must be created first.
     * Caching is adopted in order to save some performance.
     *
     * @param con a valid connection.
     * @return a string array with the table names.
     * @throws java.sql.SQLException if an error occurred trying to access the meta data.
     */
    public final static synchronized String[] getOrderedTableNames(Connection con) throws SQLException {
        // A null connection gives null, not an empty array.
        if (con == null) {
            return null;
        }
        // return from cache
        if (orderedTableNames != null) {
            // The cached array itself is returned, so callers must not change it.
            return orderedTableNames;
        }
        // load all tables from the database into the memory
        Map<String, TableInfo> map = loadTables(con);
        logger.fine("Table list:" + map.values());
        // try to create foreign key information for all the tables
        loadForeignKeys(con, map);
        logger.fine("Table list with fk:" + map.values());
        // try to create relationships between tables
        linkTableRelations(map);
        // sort the tables
        logger.fine("Trying to find circular dependencies.");
        List<TableInfo> list = sortByDependency(map);
        // return empty list if no table was loaded
        if (list.size() == 0) {
            // An empty result leaves orderedTableNames null, so the next call runs the sort again
            // on the cached table map.
            return new String[0];
        }
        logger.fine("Ordered Table list with fk:" + list);
        orderedTableNames = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            TableInfo table = list.get(i);
            orderedTableNames[i] = table.getName();
        }
        return orderedTableNames;
    }

    /**
     * Loads all tables into a map. This includes only table names and no keys.
     *
     * @param con a valid connection.
     * @return a map of table infos.
     * @throws java.sql.SQLException if an error occurred trying to access the meta data.
     */
    private final static Map<String, TableInfo> loadTables(Connection con) throws SQLException {
        DatabaseMetaData meta = con.getMetaData();
        if (tableCache != null) {
            return tableCache;
        }
        // TreeMap keeps the names sorted, so the sort below sees the tables in the same order on
        // every run against the same schema.
        tableCache = new TreeMap<String, TableInfo>();
        logger.fine("Trying to get table information from the database");
        // Only objects of type TABLE are read, so views are left out. Null catalog and schema
        // patterns cover every catalog and schema the connection can see.
        ResultSet rs = meta.getTables(null, null, null, new String[]{"TABLE"});
        TableInfo info;
        try {
            while (rs.next()) {
                info = new TableInfo();
                info.setName(rs.getString("TABLE_NAME"));
                tableCache.put(info.getName(), info);
            }
        }
        finally {
            rs.close();
        }
        logger.fine("Got table information from the database:" + tableCache);
        return tableCache;
    }

    /**
     * Retrieves primary key column names of the specified table
     *
     * @param con       a valid connection.
     * @param tableName the name of the table.
     * @return column names of the specified table
     * @throws SQLException if an error occurred trying to access the meta data.
     */
    public final static Vector<String> getPrimaryKeyColumns(Connection con, String tableName) throws SQLException {
        Vector<String> v = new Vector<String>();
        DatabaseMetaData meta = con.getMetaData();
        // JDBC orders these rows by column name, not by position in the key.
        ResultSet rs = meta.getPrimaryKeys(null, null, tableName);
        try {
            while (rs.next())
                v.add(rs.getString("COLUMN_NAME"));
            return v;
        }
        catch (SQLException e) {
            throw e;
        }
        finally {
            rs.close();
        }
    }

    /**
     * Loads foreign key information for all tables.
     * This method sets the names of all parent tables for a table.
     *
     * @param con a valid connection.
     * @param map a map of table infos.
     * @throws java.sql.SQLException if an error occurred trying to access the meta data.
     */
    private final static void loadForeignKeys(Connection con, Map<String, TableInfo> map) throws SQLException {
        Iterator<TableInfo> iter = map.values().iterator();
        TableInfo info;
        DatabaseMetaData meta = con.getMetaData();
        ResultSet rs;
        while (iter.hasNext()) {
            info = iter.next();
            rs = meta.getImportedKeys(null, null, info.getName());
            try {
                while (rs.next()) {
                    // getImportedKeys returns one row per column of each foreign key, so a
                    // composite key, or two keys to one table, repeats the parent. addParentName
                    // keeps only one entry.
                    info.addParentName(rs.getString("PKTABLE_NAME"));
                }
            }
            catch (SQLException e) {
                throw e;
            }
            finally {
                rs.close();
            }
        }
    }

    /**
     * Sets the real relations between the tables according to their parents.
     *
     * @param map a map of the tables.
     */
    private final static void linkTableRelations(Map<String, TableInfo> map) {
        Iterator<TableInfo> iter = map.values().iterator();
        TableInfo info;
        // this will add all related parents/ children and will create a relation model
        while (iter.hasNext()) {
            info = iter.next();
            info.linkParents(map);
        }
    }

    /**
     * Returns a list of TableInfos ordered by dependency.
     * The first in the list does not have any dependency.
     *
     * @param map a map of TableInfos.
     * @return a ordered list of TableInfos.
     * @throws SQLException if an infinite loop was detected
     */
    private final static List<TableInfo> sortByDependency(Map<String, TableInfo> map) throws SQLException {
        List<TableInfo> ordered = new ArrayList<TableInfo>();
        List<TableInfo> unsorted = new ArrayList<TableInfo>(map.values());
        TableInfo cur;
        int i = 0;
        List<TableInfo> parents;
        int lastUnsordered = 0;
        // The loop makes round-robin passes over the unsorted tables, moving a table to the result
        // once all its parents are there. Example: with order C, B, A, where C needs B and B needs
        // A, pass one places A, pass two B and pass three C.
        while (!unsorted.isEmpty()) {
            i = i % unsorted.size();
            if (i == 0) {
                // Each wrap of i to 0 ends a pass. If that pass placed nothing, the rest can never
                // be placed. lastUnsordered starts at 0, so the first pass never throws.
                if (lastUnsordered == unsorted.size()) {
                    String error = "There is atleast one circular dependency in the tables. " +
                            "Check the foreign keys in the tables.";
                    logger.severe(error);
                    throw new SQLException("Circular depepndency identified" + " in the tables." + unsorted);
                }
                lastUnsordered = unsorted.size();
                logger.fine(unsorted.size() + " tables remain to be processed.");
            }
            cur = unsorted.get(i);
            logger.fine("Looking at table:" + cur);
            parents = cur.getParents();
            if (hasProcessedParents(cur, parents, ordered)) {
                logger.fine("have processed all parents, so can process this now.");
                ordered.add(cur);
                // i is not incremented here, because the next table has shifted into index i.
                unsorted.remove(i);
                continue;
            }
            logger.fine("can not process this now since parent nodes still left.");
            i++;
        }
        return ordered;
    }

    /**
     * Checks whether an input table has parents which have not yet been processed
     *
     * @param table     the table which is to be processed.
     * @param parents   the parent tables of that table.
     * @param processed the list which will have the ordered tables.
     * @return true if all parent tables have been processed else false.
     */
    private final static boolean hasProcessedParents(TableInfo table, List<TableInfo> parents, List<TableInfo> processed) {
        boolean processedAll = true;
        TableInfo parent;
        Iterator<TableInfo> iter = parents.iterator();
        while (processedAll && iter.hasNext()) {
            parent = iter.next();
            // A table that references itself counts that parent as processed, so a self-reference
            // is not taken as a cycle.
            processedAll = processedAll && (processed.contains(parent) || parent.getName().equals(table.getName()));
        }
        return processedAll;
    }
}

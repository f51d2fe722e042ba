package com.fenvonor.jiveX.tools.database.utils.sqldump;

import com.fenvonor.jiveX.tools.database.utils.ResultSetUtil;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Logger;

/**
 * This is an utility class that helps in sorting out and finding the correct order in which
 * tables can be deleted / created.
 *
 */
public class DBStructureTree {
    /** Regular logger-object.*/
	private static final Logger log = Logger.getLogger(DBStructureTree.class.getName());
	
	/** Map of all tables including their links to parent / child tables. */
	private static Map<String, TableInfo> tableMap = null;
	
	/** Store table names, starting with the 'highest' layered table.
	 * Only in these Order database tables can be cleared. */ 
	private static String[] orderedTableNames = null;
	
	/** map which stores all database table sizes. */
	private static Hashtable<String, Long> sizeTable = null;
	
	/**
	 * Constructor. Not used, therefore not implemented.
	 */
	private DBStructureTree() {
		//nothing to do here 
	}
	
	/**
	 *  Get all table sizes from database. Table contains size of table in bytes. 
	 * It is only absolute information and NOT accurate.
	 * 
     * @param connection
     *            The connection to use for accessing the database.
	 * @return table storing sizes in bytes
	 * @throws SQLException
	 *             Failing to access the database.
	 */
	public static final synchronized Hashtable<String, Long> getTableSizes(Connection connection) throws SQLException {
		// The first result is cached, so later calls return the same map without querying, even
		// when given another connection.
		if (sizeTable != null) {
			return sizeTable;
		}
   	
		Hashtable<String, Long> sizes = new Hashtable<String, Long>();
        Statement stmt = null;
        try {
            stmt = connection.createStatement();
            // SHOW TABLE STATUS is a MySQL/MariaDB statement; each row holds the table in "Name"
            // and its data size in bytes in "Data_length".
            ResultSet status = stmt.executeQuery("SHOW TABLE STATUS");
            while (status.next()) {
            	String name = status.getString("Name");
            	Long length = ResultSetUtil.getLong("Data_length", status);
            	sizes.put(name, length);
            } 
            sizeTable = sizes;
            return sizeTable;
		} finally {
            // Closing the statement also closes the status result set opened on it.
            if (stmt != null) {
                stmt.close();
            }
		}
	}  
	
    /**
     * Get an array which enlists the proper order of tables to be sorted out.
     *
     * @param connection
     *            The connection to use for accessing the database.
     * @return Array of table names.
     * @throws SQLException
     *             Failing to access the database.
     */
	public static final synchronized String[] getOrderedTableNames(Connection connection) throws SQLException {
		// A null connection yields null, not an empty array, so callers must handle both.
		if (connection == null) {
			return null;
		}
		// Only a non-empty result is cached; later calls return this same array, so a caller
		// changing its entries changes what every later caller gets.
		if (orderedTableNames != null) {
			return orderedTableNames;
		}
		
        // The structure of the database is used to determine the correct order
        // to delete the tables in. This is due to the referential integrity
        // constraints in the database.
        final Map<String, TableInfo> tableList = DBStructureTree.getTableList(connection);
        log.fine("Table list:" + tableList.values());
        // Order matters: all table names must be in the map before foreign keys are read, and
        // dependsOn names must be filled before processAllTables turns them into TableInfo links.
        fillForeignKeyInfo(connection, tableList);
        log.fine("Table list with fk:" + tableList.values());
        // This appends to the parent and child lists of the cached map's entries, so running it
        // twice on the same map would duplicate links.
        processAllTables(tableList);
        log.fine("Trying to find circular dependencies.");
        List<TableInfo> orderedList = DBStructureTree.getCorrectOrder(tableList);
        // An empty result is returned as a new array and is not cached.
        if (orderedList.size() == 0) {
        	return new String[0];
        }
        log.fine("Ordered Table list with fk:" + orderedList);
        // Each table appears after every table it references, e.g. orders -> customers gives
        // [customers, orders].
        orderedTableNames = new String[orderedList.size()];
        TableInfo info = null;
        for (int i=0; i<orderedList.size(); i++) {
            info = orderedList.get(i);
            orderedTableNames[i] = info.getTableName();
        } return orderedTableNames;
	}
  
    /**
     * Provides information of all table names available in the database. 
     * Depending on the results of this method a table Tree can be built!
     *
     * @param connection
     *            The connection to use for accessing the database.
     * @return Map of table names.
     * @throws SQLException
     *             Failing to access the database.
     */
    private static final Map<String, TableInfo> getTableList(Connection connection) throws SQLException {
        TableInfo info;
        ResultSet rs;
        
        DatabaseMetaData dmd = connection.getMetaData();
        String catalog = connection.getCatalog();
        String name;
        Map<String, TableInfo> tableList = null;
        
        // Reuses the map from the first call whatever the connection; only called from the
        // synchronized getOrderedTableNames.
        if (tableMap != null) {
        	return tableMap;
        }
        
        // A TreeMap keeps tables sorted by name, so tables without mutual dependencies come out in
        // name order on every run.
        tableMap = new TreeMap<String, TableInfo>();
        tableList = tableMap;
        log.fine("Trying to get table information from the database");
        // A null schema pattern means no schema filter; only type TABLE is asked for, so views are
        // left out.
        rs = dmd.getTables(catalog, null, null, new String[] {"TABLE"});
        try {
            while (rs.next()) {
                info = new TableInfo();
                name = rs.getString("TABLE_NAME");
                info.setTableName(name);
                tableList.put(info.getTableName(), info);
            }
        } finally {
            rs.close();
        }
        log.fine("Got table information from the database:" + tableList);
        return tableList;
    }

    /**
     * Provides information of all primary keys, available in the database table. 
     *
     * @param connection
     *            The connection to use for accessing the database.
     * @param tableName
     *            Table name of the table containing the primary key.
     * @return List of column names, which are part of the primary key.
     * @throws SQLException
     *             Failing to access the database.
     */
    public static final List<String> getPrimaryKeys(Connection connection, String tableName) throws SQLException {
    	// Empty when the table has no primary key; JDBC returns key columns ordered by
    	// COLUMN_NAME, and that order is kept here.
    	List<String> keys = new LinkedList<String>();
        DatabaseMetaData dmd = connection.getMetaData();
        String catalog = connection.getCatalog();
    	
        try (ResultSet rs = dmd.getPrimaryKeys(catalog, null, tableName)) {
	        while (rs.next()) {
	        	keys.add(rs.getString("COLUMN_NAME"));
	        }
        }
        return keys;
    }

    
    /**
     * Method 'merges' the information of the DBMD to the TableInfo instances. Foreign key information
     * is included.
     *
     * @param connection
     *            The connection to use for accessing the database.
     * @param tableInfoList
     *            Information of tables and their (foreign key relations).
     * @throws SQLException
     *             Failing to access the database.
     */
    private static final void fillForeignKeyInfo(Connection connection, Map<String, TableInfo> tableInfoList)
            throws SQLException {
        Iterator<TableInfo> iter = tableInfoList.values().iterator();
        TableInfo info;
        DatabaseMetaData dmd = connection.getMetaData();
        String catalog = connection.getCatalog();

        while (iter.hasNext()) {
            info = iter.next();
            // One row comes back per column of each foreign key, so a composite key repeats
            // PKTABLE_NAME; addDependsOn drops the repeats.
            try (ResultSet rs2 = dmd.getImportedKeys(catalog, null, info.getTableName())) {
                while (rs2.next()) {
                    info.addDependsOn(rs2.getString("PKTABLE_NAME"));
                }
            }
        }
    }

    /**
     * Convert the list of table names into a tree structure.
     *
     * @param tableList
     *            Map of table names.
     */
    private static final void processAllTables(Map<String, TableInfo> tableList) {
        Iterator<TableInfo> iter = tableList.values().iterator();
        TableInfo info = null;
        while (iter.hasNext()) {
            info = iter.next();
            info.updateParentTables(tableList);
        }
    }

    /**
     * Process tree structure where tables are nodes, that have dependent (i.e. parent/child) tables and return a correct 
     * order of these tables. Circular dependency is checked.
     *
     * @param tableList
     *            Map of table names.
     * @return List of TableInfo objects, which are returned in the correct order for clearing 
     *            the database content.
     * @throws SQLException
     *             Failing to get proper DB setup.
     */
    private static final List<TableInfo> getCorrectOrder(Map<String, TableInfo> tableList) throws SQLException {
        // Round-robin passes over the remaining tables: a table moves to the result once all its
        // parents are in it. Example with name order [a_child -> b_parent, b_parent]: a_child is
        // skipped, b_parent is moved, i wraps to 0 with 1 left (was 2), then a_child is moved.
        final List<TableInfo> nodesProcessed = new ArrayList<TableInfo>();
        final List<TableInfo> nodesToBeProcessed = new ArrayList<TableInfo>(tableList.values());
        boolean canProcess = false;
        TableInfo info = null;
        List<TableInfo> parentNodes = null;
        int i = 0;
        int lastCount = 0;
        while (nodesToBeProcessed.isEmpty() == false) {
            // A full pass without any table removed means a circular dependency.
            i = i % nodesToBeProcessed.size();
            // i is 0 either after a wrap or after removing the first entry; removal always shrinks
            // the list, so an equal count means a whole pass moved nothing.
            if (i == 0) {
                if (lastCount == nodesToBeProcessed.size()) {
                    log.severe( "There is atleast one circular dependency in the tables. Check the foreign keys in the tables.");
                    // The message lists every table still left, including those only blocked by
                    // tables in the cycle.
                    throw new SQLException("Circular depepndency identified in the tables." + nodesToBeProcessed);
                }              
                lastCount = nodesToBeProcessed.size();
                log.fine(nodesToBeProcessed.size() + " tables remain to be processed.");
            }
            
            info = nodesToBeProcessed.get(i);
            log.fine("Looking at table:" + info);
            parentNodes = info.getParentTables();
            canProcess = haveProcessedAll(info, parentNodes, nodesProcessed);
            if (canProcess) {
                log.fine("have processed all parents, so can process this now.");
                nodesProcessed.add(info);
                // No i++ here: the next table shifts down into index i.
                nodesToBeProcessed.remove(i);
            } else {
                log.fine("can not process this now since parent nodes still left.");
                i++;
            }
        } return nodesProcessed;
    }

    /**
     * Check whether all parent table nodes have been processed in the 'Node' tree structure.
     *
     * @param currentNode
     *            The table currently looked at.
     * @param nodeList
     *            The parent tables of the current table.
     * @param checkList
     *            The tables already processed.
     * @return boolean (yes if all nodes have been processed and can be deleted, no if not all have been processed 
     * 				   and this node is to be excluded for now).
     */
    private static final boolean haveProcessedAll(TableInfo currentNode, List<TableInfo> nodeList, List<TableInfo> checkList) {
        // An empty parent list counts as all processed, so tables without foreign keys go first.
        boolean processedAll = true;
        Iterator<TableInfo> iter = nodeList.iterator();
        TableInfo node = null;

        while (processedAll && iter.hasNext()) {
            node = iter.next();
            // contains compares by identity, since TableInfo does not override equals; this works
            // because parent entries are the same instances as in the map.
            processedAll = checkList.contains(node);
            // A self-referencing table counts its own link as processed, so it is not reported as
            // circular.
            processedAll = processedAll || node.getTableName().equals(currentNode.getTableName());
        }
        return processedAll;
    }
}

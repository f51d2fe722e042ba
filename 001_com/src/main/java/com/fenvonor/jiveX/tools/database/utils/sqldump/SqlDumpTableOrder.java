/*
 * Works out an order for loading table data in which every table comes after the tables its
 * foreign keys reference, and also reports the data size of each table. getTableOrder loads table
 * names into TableNodes, adds each table's referenced tables from its imported keys, links parents
 * and children, and then keeps sweeping the remaining tables, taking each one whose parents are
 * already placed. The table list, order and data sizes sit in static fields and are built once
 * under the class lock. Later calls return them whatever connection is passed.
 */
package com.fenvonor.jiveX.tools.database.utils.sqldump;

import com.fenvonor.jiveX.tools.database.utils.ResultSetReader;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Logger;

/*
 * Finds out in which order table data has to be inserted, so that referenced tables come first.
 */
public class SqlDumpTableOrder
{

	private static final Logger logger = Logger.getLogger(SqlDumpTableOrder.class.getName());

	/**
	 * Node map filled on the first load and reused afterwards. Its nodes keep the parent links
	 * that resolveParents adds.
	 */
	private static Map<String, TableNode> tableCache = null;
	private static String[] orderedTableNames = null;
	private static Hashtable<String, Long> tableDataLengths = null;

	private SqlDumpTableOrder()
	{
	}

	/**
	 * Reads Name and Data_length from the MySQL SHOW TABLE STATUS statement. The map is stored
	 * only after every row is read, so a failure leaves the cache unset and the next call queries
	 * again. Closing the statement also closes its result set.
	 */
	public static final synchronized Hashtable<String, Long> getTableDataLengths(Connection conn) throws SQLException
	{
		if (null != tableDataLengths)
		{
			return tableDataLengths;
		}

		Hashtable<String, Long> lengths = new Hashtable<String, Long>();
		Statement st = null;
		try
		{
			st = conn.createStatement();
			ResultSet rs = st.executeQuery("SHOW TABLE STATUS");
			while (rs.next())
			{
				String name = rs.getString("Name");
				Long dataLength = ResultSetReader.getLong("Data_length", rs);

				lengths.put(name, dataLength);
			}
			tableDataLengths = lengths;
			return tableDataLengths;
		}
		finally
		{
			if (null != st)
			{
				st.close();
			}
		}

	}

	/**
	 * Returns null for a null connection and a new, uncached empty array when no tables exist.
	 * Otherwise it returns the array built on the first successful call, the same instance for
	 * every caller. A circular dependency surfaces as an SQLException from sortTables.
	 */
	public static final synchronized String[] getTableOrder(Connection conn) throws SQLException
	{
		if (null == conn)
		{
			return null;
		}

		if (orderedTableNames != null)
		{
			return orderedTableNames;
		}

		Map<String, TableNode> m_tableList = loadTables(conn);
		logger.fine("Table list:" + m_tableList.values());
		loadImportedKeys(conn, m_tableList);
		logger.fine("Table list with fk:" + m_tableList.values());
		resolveParents(m_tableList);
		logger.fine("Trying to find circular dependencies.");
		List<TableNode> sortedTableList = sortTables(m_tableList);
		if (sortedTableList.size() == 0)
		{
			return new String[0];
		}
		logger.fine("Ordered Table list with fk:" + sortedTableList);
		// create array to return
		orderedTableNames = new String[sortedTableList.size()];
		TableNode node;
		for (int i = 0; i < sortedTableList.size(); i++)
		{
			node = sortedTableList.get(i);
			orderedTableNames[i] = node.getName();
		}
		return orderedTableNames;
	}

	/**
	 * Metadata and catalog are fetched before the cache check, so even a cached call touches the
	 * connection. Only TABLE entries are loaded, keyed by name and kept in name order by the
	 * TreeMap.
	 */
	private static final Map<String, TableNode> loadTables(Connection conn) throws SQLException
	{
		DatabaseMetaData dbmd = conn.getMetaData();
		String catalogName = conn.getCatalog();
		if (tableCache != null)
		{
			return tableCache;
		}
		tableCache = new TreeMap<String, TableNode>();
		logger.fine("Trying to get table information from the database");
		try (ResultSet tables = dbmd.getTables(catalogName, null, null, new String[] {"TABLE"}))
		{
			while (tables.next())
			{
				TableNode table = new TableNode();
				table.setName(tables.getString("TABLE_NAME"));
				tableCache.put(table.getName(), table);
			}
		}

		logger.fine("Got table information from the database:" + tableCache);

		return tableCache;
	}

	/**
	 * Not cached, unlike the other lookups. Returns the table's primary key column names as the
	 * driver reports them, or an empty list if the table has none.
	 */
	public static final List<String> getPrimaryKeyColumns(Connection conn, String tableName) throws SQLException
	{
		List<String> pkeyColumns = new LinkedList<String>();
		try (ResultSet pkeys = conn.getMetaData().getPrimaryKeys(conn.getCatalog(), null, tableName))
		{
			while (pkeys.next())
			{
				pkeyColumns.add(pkeys.getString("COLUMN_NAME"));
			}
		}
		return pkeyColumns;
	}

	/**
	 * getImportedKeys returns one row per referencing column, so a composite key repeats its
	 * parent table; addForeignKeyTable drops those repeats.
	 */
	private static final void loadImportedKeys(Connection conn, Map<String, TableNode> m_tableList) throws SQLException
	{
		Iterator<TableNode> itt = m_tableList.values().iterator();
		TableNode node = null;
		DatabaseMetaData dbmd = conn.getMetaData();
		String catalogName = conn.getCatalog();
		while (itt.hasNext())
		{
			node = itt.next();
			try (ResultSet importedKeys = dbmd.getImportedKeys(catalogName, null, node.getName()))
			{
				while (importedKeys.next())
				{
					node.addForeignKeyTable(importedKeys.getString("PKTABLE_NAME"));
				}
			}
		}
	}

	private static final void resolveParents(Map<String, TableNode> m_tableList)
	{

		Collection<TableNode> tables = m_tableList.values();
		// loop through all the tablenodes in the list
		for (TableNode table : tables)
		{
			// find out the parents of each tablenode
			table.resolveParents(m_tableList);
		}
	}

	/**
	 * Sweeps the remaining list round robin. A table whose parents are all placed moves to the
	 * result and the index stays put, so the next table slides into its slot; otherwise the index
	 * advances. Each time the index wraps to zero, the size is compared with the size at the last
	 * wrap, and no shrink means a cycle. With orders referencing users, the order [orders, users]
	 * yields [users, orders]. Two tables referencing each other throw on the second wrap.
	 */
	private static final List<TableNode> sortTables(Map<String, TableNode> m_tableList) throws SQLException
	{
		List<TableNode> orderedTables = new ArrayList<TableNode>();
		List<TableNode> tempTableList = new ArrayList<TableNode>(m_tableList.values());
		int listIndex = 0, prevCount = 0;
		TableNode currentTable;
		List<TableNode> parents;
		while (!tempTableList.isEmpty())
		{
			listIndex = listIndex % tempTableList.size();
			if (listIndex == 0)
			{
				// if still there is no change in tempTableList, it may contain
				// circular references
				if (prevCount == tempTableList.size())
				{
					logger.severe("There is atleast one circular dependency in the " + "tables. Check the foreign keys in the tables.");
					throw new SQLException("Circular depepndency identified in the tables." + tempTableList);
				}
				else
				{
					prevCount = tempTableList.size();
					logger.fine(tempTableList.size() + " tables remain to be processed.");
				}
			}
			// get the table at listIndex position
			currentTable = tempTableList.get(listIndex);
			logger.fine("Looking at table:" + currentTable);
			// get its parents
			parents = currentTable.getParents();
			// check if any of its parent is not added to orderedTables
			if (allParentsProcessed(currentTable, parents, orderedTables))
			{
				logger.fine("have processed all parents, so can process this now.");
				// since all parent tables are added to orderedTables, add the
				// current table to it
				orderedTables.add(currentTable);
				// since this tablenode is already added to orderedTables, remove
				// it from tempTableList
				tempTableList.remove(listIndex);
			}
			else
			{
				logger.fine("can not process this now since parent nodes still left.");
				// theres atleast one parent for the table not added to
				// orderedTables. So skip
				listIndex++;
			}
		}

		return orderedTables;
	}

	// check if all the parents are included in processedTables or are the
	// table itself
	private static final boolean allParentsProcessed(TableNode currentTable, List<TableNode> parents, List<TableNode> processedTables)
	{
		boolean allAdded = true;
		TableNode parentTable;
		Iterator<TableNode> iter = parents.iterator();
		while (allAdded && iter.hasNext())
		{
			parentTable = iter.next();
			if (processedTables.contains(parentTable))
			{
				continue;
			}
			else if (parentTable.getName().equals(currentTable.getName()))
			{
				continue;
			}
			else
			{
				allAdded = false;
			}
		}
		return allAdded;
	}

}

package com.fenvonor.jiveX.tools.database.utils.sqldump;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class stores information of all table names available and its internal hierarchy in the database.
 *
 */
public class TableInfo {
	
	/** Table name of this database table. */
	private String tableName;
	
	/** Names of the tables this table depends on through foreign keys (i.e. parent tables). */
	private List<String> dependsOn;
	
	/** List of tables this table depends on (i.e. parent tables). */
	private List<TableInfo> parentTables;
	
	/** List of tables depending on this table (i.e. child tables). */
	private List<TableInfo> childTables;
   
	/**
	 * Constructor, initializing the empty lists.
	 */
	public TableInfo() {
		// The lists are never null after construction, which addDependsOn and updateParentTables
		// rely on.
		dependsOn = new ArrayList<String>();
		parentTables = new ArrayList<TableInfo>();
		childTables = new ArrayList<TableInfo>();
	}

	/**
	 * This returns the name of the table.
	 * 
	 * @return name of the table.
	 */
	public String getTableName() {
		return tableName;
	}

	/**
	 * Sets this table's name.
	 * 
	 * @param tableName the name of the table.
	 */
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	/**
	 * Returns the list of tables this table depends on through foreign keys.
	 * 
	 * @return the list of tables this table depends on through foreign keys.
	 */
	public List<String> getDependsOn() {
		return this.dependsOn;
	}

	/**
	 * Set the list of tables this table depends on due to foreign key relations.
	 * 
	 * @param dependsOn list of tables this table depends on.
	 */
	public void setDependsOn(List<String> dependsOn) {
		// The given list is stored as is, not copied; it must not be null.
		this.dependsOn = dependsOn;
	}
	
	/**
	 * Adds the given table name to the list of tables this table depends on, if not yet contained.
	 * 
	 * @param name the name of a parent table.
	 */
	public void addDependsOn(String name) {
		// Keeps each parent once even when several foreign key columns point to the same table.
		if (dependsOn.contains(name) == false) {
			dependsOn.add(name);
		}
	}
	
	@Override
	public String toString() {
		// The trailing newline puts each table on its own line when a list of them is logged.
		String retValue = "(" + tableName + "->" + dependsOn + ")\n";
		return retValue;
	}

	
	/**
	 * Returns the list of tables this table depends on.
	 * 
	 * @return the list of parent tables.
	 */
	public List<TableInfo> getParentTables() {
		return parentTables;
	}
	
	/**
	 * Converts the <code>dependsOn</code> list to a list of <code>TableInfo</code> objects.
	 * 
	 * @param masterTableList a map which provides tables as keys and their associated <code>TableInfo</code> objects.
	 */
	public void updateParentTables(Map<String, TableInfo> masterTableList) {
		// Every name in dependsOn must be a key of the map. Entries are appended, so calling this
		// twice duplicates parents and children; a self-reference makes the table its own parent
		// and child.
		Iterator<String> iter = dependsOn.iterator();
		TableInfo parentInfo = null;
		String currTableName = null;
		while (iter.hasNext()) {
			currTableName = iter.next();
			parentInfo = masterTableList.get(currTableName);
			parentTables.add(parentInfo);
			parentInfo.addChildTable(this);
		}
	}

	/**
	 * Adds the given table to the list of child tables.
	 */
	public void addChildTable(TableInfo childTable) {
		childTables.add(childTable);
	}

	/**
	 * Returns the list of tables, which depend on this table.
	 * 
	 * @return the list of child tables.
	 */
	public List<TableInfo> getChildTables() {
		return childTables;
	}

}

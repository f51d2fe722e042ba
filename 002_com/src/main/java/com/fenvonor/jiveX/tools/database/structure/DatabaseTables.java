/*
 * Static lookup of table metadata by name through a shared DatabaseInformation that callers
 * assign.
 */
package com.fenvonor.jiveX.tools.database.structure;

public abstract class DatabaseTables {
	
	/**
	 * jiveX database information.
	 */
	public static DatabaseInformation dbInfo;
	
	private DatabaseTables() {
		
	}
	
	public static TableMetaData getTableByName(String tableName) {
		// Returns null before dbInfo is set.
		if(dbInfo != null) {
			return dbInfo.getTable(tableName);
		}
		else {
			return null;
		}
	}
}

/*
 * Base of the column changes that a TableUpdateList collects; each subclass renders its own SQL
 * fragment and description, and decides from the shared skipped flag whether it takes part.
 */
package com.fenvonor.jiveX.database.dbms.tableupdates;

import com.fenvonor.tools.lang.StringTool;

public abstract class TableUpdateColumn {
	public static final String	FIRST_COLUMN	= "FIRST_COLUMN";
	public static final String	PRIMARY_KEY	= "PRIMARY KEY";

	public String columnName;
	public boolean skipped;

	public TableUpdateColumn(String columnName) {
		if (!StringTool.isDefined(columnName)) throw new IllegalArgumentException("The parameter 'columnName' must be set!");
		this.columnName = StringTool.getStringAfterLast(columnName, '.');
		this.skipped = false;
	}
	
	public abstract String toSql(String quote);
	
	public abstract boolean isEffective();
	
	public abstract String getDescription();
}

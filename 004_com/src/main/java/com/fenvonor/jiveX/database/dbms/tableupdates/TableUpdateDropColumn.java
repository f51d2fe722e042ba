/*
 * Represents dropping one column, rendered as a DROP COLUMN fragment for the list's ALTER TABLE
 * statement.
 */
package com.fenvonor.jiveX.database.dbms.tableupdates;

public class TableUpdateDropColumn extends TableUpdateColumn {

	public TableUpdateDropColumn(String columnName) {
		super(columnName);
	}

	/**
	 * Takes part only once skipped has been set to true, so a new instance is left out of both the
	 * statement and the description.
	 */
	@Override
	public boolean isEffective() {
		return skipped;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder(128);
		builder.append("TableUpdateDropColumn [columnName=");
		builder.append(columnName);
		builder.append("]");
		return builder.toString();
	}
	
	/**
	 * For quote "`" and column "c" this gives " DROP COLUMN `c`".
	 */
	@Override
	public String toSql(String quoteStr) {
		StringBuilder builder = new StringBuilder(64);
		builder.append(" DROP COLUMN ");
		builder.append(quoteStr).append(columnName).append(quoteStr);
		return builder.toString();
	}

	@Override
	public String getDescription() {
		StringBuilder builder = new StringBuilder(128);
		if (isEffective()) {
			builder.append("\nDropping column ");
			builder.append(columnName);
		}
		return builder.toString();
	}
}

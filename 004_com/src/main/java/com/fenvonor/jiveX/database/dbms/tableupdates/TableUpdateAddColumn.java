/*
 * Describes one column to add to an existing table: its name, its SQL type and the column it
 * should follow. toSql renders an ADD COLUMN clause, which TableUpdateList joins into an ALTER
 * TABLE statement. getDescription gives a readable line for the same change. Both choose between
 * AFTER and FIRST by comparing afterColumnName with the FIRST_COLUMN marker. Setting the inherited
 * skipped flag makes isEffective false, and the addition then drops out of both outputs.
 */
package com.fenvonor.jiveX.database.dbms.tableupdates;

import com.fenvonor.tools.lang.StringTool;

public class TableUpdateAddColumn extends TableUpdateColumn {
	/**
	 * Marker for afterColumnName that means the column goes first; it hides the equal-valued
	 * constant of the base class, so comparisons in this class use this one.
	 */
	protected static final String	FIRST_COLUMN	= "FIRST_COLUMN";

	public final String columnType;
	/**
	 * Name of the column the new one follows, or FIRST_COLUMN.
	 */
	public final String afterColumnName;
	
	/**
	 * Package-private, so instances come from this package, such as TableUpdateList.addColumn,
	 * which passes the previously added column as the anchor; an undefined type or anchor throws
	 * IllegalArgumentException.
	 */
	TableUpdateAddColumn(String columnName, String type, String addAfterColumnName) {
		super(columnName);
		
		if (!StringTool.isDefined(type)) throw new IllegalArgumentException("The parameter 'type' must be set!");
		if (!StringTool.isDefined(addAfterColumnName)) throw new IllegalArgumentException("The parameter 'addAfterColumnName' must be set!");
		
		this.columnType = type;
		this.afterColumnName = StringTool.getStringAfterLast(addAfterColumnName, '.');
	}
	
	/**
	 * Effective until skipped is set, the reverse of the drop and modify updates, which take part
	 * only once skipped is true.
	 */
	@Override
	public boolean isEffective() {
		return !skipped;
	}
	
	/**
	 * Combines the same three fields that equals compares, so equal additions get the same hash.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int fieldsHashCode = 1;
		fieldsHashCode = prime * fieldsHashCode + ((columnName == null) ? 0 : columnName.hashCode());
		fieldsHashCode = prime * fieldsHashCode + ((afterColumnName == null) ? 0 : afterColumnName.hashCode());
		fieldsHashCode = prime * fieldsHashCode + ((columnType == null) ? 0 : columnType.hashCode());
		return fieldsHashCode;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null) return false;
		if (getClass() != o.getClass()) return false;
		final TableUpdateAddColumn other = (TableUpdateAddColumn)o;
		if (afterColumnName == null) {
			if (other.afterColumnName != null) return false;
		} else if (!afterColumnName.equals(other.afterColumnName)) return false;
		if (columnName == null) {
			if (other.columnName != null) return false;
		} else if (!columnName.equals(other.columnName)) return false;
		if (columnType == null) {
			if (other.columnType != null) return false;
		} else if (!columnType.equals(other.columnType)) return false;
		return true;
	}
	
	public boolean isFirstColumn() {
		return FIRST_COLUMN.equals(afterColumnName);
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder(256);
		builder.append("TableUpdateAddColumn [columnName=");
		builder.append(columnName);
		builder.append(", type=");
		builder.append(columnType);
		builder.append(", addAfterColumnName=");
		builder.append(afterColumnName);
		builder.append("]");
		return builder.toString();
	}
	
	/**
	 * With quoteStr "`", column "age", type "INT" and anchor "name" this gives " ADD COLUMN `age`
	 * INT AFTER `name`"; with FIRST_COLUMN the tail is " FIRST ". The leading space lets the list
	 * append the fragment straight after the table name.
	 */
	@Override
	public String toSql(String quoteStr) {
		StringBuilder builder = new StringBuilder(256);
		builder.append(" ADD COLUMN ");
		builder.append(quoteStr).append(columnName).append(quoteStr);
		builder.append(" ");
		builder.append(columnType);
		if (!FIRST_COLUMN.equals(afterColumnName)) {
			builder.append(" AFTER ");
			builder.append(quoteStr).append(afterColumnName).append(quoteStr);
		} else {
			builder.append(" FIRST ");
		}
		return builder.toString();
	}

	/**
	 * Returns an empty string when skipped, which TableUpdateList.describe relies on to tell
	 * whether anything changes.
	 */
	@Override
	public String getDescription() {
		StringBuilder builder = new StringBuilder(256);
		if (isEffective()) {
			builder.append("\nAdding ");
			builder.append(columnName);
			builder.append(" (type: ");
			builder.append(columnType);
			if (!isFirstColumn()) {
				builder.append(" after ");
				builder.append(afterColumnName);
			} else {
				builder.append(" first ");
			}
			builder.append(") ");
		}
		return builder.toString();
	}
}

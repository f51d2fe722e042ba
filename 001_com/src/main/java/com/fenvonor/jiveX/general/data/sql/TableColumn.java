package com.fenvonor.jiveX.general.data.sql;

import com.fenvonor.tools.lang.ObjectHelper;
import com.fenvonor.tools.lang.StringTool;

import java.io.Serializable;

/**
 * Table Name + Column Name combination for SQL tables Immutable, serializable object
 */
public final class TableColumn implements Serializable, Cloneable, Comparable<TableColumn> {

	private static final long serialVersionUID = 8715240397784028091L;
	private final String tableName;
	private final String columnName;

	/**
	 * Creates a new immutable object
	 * 
	 * @param tableName
	 *            the table name, can be null or empty
	 * @param columnName
	 *            the column name, null is stored as empty
	 */
	private TableColumn(final String tableName, final String columnName) {
		this.tableName = StringTool.nullToEmpty(tableName);
		this.columnName = StringTool.nullToEmpty(columnName);
	}

	static TableColumn of(final String tableName, final String columnName) {
		return new TableColumn(tableName, columnName);
	}
	
	static TableColumn of(final String columnName) {
		return new TableColumn(null, columnName);
	}

	final String getTable() {
		return tableName;
	}

	final String getColumn() {
		return columnName;
	}

	/** {@link #getColumn()} , prepended by {@link #getTable()} + "." if it is set **/
	final String getAbsoluteName() {
		return StringTool.isDefined(tableName) ? tableName + '.' + columnName : columnName;
	}

	@Override
	public final int compareTo(final TableColumn o) {
		if (o == null) {
			// never first
			return 1;
		}
		return getAbsoluteName().compareTo(o.getAbsoluteName());
	}

	@Override
	public final int hashCode() {
		return getAbsoluteName().hashCode();
	}

	@Override
	public final boolean equals(final Object obj) {
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final TableColumn other = (TableColumn) obj;
		return ObjectHelper.equal(getAbsoluteName(), other.getAbsoluteName());
	}

	@Override
	public final Object clone() {
		return new TableColumn(tableName, columnName);
	}

	@Override
	public final String toString() {
		return getAbsoluteName();
	}

}

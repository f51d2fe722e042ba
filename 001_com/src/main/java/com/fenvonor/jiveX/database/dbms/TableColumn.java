/*
 * Immutable pair of table and column name whose identity is the joined absolute name: equals,
 * hashCode, compareTo and toString all go through getAbsoluteName, so two instances count as the
 * same whenever their joined names match, even if the name is split differently.
 */
package com.fenvonor.jiveX.database.dbms;

import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.lang.ObjectUtils;

import java.io.Serializable;

final class TableColumn implements Serializable, Cloneable, Comparable<TableColumn> {

	private static final long serialVersionUID = 8715240397784028091L;

	private final String tableName;
	private final String columnName;

	private TableColumn(String tabName, String colName) {
		this.tableName = StringTool.nullToEmpty(tabName);
		this.columnName = StringTool.nullToEmpty(colName);
	}

	static TableColumn of(String tabName, String colName) {
		return new TableColumn(tabName, colName);
	}

	static TableColumn of(String colName) {
		return new TableColumn(null, colName);
	}

	final String getTable() {
		return tableName;
	}

	final String getColumn() {
		return columnName;
	}

	/**
	 * With a table, the result is table.column, e.g. Study and studyDate give Study.studyDate;
	 * when StringTool.isDefined rejects the table name, only the column is returned.
	 */
	final String getAbsoluteName() {
		return StringTool.isDefined(tableName) ? tableName + '.' + columnName : columnName;
	}

	@Override
	final public int compareTo(TableColumn o) {
		// A null argument sorts before every instance.
		if (o == null)
			return 1;
		return getAbsoluteName().compareTo(o.getAbsoluteName());
	}

	@Override
	final public int hashCode() {
		return getAbsoluteName().hashCode();
	}

	@Override
	final public boolean equals(Object o) {
		if (o == null)
			return false;
		if (this.getClass() != o.getClass())
			return false;
		TableColumn tc = (TableColumn) o;
		return ObjectUtils.equals((Object) getAbsoluteName(), (Object) tc.getAbsoluteName());
	}

	@Override
	final public Object clone() {
		return new TableColumn(tableName, columnName);
	}

	@Override
	final public String toString() {
		return getAbsoluteName();
	}

}

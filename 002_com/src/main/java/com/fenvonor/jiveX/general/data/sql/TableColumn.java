package com.fenvonor.jiveX.general.data.sql;

import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.lang.ObjectUtils;

import java.io.Serializable;

/**
 * Class for Table Name + Column Name
 * 
 *
 */
public final class TableColumn implements Serializable, Cloneable, Comparable<TableColumn> {

	/**
	 * generated - serialVersionUID
	 */
	private static final long serialVersionUID = 8715240397784028091L;
	
	/**
	 * The table name.
	 */
	private final String tableName;

	/**
	 * The column name.
	 */
	private final String columnName;
	
	/**
	 * Create an instance of {@code TableColumn}.
	 * 
	 * @param table the table name
	 * @param column the column name
	 */
	private TableColumn(final String table, final String column) {
		this.tableName = StringTool.nullToEmpty(table);
		this.columnName = StringTool.nullToEmpty(column);
	}

	/**
	 * Create an instance of {@code TableColumn}.
	 * 
	 * @param table the table name
	 * @param column the column name
	 */
	static TableColumn of(final String table, final String column) {
		return new TableColumn(table, column);
	}
	
	/**
	 * Create an instance of {@code TableColumn}.
	 * 
	 * @param column the column name
	 */
	static TableColumn of(final String column) {
		return new TableColumn(null, column);
	}
	
	/**
	 * Gets the table name.
	 * 
	 * @return the table name
	 */
	final String getTable() {
		return tableName;
	}
	
	/**
	 * Gets the column name.
	 * 
	 * @return the column name
	 */
	final String getColumn() {
		return columnName;
	}
	
	/**
	 * Gets the absolute name.
	 * 
	 * @return the absolute name
	 */
	final String getAbsoluteName() {
		return StringTool.isDefined(tableName) ? tableName + "." + columnName : columnName;
	}

	/**
	 * Compares this instance with the specified condition for order. Returns a negative integer, zero, or a positive
	 * integer as this instance is less than, equal to, or greater than the specified table column.
	 * 
	 * @param condition the object to be compared.
	 * @return a negative integer, zero, or a positive integer as this instance is less than, equal to, or greater than
	 *         the specified table column.
	 */
	public final int compareTo(final TableColumn condition) {
		if (condition == null) {
			return 1;
		}
		return getAbsoluteName().compareTo(condition.getAbsoluteName());
	}

	/**
	 * Returns a hash code value for the object.
	 * 
	 * @return the integer hash code value.
	 */
	@Override
	public final int hashCode() {
		return getAbsoluteName().hashCode();
	}
	
	/**
	 * Determine whether this instance equals the specified object.
	 * 
	 * @param object the object to compare this instance with.
	 * @return {@code false} if the specified object is {@code null}, or is not an instance of {@code TableColumn},
	 *         otherwise whether both absolute names are equal.
	 */
	@Override
	public final boolean equals(final Object object) {
		if (object == null) {
			return false;
		}
		if (getClass() != object.getClass()) {
			return false;
		}
		final TableColumn other = (TableColumn) object;
		return ObjectUtils.equals(getAbsoluteName(), other.getAbsoluteName());
	}

	/**
	 * Creates and returns a copy of this instance. The precise meaning of "copy" may depend on the class of the object.
	 * A new {@code TableColumn} instace is created.
	 * 
	 * @return a copy of this instance.
	 */
	@Override
	public final Object clone() {
		return new TableColumn(tableName, columnName);
	}

	/**
	 * Returns a string representation of the table column.
	 * 
	 * @return the string representation of the table column.
	 */
	@Override
	public final String toString() {
		return getAbsoluteName();
	}
}

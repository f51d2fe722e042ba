package com.fenvonor.jiveX.general.data.sql;

import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.lang.ObjectUtils;

import java.io.Serializable;

/**
 * Stores a table and column name pair. If the table name is null or empty, the column name
 * should be referenced independently.
 */
public final class TableColumn implements Serializable, Cloneable, Comparable<TableColumn> {
	/** Constant for serialization. */
	private static final long serialVersionUID = 8715240397784028091L;

	/** Name of the table. */
	private final String tableName;
	
	/** Name of the column. */
	private final String columnName;
	
	/**
	 * Creates a table column pair.
	 * 
	 * @param table table name
	 * @param column column name
	 */
	private TableColumn(String table, String column) {
		super();
		
		// Both names go through nullToEmpty, so a table passed as null is treated by
		// getAbsoluteName as having no table.
		tableName = StringTool.nullToEmpty(table);
		columnName = StringTool.nullToEmpty(column);
	}

	/**
	 * Creates a table column pair.
	 * 
	 * @param table table name
	 * @param column column name
	 */
	static TableColumn of(String table, String column) {
		return new TableColumn(table, column);
	}

	/**
	 * Creates a table column pair. The column than is not associated with a table.
	 * 
	 * @param column column name
	 */
	static TableColumn of(String column) {
		return new TableColumn(null, column);
	}
	
	/**
	 * Liefert den Namen der Tabelle.
	 * 
	 * @return Name der Tabelle
	 */
	final String getTable() {
		return tableName;
	}
	
	/**
	 * Liefert den Namen der Spalte.
	 * 
	 * @return Name der Spalte
	 */
	final String getColumn() {
		return columnName;
	}
	
	/**
	 * Liefert den absoluten Namen <code>Tabelle.Spalte</code>. Sollte die 
	 * Tabelle nicht vorhanden sein, wird als Ergebnis nur der Spaltenname geliefert.
	 * 
	 * @return absoluter Name der Spalte in der Form Name_der_Tabelle.Name_der_Spalte
	 */
	final String getAbsoluteName() {
		// Example: table "PATIENT" and column "NAME" give "PATIENT.NAME"; without a table the
		// result is just "NAME".
		return StringTool.isDefined(tableName) ? tableName + '.' + columnName : columnName;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public final int compareTo(TableColumn o) {
		if (o == null) {
			// A null argument sorts this instance after it.
			return 1;
		}
		
		// Ordering, equality and hash all use the absolute name, so of("A.B", "C") and of("A",
		// "B.C") are equal, since both give "A.B.C".
		return getAbsoluteName().compareTo(o.getAbsoluteName());
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public final int hashCode() {
		return getAbsoluteName().hashCode();
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public final boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		
		final TableColumn column = (TableColumn) obj;
		return ObjectUtils.equals(getAbsoluteName(), column.getAbsoluteName());
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	@Override
	public final Object clone() {
		// The copy has the same names and so is equal to this instance.
		return new TableColumn(tableName, columnName);
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public final String toString() {
		return getAbsoluteName();
	}
	
}

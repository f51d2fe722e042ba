package com.fenvonor.database.structure;

import java.util.Vector;

/**
 * One table of a structure file: its columns, the columns of its primary key, its secondary keys
 * (indexes) and its foreign keys.
 */
public class Table {

	/**
	 * A secondary key: an index over one or more columns.
	 */
	public static class Index {

		/** the name of the index, may be null */
		private final String name;

		/** the index type, e.g. "UNIQUE"; null for a plain index */
		private final String type;

		/** the names of the indexed columns */
		private final Vector<String> columns = new Vector<String>();

		public Index(String name, String type) {
			this.name = name;
			this.type = type;
		}

		public String getName() {
			return name;
		}

		public boolean isUnique() {
			return "UNIQUE".equalsIgnoreCase(type);
		}

		public Vector<String> getColumns() {
			return columns;
		}

		public void addColumn(String columnName) {
			columns.add(columnName);
		}
	}

	/**
	 * A foreign key: local columns referring to the columns of another table.
	 */
	public static class ForeignKey extends Index {

		/** the referenced table */
		private final String referencedTable;

		/** the referenced columns, one for each local column */
		private final Vector<String> referencedColumns = new Vector<String>();

		public ForeignKey(String name, String referencedTable) {
			super(name, null);
			this.referencedTable = referencedTable;
		}

		public String getReferencedTable() {
			return referencedTable;
		}

		public Vector<String> getReferencedColumns() {
			return referencedColumns;
		}

		public void addReferencedColumn(String columnName) {
			referencedColumns.add(columnName);
		}
	}

	/** the name of the table */
	private final String tableName;

	/** the columns in the order of the structure file */
	private final Vector<ColumnMetaData> columns = new Vector<ColumnMetaData>();

	/** the columns of the primary key */
	private final Vector<ColumnMetaData> keyColumns = new Vector<ColumnMetaData>();

	/** the secondary keys */
	private final Vector<Index> indexes = new Vector<Index>();

	/** the foreign keys */
	private final Vector<ForeignKey> foreignKeys = new Vector<ForeignKey>();

	/**
	 * Creates an empty table.
	 * @param tableName the name of the table
	 */
	public Table(String tableName) {
		this.tableName = tableName;
	}

	/**
	 * @return the name of the table
	 */
	public String getTableName() {
		return tableName;
	}

	public void addColumn(ColumnMetaData column) {
		columns.add(column);
	}

	public void addKeyColumn(ColumnMetaData column) {
		keyColumns.add(column);
	}

	public void addIndex(Index index) {
		indexes.add(index);
	}

	public void addForeignKey(ForeignKey key) {
		foreignKeys.add(key);
	}

	/**
	 * @return the columns in the order of the structure file
	 */
	public ColumnMetaData[] getColumns() {
		return columns.toArray(new ColumnMetaData[columns.size()]);
	}

	/**
	 * @return the columns of the primary key; empty if the table has none
	 */
	public ColumnMetaData[] getKeyColumns() {
		return keyColumns.toArray(new ColumnMetaData[keyColumns.size()]);
	}

	public Vector<Index> getIndexes() {
		return indexes;
	}

	public Vector<ForeignKey> getForeignKeys() {
		return foreignKeys;
	}

	@Override
	public String toString() {
		return "Table " + tableName + " " + columns;
	}
}

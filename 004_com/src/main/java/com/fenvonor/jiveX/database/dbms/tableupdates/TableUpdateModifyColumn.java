/*
 * Represents changing the type of an existing column, rendered as a CHANGE COLUMN fragment for the
 * list's ALTER TABLE statement. equals and hashCode both use the name and the type, so two
 * modifications match only when both agree. Like a drop, it takes part in the statement and the
 * description only once skipped is true.
 */
package com.fenvonor.jiveX.database.dbms.tableupdates;

import com.fenvonor.tools.lang.StringTool;

public class TableUpdateModifyColumn extends TableUpdateColumn {
	public String columnType;

	public TableUpdateModifyColumn(String columnName, String type) {
		super(columnName);
		if (!StringTool.isDefined(type)) throw new IllegalArgumentException("The parameter 'type' must be set!");
		this.columnType = type;
	}
	
	@Override
	public boolean isEffective() {
		return skipped;
	}
	
	/**
	 * Hashes the two fields that equals compares, starting from 1 and multiplying by 31 before
	 * adding each one.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int fieldsHashCode = 1;
		fieldsHashCode = prime * fieldsHashCode + ((columnName == null) ? 0 : columnName.hashCode());
		fieldsHashCode = prime * fieldsHashCode + ((columnType == null) ? 0 : columnType.hashCode());
		return fieldsHashCode;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null) return false;
		if (getClass() != o.getClass()) return false;
		final TableUpdateModifyColumn other = (TableUpdateModifyColumn)o;
		if (columnType == null) {
			if (other.columnType != null) return false;
		} else if (!columnType.equals(other.columnType)) return false;
		if (columnName == null) {
			if (other.columnName != null) return false;
		} else if (!columnName.equals(other.columnName)) return false;
		return true;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder(256);
		builder.append("TableUpdateModifyColumn [columnName=");
		builder.append(columnName);
		builder.append(", type=");
		builder.append(columnType);
		builder.append("]");
		return builder.toString();
	}

	/**
	 * CHANGE COLUMN takes an old and a new name; the same name is written twice so that only the
	 * type changes, as in " CHANGE COLUMN `c` `c` VARCHAR(10)".
	 */
	@Override
	public String toSql(String quoteStr) {
		StringBuilder builder = new StringBuilder(128);
		builder.append(" CHANGE COLUMN ");
		builder.append(quoteStr).append(columnName).append(quoteStr).append(" ");
		builder.append(quoteStr).append(columnName).append(quoteStr).append(" ");
		builder.append(columnType);
		return builder.toString();
	}
	
	/**
	 * Empty when not effective, so TableUpdateList.describe adds nothing for it.
	 */
	@Override
	public String getDescription() {
		StringBuilder builder = new StringBuilder(256);
		if (isEffective()) {
			builder.append("\nModifying ");
			builder.append(columnName);
			builder.append(" (type: ");
			builder.append(columnType);
			builder.append(") ");
		}
		return builder.toString();
	}

}

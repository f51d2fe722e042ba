package com.fenvonor.jiveX.general.data.sql;

import java.io.Serializable;

/**
 * One ORDER BY entry. Equality and hash use both field and direction, so "x" ascending and "x"
 * descending are different values.
 */
public class SQLSortValue implements Serializable {

	/**
	 * UID 
	 */
	private static final long serialVersionUID = -4122734115614L;
	
	/**
	 * The attribute which represents a database field and shall be sorted.
	 */
	private String databaseField;
	
	/**
	 * Flag which defines the sorting mode: TRUE = ascending (default), FALSE = desending
	 */
	private boolean ascending;
	
	/**
	 * Creates a new instance and set the "ascending" flag to TRUE (default).
	 * @param databaseField The database field which shall be sorted.
	 */
	public SQLSortValue(String databaseField) {
		this(databaseField, true);
	}

	/**
	 * Creates a new instance
	 * @param databaseField The database field which shall be sorted.
	 * @param ascending Flag which defines the sorting mode: TRUE = ascending (default), FALSE = desending
	 */
	public SQLSortValue(String databaseField, boolean ascending) {
		this.databaseField = databaseField;
		this.ascending = ascending;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// 1231 and 1237 are the constants Boolean.hashCode uses for true and false.
		result = prime * result + (ascending ? 1231 : 1237);
		result = prime * result
				+ ((databaseField == null) ? 0 : databaseField.hashCode());
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// instanceof also rejects null.
		if (!(obj instanceof SQLSortValue)) {
			return false;
		}
		
		SQLSortValue other = (SQLSortValue) obj;
		if (this.ascending != other.ascending)
			return false;
		if (this.databaseField == null) {
			if (other.databaseField != null)
				return false;
		} else if (!this.databaseField.equals(other.databaseField))
			return false;
		return true;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("SQLSortValue [databaseField=");
		builder.append(this.databaseField);
		builder.append(", ascending=");
		builder.append(this.ascending);
		builder.append("]");
		return builder.toString();
	}

	/**
	 * @return the databaseField
	 */
	public String getDatabaseField() {
		return databaseField;
	}

	/**
	 * @param databaseField the databaseField to set
	 */
	public void setDatabaseField(String databaseField) {
		// Field and direction feed equals and hashCode, so do not change them while the object is
		// a key in a hash-based set or map.
		this.databaseField = databaseField;
	}

	/**
	 * @return the ascending
	 */
	public boolean isAscending() {
		return ascending;
	}

	/**
	 * @param ascending the ascending to set
	 */
	public void setAscending(boolean ascending) {
		this.ascending = ascending;
	}
	
	/**
	 * Example: field "name" with ascending false gives "name DESC".
	 */
	public String getSQLFragment() {
		return getDatabaseField() + " " + (isAscending() ? "ASC" : "DESC");
	}
}

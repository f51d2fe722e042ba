/*
 * Holds one database field and a sort direction and renders them as a sort item such as "name
 * DESC". Equality and hashing cover both values, so duplicate sort entries collapse in sets.
 */
package com.fenvonor.tools.sql;

import java.io.Serializable;

/**
 * Container for one sort priority with sort order in which to sort a given SQL database field.
 * 
 */
public class SQLSortValue implements Serializable
{
	private static final long serialVersionUID = -4122734115614L;

	private String databaseField;
	private boolean ascending;

	/**
	 * A value of true / ascending (asc) is assumed.
	 * 
	 * @param databaseField
	 */
	public SQLSortValue(String databaseField) {
		// Direction defaults to ascending.
		this(databaseField, true);
	}

	/**
	 * 
	 * @param databaseField
	 * @param ascending
	 *            false translates to descending (desc)
	 */
	public SQLSortValue(String databaseField, boolean ascending) {
		this.databaseField = databaseField;
		this.ascending = ascending;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// 1231 and 1237 are the values Boolean.hashCode gives for true and false, so equal objects
		// keep equal hashes as equals requires.
		result = prime * result + (ascending ? 1231 : 1237);
		result = prime * result + ((databaseField == null) ? 0 : databaseField.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof SQLSortValue)) {
			return false;
		}
		SQLSortValue other = (SQLSortValue) obj;
		if (ascending != other.ascending) {
			return false;
		}
		// Two instances with null fields and the same direction count as equal.
		if (databaseField == null) {
			if (other.databaseField != null) {
				return false;
			}
		} else if (!databaseField.equals(other.databaseField)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("SQLSortValue [databaseField=");
		builder.append(databaseField);
		builder.append(", ascending=");
		builder.append(ascending);
		builder.append("]");
		return builder.toString();
	}

	public String getDatabaseField() {
		return databaseField;
	}

	/**
	 * Changing either value alters hashCode, so an instance already stored in a hash-based set or
	 * map must not be changed.
	 */
	public void setDatabaseField(String databaseField) {
		this.databaseField = databaseField;
	}

	public boolean isAscending() {
		return ascending;
	}

	public void setAscending(boolean ascending) {
		this.ascending = ascending;
	}
	
	public String getSQLFragment() {
		// For field "name" with ascending false this returns "name DESC".
		return getDatabaseField() + " " + (isAscending() ? "ASC" : "DESC");
	}
}

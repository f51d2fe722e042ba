/*
 * Holds an ordered list of SQL conditions and renders them as one OR-joined expression.
 * getFilteredSQLFragment and getPreparedStatementSQLFragment ask every element for its own
 * fragment, drop the null ones, and wrap the rest in parentheses when more than one remains.
 * getValuesAsList gathers the elements' values in that same element order. The list has no field
 * name of its own, so hasDataFieldName is false and getDataFieldName throws.
 */
package com.fenvonor.jiveX.general.data.sql;

import com.fenvonor.tools.collect.AttributeReader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

//------------------------------------------------------------------------------------
/**
 * @stereotype data
 */
public class SQLListValue implements SQLValueField {
	private static final long	serialVersionUID	= -1411898275116497748L;
	//--- Instance attributes ------------------------------------------------------------
	private Vector<SQLValueField>	values			= new Vector<SQLValueField>();
	private String					comment;

	/**
	 * Keeps the passed vector itself rather than a copy, so later changes made through the
	 * caller's reference show up in this list; only null is rejected.
	 */
	public SQLListValue(Vector<SQLValueField> values) throws IllegalArgumentException {
		if (values == null) {
			throw new IllegalArgumentException("Value shall not be null");
		}
		this.values = values;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public SQLListValue() {
		values = new Vector<SQLValueField>();
	}

	public boolean hasDataFieldName() {
		return false;
	}

	public String getDataFieldName() {
		throw new UnsupportedOperationException("Method SQLListValue.getDataFieldName() is not supported.");
	}

	public void addValue(SQLValueField newValue) {
		values.add(newValue);
	}

	public SQLValueField getValue(int index) {
		return values.elementAt(index);
	}

	/**
	 * Returns the internal vector, not a copy; adding to it changes what the fragments render.
	 */
	public Vector<SQLValueField> getValues() {
		return values;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("SQLListValue - ");
		if (values.size() == 0) {
			sb.append("no values");
		}
		for (int i = 0; i < values.size(); i++) {
			if (i > 0) {
				sb.append(" ");
			}
			sb.append(values.elementAt(i).toString());
		}
		return sb.toString();
	}

	public String getSQLFragment() {
		return getFilteredSQLFragment(null);
	}

	public String getFilteredSQLFragment(AttributeReader attributes) {
		StringBuffer returnValue = new StringBuffer();
		Vector<String> vals = new Vector<String>();
		Iterator<SQLValueField> vIt = values.iterator();
		SQLValueField sqlv;
		String v;
		while (vIt.hasNext()) {
			sqlv = vIt.next();
			v = sqlv.getFilteredSQLFragment(attributes);
			if (v != null) {
				vals.add(v);
			}
		}

		if (comment != null && !"".equals(comment) && vals.size() > 0) {
			returnValue.append(" /* ").append(comment).append(" */ ");
		}

		if (vals.size() > 0) {
			returnValue.append(vals.get(0));
			if (vals.size() > 1) {
				returnValue.insert(0, "(");
				for (int i = 1; i < vals.size(); i++) {
					returnValue.append(" OR ").append(vals.get(i));
				}
				returnValue.append(")");
			}
		}

		// With no fragments the result is null, even with a comment.
		if (returnValue.length() > 0) {
			return returnValue.toString();
		} else {
			return null;
		}
	}

	public Collection<String> getDatabaseFields() {
		HashSet<String> set = new HashSet<String>();
		Iterator<SQLValueField> vIt = values.iterator();
		while (vIt.hasNext()) {
			// The HashSet collapses a field named by several elements into one entry and keeps no
			// order.
			set.addAll(vIt.next().getDatabaseFields());
		}

		return set;
	}

	public List<String> getValuesAsList() {
		List<String> valuesAsList = new ArrayList<String>();
		for (SQLValueField valueField : values) {
			valuesAsList.addAll(valueField.getValuesAsList());
		}

		return valuesAsList;
	}

	/**
	 * Joins the same way as getFilteredSQLFragment, but without the comment and without an
	 * attribute filter; when no element yields a fragment the result is null.
	 */
	public String getPreparedStatementSQLFragment() {
		StringBuilder preparedStatementFragment = new StringBuilder();
		List<String> sqlFragments = new ArrayList<String>();
		for (SQLValueField valueField : values) {
			String sql = valueField.getPreparedStatementSQLFragment();
			if (sql != null) {
				sqlFragments.add(sql);
			}
		}

		if (sqlFragments.isEmpty()) {
			return null;
		}

		preparedStatementFragment.append(sqlFragments.get(0));
		if (sqlFragments.size() > 1) {
			preparedStatementFragment.insert(0, "(");
			for (int i = 1; i < sqlFragments.size(); i++) {
				preparedStatementFragment.append(" OR ").append(sqlFragments.get(i));
			}
			preparedStatementFragment.append(")");
		}

		return preparedStatementFragment.toString();
	}
}
//------------------------------------------------------------------------------------

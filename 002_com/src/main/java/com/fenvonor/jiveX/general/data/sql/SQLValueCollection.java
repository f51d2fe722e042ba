/*
 * Combines any number of conditions with AND. Each child renders its fragment, and children that
 * return null are skipped. One remaining fragment is returned as is; two or more are joined with
 * AND inside parentheses, and none gives null. getValuesAsList concatenates the children's bound
 * values in list order, which is the order their placeholders appear in the prepared fragment.
 */
package com.fenvonor.jiveX.general.data.sql;

import com.fenvonor.tools.collect.AttributeReader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class SQLValueCollection implements SQLValueField {

	private static final long serialVersionUID = -1546532186487L;

	/**
	 * The Vector given to the constructor is kept, not copied, so addValue also changes the
	 * caller's vector.
	 */
	private Vector<SQLValueField> values = new Vector<SQLValueField>();

	private String comment;

	public SQLValueCollection(Vector<SQLValueField> values) throws IllegalArgumentException {
		super();
		// Rejecting null lets every method iterate values without a null check.
		if (values == null) {
			throw new IllegalArgumentException("Value shall not be null");
		}
		this.values = values;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * A group has no single column; getDataFieldName throws instead.
	 */
	public boolean hasDataFieldName() {
		return false;
	}

	public String getDataFieldName() {
		throw new UnsupportedOperationException("Method SQLValueCollection.getDataFieldName() is not supported.");
	}

	public SQLValueCollection() {
		this.values = new Vector<SQLValueField>();
	}

	public void addValue(SQLValueField newValue) {
		values.add(newValue);
	}

	public SQLValueField getValue(int index) {
		return values.elementAt(index);
	}

	public Vector<SQLValueField> getValues() {
		return this.values;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("SQLValueCollection - ");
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
		return this.getFilteredSQLFragment(null);
	}
	
	public String getFilteredSQLFragment(AttributeReader dicomObject) {
		
		StringBuffer returnValue = new StringBuffer();
		Vector<String> vals = new Vector<String>();
		
		Iterator<SQLValueField> vIt = values.iterator();
		while (vIt.hasNext()) {
			SQLValueField sqlv = vIt.next();
			String v = sqlv.getFilteredSQLFragment(dicomObject);
			if (v != null) {
				vals.add(v);
			}
		}
		
		// Added only if some child produced a fragment, so an empty group returns null, not a bare
		// comment.
		if (comment != null && !"".equals(comment) && vals.size() > 0) {
			returnValue.append(" /* ").append(comment).append(" */ ");
		}
		
		if (vals.size() > 0) {
			returnValue.append(vals.get(0));
			if (vals.size() > 1){
				returnValue.insert(0, "(");
				for (int i = 1; i < vals.size(); i++) {
					returnValue.append(" AND ");
					returnValue.append(vals.get(i));
				}
				returnValue.append(")");
			}
		}

		if (returnValue.length() > 0) {
			return returnValue.toString();
		} else {
			return null;
		}
	}

	/**
	 * The union of all children's fields; duplicates collapse and order is not kept.
	 */
	public Collection<String> getDatabaseFields() {
		HashSet<String> set = new HashSet<String>();

		Iterator<SQLValueField> vIt = values.iterator();
		while (vIt.hasNext()) {
			set.addAll(vIt.next().getDatabaseFields());
		}

		return set;
	}

	@Override
	public List<String> getValuesAsList() {
		List<String> valuesAsList = new ArrayList<String>();
		for (SQLValueField valueField : values) {
			valuesAsList.addAll(valueField.getValuesAsList());
		}
		return valuesAsList;
	}

	@Override
	public String getPreparedStatementSQLFragment() {

		// Same AND grouping as the literal form, but no comment is written.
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
		} else {
			preparedStatementFragment.append(sqlFragments.get(0));
			if (sqlFragments.size() > 1) {
				preparedStatementFragment.insert(0, "(");
				for (int i = 1; i < sqlFragments.size(); i++) {
					preparedStatementFragment.append(" AND ");
					preparedStatementFragment.append(sqlFragments.get(i));
				}
				preparedStatementFragment.append(")");
			}
		}
		return preparedStatementFragment.toString();
	}
}

/*
 * Renders a condition that compares one column with another column, e.g. "a.id = b.a_id", instead
 * of with a literal value. Because nothing is bound, the prepared fragment equals the plain one
 * and getValuesAsList is always empty.
 */
package com.fenvonor.jiveX.general.data.sql;

import com.fenvonor.tools.collect.AttributeReader;

import java.util.ArrayList;
import java.util.List;

//----------------------------------------------------------------------------------------
/**
 * @stereotype data
 */
public class SQLReferenceValue extends SQLSingleValueField {
	private static final long	serialVersionUID		= -7404197382171387219L;

	public static final String	OPERATOR_LEFT_JOIN		= "LEFT JOIN";

	private String				destinationDataFieldName;

	public SQLReferenceValue(String dataFieldName, String destinationDataFieldName) {
		this(dataFieldName, "=", destinationDataFieldName);
	}

	public SQLReferenceValue(String dataFieldName, String operator, String destinationDataFieldName) {
		super(dataFieldName, operator);
		this.destinationDataFieldName = destinationDataFieldName;
	}

	@Override
	public String getSQLFragment() {

		String op = this.operator;

		// a left join contributes no condition to the where clause
		if (OPERATOR_LEFT_JOIN.equals(this.operator)) {
			// An empty string is not null, so the list and range classes, which drop only null
			// fragments, keep it.
			return "";
		}

		// The destination name is trimmed when written, but dataFieldName is written as stored.
		if (destinationDataFieldName == null || destinationDataFieldName.trim().equals("")) {
			return null;
		}
		StringBuilder sql = new StringBuilder();
		sql.append(this.dataFieldName);
		sql.append(" ");
		sql.append(op);
		sql.append(" ");
		sql.append(this.destinationDataFieldName.trim());
		return sql.toString();
	}

	/**
	 * The attribute reader is ignored; the result is the same as getSQLFragment.
	 */
	@Override
	public String getFilteredSQLFragment(AttributeReader attributes) {
		return getSQLFragment();
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("DataFieldName: ");
		sb.append(this.dataFieldName);
		sb.append(", operator:  ");
		sb.append(this.operator);
		sb.append(", value: ");
		sb.append(this.destinationDataFieldName);
		return sb.toString();
	}

	@Override
	public String getValue() {
		// The value here is the destination column name, not a literal.
		return this.destinationDataFieldName;
	}

	@Override
	public String getUnfilteredValue() {
		return getValue();
	}

	@Override
	public List<String> getValuesAsList() {
		return new ArrayList<String>(0);
	}

	@Override
	public String getPreparedStatementSQLFragment() {

		return this.getSQLFragment();
	}
}
//----------------------------------------------------------------------------------------

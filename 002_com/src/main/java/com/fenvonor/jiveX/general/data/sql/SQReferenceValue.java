package com.fenvonor.jiveX.general.data.sql;

import com.fenvonor.tools.collect.AttributeReader;

import java.util.Collection;
import java.util.List;

/**
 * A reference to a predefined (default) query, e.g. "lastDays" with count 5. The value field of
 * the query is made anew from its name each time it is used, so a stored query refers to the days
 * before the moment it runs, not before the moment it was read.
 */
public class SQReferenceValue implements SQLValueField {

	private static final long serialVersionUID = -4211770418125524790L;

	private final String name;
	private final int count;
	private final String dataFieldName;

	public SQReferenceValue(String name, int count, String dataFieldName) {
		this.name = name;
		this.count = count;
		this.dataFieldName = dataFieldName;
	}

	/**
	 * @return The value field the referenced default query stands for right now.
	 */
	private SQLValueField resolve() {
		SQLValueField field = DefaultSQLValueFactory.createSQLValue(name, count, dataFieldName);
		if (field == null) {
			throw new IllegalStateException("'" + name + "' is not a default query.");
		}
		return field;
	}

	@Override
	public Collection<String> getDatabaseFields() {
		return resolve().getDatabaseFields();
	}

	@Override
	public String getSQLFragment() {
		return resolve().getSQLFragment();
	}

	@Override
	public String getFilteredSQLFragment(AttributeReader attributeReader) {
		return resolve().getFilteredSQLFragment(attributeReader);
	}

	@Override
	public boolean hasDataFieldName() {
		return resolve().hasDataFieldName();
	}

	@Override
	public String getDataFieldName() {
		return resolve().getDataFieldName();
	}

	@Override
	public List<String> getValuesAsList() {
		return resolve().getValuesAsList();
	}

	@Override
	public String getPreparedStatementSQLFragment() {
		return resolve().getPreparedStatementSQLFragment();
	}
}

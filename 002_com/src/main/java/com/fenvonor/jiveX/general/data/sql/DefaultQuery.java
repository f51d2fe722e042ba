package com.fenvonor.jiveX.general.data.sql;

import java.io.Serializable;
import java.util.Vector;

/**
 * A named query of the configuration: a predefined query (e.g. "lastDays" with its count as
 * argument) or a wrapper holding the value fields of its sub queries.
 */
public class DefaultQuery implements Serializable {

	private static final long serialVersionUID = -7024391650288843815L;

	private final String name;
	private final String description;
	private final Vector<SQLValueField> fields;
	private String[] args;

	/**
	 * A query of one value field.
	 */
	public DefaultQuery(String name, String description, SQLValueField field) {
		this(name, description, new Vector<SQLValueField>());
		this.fields.add(field);
	}

	/**
	 * A query of the given value fields; the vector is kept, so later additions go into it.
	 */
	public DefaultQuery(String name, String description, Vector<SQLValueField> fields) {
		this.name = name;
		this.description = description;
		this.fields = fields;
	}

	/**
	 * The arguments of a predefined query, e.g. {"5", "lastDays"} for the last five days.
	 */
	public void setArgs(String[] args) {
		this.args = args;
	}

	public void add(SQLValueField field) {
		fields.add(field);
	}

	/**
	 * @return The first value field of the query, null if it has none.
	 */
	public SQLValueField getFirstSQLValueField() {
		return fields.isEmpty() ? null : fields.firstElement();
	}

}

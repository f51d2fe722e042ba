package com.fenvonor.jiveX.general.data.sql;

import com.fenvonor.tools.lang.CollectionUtils;

import java.util.Collection;

/**
 * SQLValueFields, which contain only a single value.
 */
public abstract class SQLSingleValueField implements SQLValueField {

	/** Serialization UID */
	private static final long serialVersionUID = 6541297537328723555L;
		
	/** name of the database field */
	protected String dataFieldName;
	
	/** operator to use in comparison */
	protected String operator;
	
	/** a comment for use in sql fragment */
	protected String comment;
	
	/**
	 * Depending on the implementation the value of this SQLTextValueField these field can be different values. If the
	 * value contains variables or if the value is from another database or something else
	 * originValue contains the "originally" value, so you had known where it comes from.
	 */
	protected String originValue = null;
	
	
	/**
	 * Constructor
	 * @param dataFieldName name of the database field
	 * @param operator the operator to use in comparison
	 */
	public SQLSingleValueField(String dataFieldName, String operator) {
		this.dataFieldName = dataFieldName;
		this.operator = operator;
	}
	
	/**
	 * Constructor
	 * @param dataFieldName name of the database field
	 */
	public SQLSingleValueField(String dataFieldName) {
		this.dataFieldName = dataFieldName;
		// Defaults to equality; SQLTextValue later turns "=" into "IS NULL" or "like" depending on
		// the value.
		this.operator = "=";
 	}

	/**
	 * to give your sql a little bit more information you can give it a comment,
	 * which will show up in the sql fragment.
	 * @param comment for the SQL fragment.
	 */
	public void setComment(String comment) {
		this.comment = comment;
	}
	

	/*
	 * (non-Javadoc)
	 * @see com.fenvonor.jiveX.general.data.sql.SQLValueField#hasDataFieldName()
	 */
	@Override
	public boolean hasDataFieldName() {
		// A single-value field maps to exactly one column, so the answer is fixed and
		// getDataFieldName returns that column.
		return true;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.fenvonor.jiveX.general.data.sql.SQLValueField#getDataFieldName()
	 */
	@Override
	public String getDataFieldName() {
		return this.dataFieldName;
	}

	/**
	 * returns the operator
	 * @return the operator used for comparison
	 */
	public String getOperator() {
		return operator;
	}

	/**
	 * sets the operator to use for comparison
	 * @param operator the operator to use for comparison
	 */
	public void setOperator(String operator) {
		this.operator = operator;
	}

	/**
	 * returns the value of this field, which the implemented class specify.
	 * @return the value
	 */
	public abstract String getValue();

	/**
	 * Get unfiltered value. Variables not resolved.
	 */
	public abstract String getUnfilteredValue();
	
	
	/**
	 * Auflistung der von diesem Feld enthaltenen Datenbankfelder nach Parametern 
	 * in der Reihenfolge, wie sie in der Datenbanktabelle eingetragen sind.
	 * 
	 * @return the collection of fieldnames, in the order of appearance
	 * in the table.
	 */
	@Override
	public Collection<String> getDatabaseFields() {
		// Holds only this field's column, matching the single value the field carries.
		return CollectionUtils.singletonVector(dataFieldName);
	}
	
	/**
	 * You can add the original "non"-filtered value, to show the user
	 * the original value of a value variable, which leaded to that value.
	 * @param originValue
	 */
	public void setOriginValue(String originValue) {
		// Kept for display only; SQLTextValue does not read it when it builds SQL or
		// prepared-statement values.
		this.originValue = originValue;
	}
	
	/**
	 * Get the value on which the filtered value was based (if exists)
	 * @return the "original" (before filter) value
	 */
	public String getOriginValue() {
		return originValue;
	}	

}

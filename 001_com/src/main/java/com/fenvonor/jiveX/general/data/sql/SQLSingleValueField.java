package com.fenvonor.jiveX.general.data.sql;

import com.fenvonor.tools.lang.CollectionUtil;
import com.fenvonor.tools.lang.StringTool;

import java.util.Collection;

/**
 * generalization of a SQL fragment using an DataField name with an operator and a value
 * 
 */
public abstract class SQLSingleValueField implements SQLValueField {

	private static final long serialVersionUID = 6541297537328723555L;

	/**
	 * the database field name
	 */
	protected String dataFieldName;

	/**
	 * the operator used between the fieldname and the value
	 */
	protected String operator;

	/**
	 * the original value
	 */
	protected String originValue = null;

	protected String comment;

	/**
	 * Konstruktor
	 * 
	 * @param dataFieldName
	 * @param operator
	 */
	public SQLSingleValueField(String dataFieldName, String operator) {
		this.dataFieldName = dataFieldName;
		this.operator = operator;
	}

	/**
	 * Konstruktor with the standard operator "="
	 * 
	 * @param dataFieldName
	 */
	public SQLSingleValueField(String dataFieldName) {
		this.dataFieldName = dataFieldName;
		this.operator = OPERATOR_EQUALS;
	}

	/**
	 * @param comment
	 *            the comment to set
	 */
	public void setComment(String comment) {
		this.comment = comment;
	}

	@Override
	public boolean hasDataFieldName() {
		return true;
	}

	@Override
	public String getDataFieldName() {
		return dataFieldName;
	}

	/**
	 * @return Returns the operator.
	 */
	public String getOperator() {
		return operator;
	}

	/**
	 * @param operator
	 *            The operator to set.
	 */
	public void setOperator(String operator) {
		this.operator = operator;
	}

	/**
	 * abstract method
	 * 
	 * @return the value of the fieldhelper
	 */
	public abstract String getValue();

	public abstract String getUnfilteredValue();

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Collection<String> getDatabaseFields() {
		return CollectionUtil.toVector(dataFieldName);
	}

	/**
	 * Store original value
	 * 
	 * @param originValue
	 *            the original value
	 */
	public void setOriginValue(String originValue) {
		this.originValue = originValue;
	}

	public String getOriginValue() {
		return originValue;
	}

	/**
	 * appends the table name to the current data field name
	 * 
	 * @param field
	 * @param tableName
	 */
	public static void appendTableName(SQLSingleValueField field, String tableName) {
		if (StringTool.isDefined(field.dataFieldName) && StringTool.isDefined(tableName) && field.dataFieldName.indexOf('.') == -1) {
			StringBuilder bufname = new StringBuilder();
			bufname.append(tableName).append(".").append(field.dataFieldName);
			field.dataFieldName = bufname.toString();

		}

	}

}

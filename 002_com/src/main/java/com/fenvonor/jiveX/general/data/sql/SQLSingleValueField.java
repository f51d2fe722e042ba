/*
 * Base for conditions on one named column. It holds the column name, the comparison operator, an
 * optional comment and an origin value, and leaves rendering of the value to subclasses. Unlike
 * the list and range classes, it always reports a field name.
 */
package com.fenvonor.jiveX.general.data.sql;

import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.lang.VectorTool;

import java.util.Collection;

//----------------------------------------------------------------------------------------
/**
 * @stereotype abstract
 */
public abstract class SQLSingleValueField implements SQLValueField {
	private static final long	serialVersionUID	= 6541297537328723555L;

	protected String			dataFieldName;

	protected String			operator;

	protected String			comment;

	protected String			originValue	= null;

	public SQLSingleValueField(String dataFieldName, String operator) {
		this.dataFieldName = dataFieldName;
		this.operator = operator;
	}

	public SQLSingleValueField(String dataFieldName) {
		this.dataFieldName = dataFieldName;
		this.operator = "=";
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public boolean hasDataFieldName() {
		return true;
	}

	public String getDataFieldName() {
		return this.dataFieldName;
	}

	public String getOperator() {
		return this.operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public abstract String getValue();

	public abstract String getUnfilteredValue();

	public Collection<String> getDatabaseFields() {
		return VectorTool.createVector(this.dataFieldName);
	}

	public void setOriginValue(String originValue) {
		this.originValue = originValue;
	}

	public String getOriginValue() {
		return this.originValue;
	}

	/**
	 * Prefixes the column with the table name: "id" with "t_task" becomes "t_task.id". A name that
	 * already holds a dot is left alone, so repeated calls do not stack prefixes. Nothing changes
	 * unless StringTool.isDefined accepts both strings. The given field object is changed in
	 * place.
	 */
	public static void appendTableName(SQLSingleValueField field, String tableName) {
		if (StringTool.isDefined(field.dataFieldName) && StringTool.isDefined(tableName)) {
			if (field.dataFieldName.indexOf('.') == -1) {
				StringBuilder sb = new StringBuilder();
				sb.append(tableName);
				sb.append(".");
				sb.append(field.dataFieldName);
				field.dataFieldName = sb.toString();
			}
		}
	}

}
//----------------------------------------------------------------------------------------

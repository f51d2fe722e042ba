package com.fenvonor.tools.sql;

import com.fenvonor.tools.collect.AttributeReader;
import com.fenvonor.tools.text.DateUtils;

/**
 * The SQLTextValue class represents a text value field used in SQL fields.
 */
public class SQLTextValue extends SQLSingleValueField {
	private static final long serialVersionUID = -7404197382171387218L;

	private String value;

	private boolean autoWildcard = true;

	private boolean addUpperCase = false;

	private boolean autoStartWildcard = false;

	private boolean suppressSpecialModalitiesInStudyHandling = false;

	private boolean noValueQuotes;

	/**
	 * Constructor that a data field name and a value only. The operator will
	 * automatically set to "=". To have a 'not equals' use:
	 * <code>SQLTextValue(dataFieldName=&#147;accession&#147;,operator="!=",value=&#147;abc&#147;);</code>
	 * 
	 * @param dataFieldName
	 *            Only supply the dataFieldName, without a table name etc.
	 * @param value
	 *            Value to compare the data field with.
	 */
	public SQLTextValue(String dataFieldName, String value) {
		this(dataFieldName, value, true);
	}

	public SQLTextValue(String dataFieldName, String value, boolean autoWildcard) {
		super(dataFieldName);
		this.setValue(value);
		this.autoWildcard = autoWildcard;
	}

	public SQLTextValue(String dataFieldName, String operator, String value) {
		this(dataFieldName, operator, value, true);
	}

	public SQLTextValue(String dataFieldName, String operator, String value, boolean autoWildcard) {
		super(dataFieldName, operator);
		this.setValue(value);
		this.autoWildcard = autoWildcard;
	}

	public SQLTextValue(String dataFieldName, String operator, String value, boolean autoWildcard, boolean noValueQuotes) {
		super(dataFieldName, operator);
		this.setValue(value);
		this.autoWildcard = autoWildcard;
		this.noValueQuotes = noValueQuotes;
	}

	public boolean isAutoWildcard() {
		return (this.autoWildcard);
	}

	public void setAutoWildcard(boolean autoWildcard) {
		this.autoWildcard = autoWildcard;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fenvonor.tools.sql.SQLSingleValueField#getValue()
	 */
	public String getValue() {
		return getValue(null);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fenvonor.tools.sql.SQLSingleValueField#getUnfilteredValue()
	 */
	public String getUnfilteredValue() {
		return this.value;
	}

	private String getValue(AttributeReader attributes) {
		if (this.value == null || this.value.trim().equals("")) {
			return (null);
		}

		String retval = this.value.trim();
		if ("NULL".equals(retval)) {
			retval = null;
		} else if (retval.equals("<EMPTY>")) {
			retval = "";
		} else if (retval.startsWith("${now")) {
			retval = DateUtils.replaceDate(retval);
		}else if (attributes!=null && retval.matches("\\(\\p{XDigit}{4},\\p{XDigit}{4}\\)")){
			retval=attributes.getAttributeValue(retval);
			if (retval==null){
				return (null);
			}
		}

		return (retval);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fenvonor.tools.sql.SQLValueField#getSQLFragment()
	 */
	public String getSQLFragment() {
		return getFilteredSQLFragment(null);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.fenvonor.tools.sql.SQLValueField#getFilteredSQLFragment(com.fenvonor
	 * .tools.ab.ad)
	 */
	public String getFilteredSQLFragment(AttributeReader attributes) {
		String value = getValue(attributes);

		if (null == value && attributes != null && this.value != null
				&& this.value.trim().matches("\\(\\p{XDigit}{4},\\p{XDigit}{4}\\)")) {
			return (null);
		}

		if (null != value) {
			value = fixWildcards(value);
		}

		String operator = getOperatorWithWildcardCheck(value);

		if (!this.addUpperCase) {
			return (getSQLFragmentString(operator, value));
		} else {
			return (getUpperSQLFragmentString(operator, value));
		}
	}

	/**
	 * Replaces * by % and adds leading and trailing wildcards as configured.
	 * 
	 * @param value
	 *            the value to adjust
	 * @return the value with SQL wildcards
	 */
	private String fixWildcards(String value) {
		if (!suppressSpecialModalitiesInStudyHandling && this.dataFieldName.equals("modalitiesInStudy")){
			autoWildcard = true;
			autoStartWildcard = true;
		}
		
		String tmp = value.replace('*', '%');
		if (autoStartWildcard && tmp.indexOf('%') != 0) {
			tmp = "%" + tmp;
		}

		if (this.autoWildcard && tmp.lastIndexOf('%') != tmp.length() - 1) {
			tmp = tmp + "%";
		}

		return tmp;
	}

	/**
	 * Gets the SQL operator depending on the type and value of the SQL field.
	 * 
	 * @param value
	 *            the SQL value field to check for the operator
	 * @return the SQL operator to use for this field
	 */
	private String getOperatorWithWildcardCheck(String value) {
		if ("=".equals(this.operator)) {
			if (value == null) {
				return "IS NULL";
			} else if (value.indexOf('%') != -1) {
				return "like";
			}
		}

		if ("!=".equals(this.operator)) {
			if (value == null) {
				return "IS NOT NULL";
			} else if (value.indexOf('%') != -1) {
				return "not like";
			}
		}

		return this.operator;

	}

	/**
	 * Builds the fragment comparing the data field with the value.
	 * 
	 * @param operator
	 *            the SQL operator
	 * @param value
	 *            the value, or null for a value-less operator
	 * @return the SQL fragment
	 */
	private String getSQLFragmentString(String operator, String value) {
		StringBuffer retval = new StringBuffer();
		if (comment != null && !"".equals(comment)) {
			retval.append(" /* ").append(comment).append(" */ ");
		}

		retval.append(this.dataFieldName);
		retval.append(" ");
		retval.append(operator);
		retval.append(" ");

		if (null != value) {
			if (this.noValueQuotes) {
				retval.append(value);
			} else {
				retval.append("'");
				// Escape single quotes inside the literal
				retval.append(value.replace("'", "''"));
				retval.append("'");
			}
		}

		return (retval.toString().trim());
	}

	private String getUpperSQLFragmentString(String operator, String value) {
		StringBuffer retval = new StringBuffer();
		if (comment != null && !"".equals(comment)) {
			retval.append(" /* ").append(comment).append(" */ ");
		}

		retval.append("upper(");
		retval.append(this.dataFieldName);
		retval.append(") ");
		retval.append(operator);
		retval.append(" ");

		if (null != value) {
			if (this.noValueQuotes) {
				retval.append(value);
			} else {
				retval.append("upper('");
				// Escape single quotes inside the literal
				retval.append(value.replace("'", "''"));
				retval.append("')");
			}
		}

		return (retval.toString().trim());
	}

	public String toString() {
		return ("DataFieldName: " + this.dataFieldName + ", operator:  " + this.operator + ", value: " + this.value);
	}

	/**
	 * @return the addUpperCase
	 */
	public boolean isAddUpperCase() {
		return addUpperCase;
	}

	/**
	 * @param addUpperCase
	 *            the addUpperCase to set
	 */
	public void setAddUpperCase(boolean addUpperCase) {
		this.addUpperCase = addUpperCase;
	}

	/**
	 * @return the autoStartWildcard
	 */
	public boolean isAutoStartWildcard() {
		return autoStartWildcard;
	}

	/**
	 * @param autoStartWildcard
	 *            the autoStartWildcard to set
	 */
	public void setAutoStartWildcard(boolean autoStartWildcard) {
		this.autoStartWildcard = autoStartWildcard;
	}

	/**
	 * @param value
	 *            the value to set
	 */
	private void setValue(String value) {
		this.value = value;
	}

	/**
	 * @param suppressSpecialModalitiesInStudyHandling the suppressSpecialModalitiesInStudyHandling to set
	 */
	public void setSuppressSpecialModalitiesInStudyHandling(
			boolean suppressSpecialModalitiesInStudyHandling) {
		this.suppressSpecialModalitiesInStudyHandling = suppressSpecialModalitiesInStudyHandling;
	}
	
	/**
	 * @return the suppressSpecialModalitiesInStudyHandling
	 */
	public boolean isSuppressSpecialModalitiesInStudyHandling() {
		return suppressSpecialModalitiesInStudyHandling;
	}

	public void setNoValueQuotes(boolean noQuotes) {
		this.noValueQuotes = noQuotes;
	}
}

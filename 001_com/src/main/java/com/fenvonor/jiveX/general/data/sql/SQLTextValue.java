package com.fenvonor.jiveX.general.data.sql;

import com.fenvonor.tools.collect.AttributeReader;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.text.DateUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A SQLValue Object consists of a simple SQL Fragment. <br>
 * It ccomprises 3 information:
 * <ul>
 * <li>Fieldname: the name of the field in the database
 * <li>Operation: the kind of ooperation described in SQL_EQUALS, ...
 * <li>value: the value to which the fieldname should equal, be greater, ...
 * </ul>
 * 
 * 
 */
public class SQLTextValue extends SQLSingleValueField {

	private static final long serialVersionUID = -7404197382171387218L;

	public SQLTextValue(String dataFieldName, String value) {
		this(dataFieldName, value, true);
	}

	public SQLTextValue(String dataFieldName, String value, boolean autoWildcard) {
		this(dataFieldName, OPERATOR_EQUALS, value, autoWildcard);
	}

	public SQLTextValue(String dataFieldName, String operator, String value) {
		this(dataFieldName, operator, value, true);
	}

	public SQLTextValue(String dataFieldName, String operator, String value, boolean autoWildcard) {
		this(dataFieldName, operator, value, autoWildcard, false);
	}

	public SQLTextValue(String dataFieldName, String operator, String value, boolean autoWildcard, boolean noValueQuotes) {
		super(dataFieldName, operator);
		setValue(value);
		this.autoWildcard = autoWildcard;
		this.noValueQuotes = noValueQuotes;
	}

	/**
	 * return new {@link SQLTextValue} with equals operator and no auto wildcards
	 * 
	 * @param dataFieldName
	 * @param value
	 * @return
	 */
	public static SQLTextValue createEqualsNoWildcard(String dataFieldName, String value) {
		SQLTextValue st = new SQLTextValue(dataFieldName, OPERATOR_EQUALS, value, false);
		st.setReplaceWildcard(false);
		return st;
	}
	
	/**
	 * return new {@link SQLTextValue} with equals operator and no auto wildcards, replaces null with empty String
	 * 
	 * @param dataFieldName
	 * @param value
	 * @return
	 */
	public static SQLTextValue createEqualsNoWildcardNullToEmpty(String dataFieldName, String value) {
		SQLTextValue st = createEqualsNoWildcard(dataFieldName, StringTool.getDefaultIfUndefined(value, "<EMPTY>"));
		st.setReplaceWildcard(false);
		return st;
	}

	/**
	 * the value as set, before trimming and keyword handling
	 */
	private String value;

	/**
	 * should the SQLTextValues value be set auto wildcarded<br>
	 * should a % (wildcard character in SQL queries) be appended at the end of the string of the search
	 */
	private boolean autoWildcard = true;

	/**
	 * determines if the fragment should add the 'upper()' string to the SQL fragment
	 */
	private boolean addUpperCase = false;

	/**
	 * wheather a % (wildcard character in SQL queries) should be set at the beginning of the string of search
	 */
	private boolean autoStartWildcard = false;

	/**
	 * should the Special modalitiesInStudy handling be suppressed
	 */
	private boolean suppressSpecialModalitiesInStudyHandling = false;

	/**
	 * determines if the value will be embedded into quotes
	 */
	protected boolean noValueQuotes;

	private boolean replaceWildcard = true;

	private boolean trimValue = true;

	/**
	 * determines if a BINARY comparisson is created
	 */
	private boolean binary = false;

	/**
	 * @return if autoWildcard was set for this object
	 */
	public boolean isAutoWildcard() {
		return autoWildcard;
	}

	/**
	 * @param autoWildcard
	 *            whether a % is appended to the value
	 */
	public void setAutoWildcard(boolean autoWildcard) {
		this.autoWildcard = autoWildcard;
	}

	/** Flag to disable wildcard replacement */
	public void setReplaceWildcard(boolean check) {
		replaceWildcard = check;
	}

	public boolean isReplaceWildcard() {
		return replaceWildcard;
	}

	@Override
	public String getValue() {
		return getValue(null);
	}

	@Override
	public String getUnfilteredValue() {
		return value;
	}

	private String getValue(AttributeReader attributeReader)
	{
		if (value == null || value.trim().equals("")) {
			return null;
		}
		// trim the value only if trimValue is set
		String result = null;
		if (trimValue) {
			result = value.trim();
		} else {
			result = value;
		}

		// special keyword "NULL" -> null value
		if ("NULL".equals(result))
			return null;
		// keyword "<EMPTY>" -> empty string
		if (result.equals("<EMPTY>"))
			return "";
		if (result.startsWith("${now")) {
			// replace current date
			return DateUtils.replaceDate(result);
		}
		if (attributeReader != null && result.matches("\\(\\p{XDigit}{4},\\p{XDigit}{4}\\)")) {
			// replace from dynamic attributes
			result = attributeReader.getAttributeValue(result);
			if (result == null) {
				// exit if attribute is not present
				return null;
			}
		}

		return result;
	}

	@Override
	public String getSQLFragment() {
		return getFilteredSQLFragment(null);
	}

	@Override
	public String getFilteredSQLFragment(AttributeReader attributeReader) {
		String workValue = getValue(attributeReader);
		if (workValue == null && attributeReader != null && value != null && value.trim().matches("\\(\\p{XDigit}{4},\\p{XDigit}{4}\\)")) {
			return null;
		}
		if (workValue != null) {
			workValue = fixWildcards(workValue);
		}
		String workOperator = getOperatorWithWildcardCheck(workValue);
		if (!addUpperCase) {
			return getSQLFragmentString(workOperator, workValue);
		}
		return getUpperSQLFragmentString(workOperator, workValue);
	}

	private String fixWildcards(String workValue) {
		// for the modalitiesInStudy field set wildcards at both ends
		if (!this.suppressSpecialModalitiesInStudyHandling && isModalitiesInStudyField()) {
			autoWildcard = true;
			autoStartWildcard = true;
		}
		if (this.replaceWildcard) {
			// replace Star with %
			workValue = workValue.replace('*', '%');
		}
		if (autoStartWildcard) {
			if (workValue.indexOf('%') != 0) {
				workValue = "%" + workValue;
			}
		}
		if (autoWildcard) {
			// value does not already end with % -> append %
			if (workValue.lastIndexOf('%') != workValue.length() - 1) {
				workValue = workValue + "%";
			}
		}
		return workValue;
	}

	private boolean isModalitiesInStudyField() {
		return ("JiveStudyData.modalitiesInStudy".equals(dataFieldName) || "modalitiesInStudy".equals(dataFieldName));
	}

	/**
	 * generates the operator, if the autoWildcarded option was set
	 * 
	 * @return
	 */
	protected String getOperatorWithWildcardCheck(String workValue) {
		if ("=".equals(this.operator)) {
			if (workValue == null) {
				return "IS NULL";
			}
			if (workValue.indexOf('%') != -1) {
				return OPERATOR_LIKE;
			}
		}
		if ("!=".equals(this.operator)) {
			if (workValue == null) {
				return "IS NOT NULL";
			}
			if (workValue.indexOf('%') != -1) {
				return "not like";
			}
		}
		return operator;
	}

	private String getSQLFragmentString(String modifiedOperator, String workValue) {
		StringBuilder sb = new StringBuilder();
		if (comment != null && !"".equals(comment)) {
			sb.append(" /* ").append(comment).append(" */ ");
		}
		sb.append(dataFieldName);
		sb.append(" ");
		sb.append(modifiedOperator);
		sb.append(" ");
		if (workValue != null) {
			if (binary) {
				sb.append("BINARY(");
			}
			sb.append(noValueQuotes ? workValue : "'" + escapeQuotes(workValue) + "'");
			if (binary) {
				sb.append(")");
			}
		}
		return sb.toString().trim();
	}

	/**
	 * creates uppercase SQL fragment
	 * 
	 * @return
	 */
	private String getUpperSQLFragmentString(String operatorWithWildcardCheck, String workValue) {
		StringBuilder sb = new StringBuilder();
		if (comment != null && !"".equals(comment)) {
			sb.append(" /* ").append(comment).append(" */ ");
		}
		sb.append("upper(").append(dataFieldName).append(") ");
		sb.append(operatorWithWildcardCheck);
		sb.append(" ");
		if (workValue != null) {
			sb.append(noValueQuotes ? workValue : "upper('" + escapeQuotes(workValue) + "')");
		}
		return sb.toString().trim();
	}

	/**
	 * doubles single quotes so the value stays within its SQL string literal
	 * 
	 * @param workValue
	 * @return
	 */
	private static String escapeQuotes(String workValue) {
		return workValue.replace("'", "''");
	}

	@Override
	public String toString() {
		return "DataFieldName: " + dataFieldName + ", operator:  " + operator + ", value: " + value;
	}

	public boolean isAddUpperCase() {
		return this.addUpperCase;
	}

	public void setAddUpperCase(boolean addUpperCase) {
		this.addUpperCase = addUpperCase;
	}

	public boolean isAutoStartWildcard() {
		return autoStartWildcard;
	}

	public void setAutoStartWildcard(boolean ignoreFirstChar) {
		this.autoStartWildcard = ignoreFirstChar;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean isSuppressSpecialModalitiesInStudyHandling() {
		return suppressSpecialModalitiesInStudyHandling;
	}

	public void setSuppressSpecialModalitiesInStudyHandling(boolean suppressSpecialModalitiesInStudyHandling) {
		this.suppressSpecialModalitiesInStudyHandling = suppressSpecialModalitiesInStudyHandling;
	}

	public void setNoValueQuotes(boolean noValueQuotes) {
		this.noValueQuotes = noValueQuotes;
	}

	@Override
	public List<String> getValuesAsList() {
		String workValue = getValue(null);
		if (workValue != null) {
			workValue = fixWildcards(workValue);
			List<String> valueList = Arrays.asList(workValue);
			return valueList;
		}
		return Collections.emptyList();
	}

	@Override
	public String getPreparedStatementSQLFragment() {
		String workValue = getValue(null);
		StringBuilder sb = new StringBuilder();
		if (workValue != null) {
			workValue = fixWildcards(workValue);
		}
		if (comment != null && !"".equals(comment)) {
			sb.append(" /* ").append(comment).append(" */ ");
		}
		if (addUpperCase) {
			sb.append("upper(");
		}
		sb.append(dataFieldName);
		if (addUpperCase) {
			sb.append(")");
		}
		sb.append(" ");
		sb.append(getOperatorWithWildcardCheck(workValue));
		sb.append(" ");
		if (workValue != null) {
			appendWorkValue(sb);
		}
		return sb.toString().trim();
	}

	protected void appendWorkValue(StringBuilder sb) {
		if (this.binary) {
			sb.append("binary(");
		}
		if (addUpperCase && !noValueQuotes) {
			sb.append("upper(");
		}
		sb.append("?");
		if (addUpperCase && !noValueQuotes) {
			sb.append(")");
		}
		if (this.binary) {
			sb.append(")");
		}
	}

	public void setBinary(boolean binary) {
		this.binary = binary;
	}

	public boolean isBinary() {
		return binary;
	}

	public boolean isTrimValue() {
		return trimValue;
	}

	public void setTrimValue(boolean trimValue) {
		this.trimValue = trimValue;
	}
}

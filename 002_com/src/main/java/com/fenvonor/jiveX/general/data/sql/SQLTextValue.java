/*
 * Builds a one-column text condition as an SQL WHERE fragment, with the value either inlined as a
 * quoted literal or replaced by a "?" placeholder for a prepared statement. The raw value is first
 * resolved by the private getValue: it is trimmed, the NULL and <EMPTY> markers are mapped,
 * ${now...} date templates are expanded, or a tag such as "(0010,0020)" is looked up when an
 * AttributeReader is given. fixWildcards then turns '*' into '%' and adds a leading or trailing
 * '%'. getOperatorWithWildcardCheck then picks IS NULL, like or the stored operator from the
 * result. The setter flags are read each time a fragment is built, so changing them changes later
 * output.
 */
package com.fenvonor.jiveX.general.data.sql;

import com.fenvonor.tools.collect.AttributeReader;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.text.DateUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SQLTextValue extends SQLSingleValueField {

	private static final long serialVersionUID = -7404197382171387218L;

	/**
	 * Kept exactly as given; getUnfilteredValue returns it, and every other read resolves it again
	 * through getValue.
	 */
	private String value;

	/**
	 * On by default, so with "=" a plain "abc" becomes "abc%" and the operator turns into like.
	 */
	private boolean autoWildcard = true;

	private boolean addUpperCase = false;

	/**
	 * fixWildcards can switch this and autoWildcard on for good for the modalitiesInStudy field,
	 * so the getters then report true.
	 */
	private boolean autoStartWildcard = false;

	private boolean suppressSpecialModalitiesInStudyHandling = false; 
	
	/**
	 * When true, the value is written bare: no quotes, no doubling of single quotes, and no
	 * upper() around the value.
	 */
	protected boolean noValueQuotes;

	private boolean replaceWildcard = true;

	private boolean trimValue = true;

	/**
	 * Wraps the literal in BINARY(...) or the placeholder in binary(...); the upper-case literal
	 * path does not apply it.
	 */
	private boolean binary = false;

	public SQLTextValue(String dataFieldName, String value) {
		// Defaults to operator "=" with the trailing wildcard on, so ("name", "abc") renders as
		// "name like 'abc%'".
		this(dataFieldName, value, true);
	}

	public SQLTextValue(String dataFieldName, String value, boolean autoWildcard) {
		this(dataFieldName, "=", value, autoWildcard);
	}

	public SQLTextValue(String dataFieldName, String operator, String value) {
		this(dataFieldName, operator, value, true);
	}

	public SQLTextValue(String dataFieldName, String operator, String value, boolean autoWildcard) {
		this(dataFieldName, operator, value, autoWildcard, false);
	}

	public SQLTextValue(String dataFieldName, String operator, String value, boolean autoWildcard,
			boolean noValueQuotes) {
		super(dataFieldName, operator);
		setValue(value);
		this.autoWildcard = autoWildcard;
		this.noValueQuotes = noValueQuotes;
	}

	public static SQLTextValue createEqualsNoWildcard(String dataFieldName, String value) {
		// autoWildcard false only stops the appended '%'; replaceWildcard false also keeps '*'
		// literal, so like is used only if the caller typed '%'.
		SQLTextValue sqlTextValue = new SQLTextValue(dataFieldName, "=", value, false);
		sqlTextValue.setReplaceWildcard(false);
		return sqlTextValue;
	}

	public static SQLTextValue createEqualsNoWildcardNullToEmpty(String dataFieldName, String value) {
		SQLTextValue sqlTextValue = createEqualsNoWildcard(dataFieldName,
				StringTool.getDefaultIfUndefined(value, "<EMPTY>"));
		sqlTextValue.setReplaceWildcard(false);
		return sqlTextValue;
	}

	/**
	 * If trailing wildcard is automatically added: "abc%" or "%" are left
	 * untouched, otherwise "%" added
	 * 
	 * @return true if trailing wildcard is automatically added, otherwise false
	 */
	public boolean isAutoWildcard() {
		return autoWildcard;
	}

	public void setAutoWildcard(boolean autoWildcard) {
		this.autoWildcard = autoWildcard;
	}

	/**
	 * If WILDCARD '%' shall replace default '*' wildcard
	 * 
	 * @param replaceWildcard true if '*' shall be replaced by '%'
	 */
	public void setReplaceWildcard(boolean replaceWildcard) {
		this.replaceWildcard = replaceWildcard;
	}

	/**
	 * If WILDCARD '%' replaces default '*' wildcard
	 * 
	 * @return true if '*' is replaced by '%'
	 */
	public boolean isReplaceWildcard() {
		return replaceWildcard;
	}

	@Override
	public String getValue() {
		// Passes no attributes, so a tag reference such as "(0010,0020)" is returned as literal
		// text.
		return getValue(null);
	}

	@Override
	public String getUnfilteredValue() {
		return this.value;
	}

	/**
	 * Returns null for a null or blank value and for the NULL marker; "<EMPTY>" gives "". The
	 * markers are compared after trimming only when trimValue is set. A tag that the attributes
	 * cannot resolve also gives null.
	 */
	private String getValue(AttributeReader attributes) {
		/*
		 * Handling of various cases if it is no regular value, i.e.
		 * <EMPTY>/NULL, date/time template (e.g. ${now-...}) or tag reference
		 * of an attribute
		 */
		if (value != null && !value.trim().equals("")) {
			String workvalue = trimValue ? value.trim() : value;

			if ("NULL".equals(workvalue)) {
				workvalue = null;
			}
			else if (workvalue.equals("<EMPTY>")) {
				workvalue = "";
			}
			else if (workvalue.startsWith("${now")) {
				workvalue = DateUtils.replaceDate(workvalue);
			}
			else if (attributes != null && workvalue.matches("\\(\\p{XDigit}{4},\\p{XDigit}{4}\\)")) {
				workvalue = attributes.getAttributeValue(workvalue);
				if (workvalue == null) {
					return null;
				}
			}

			return workvalue;
		}
		return null;
	}

	@Override
	public String getSQLFragment() {
		return getFilteredSQLFragment(null);
	}

	@Override
	public String getFilteredSQLFragment(AttributeReader attributes) {

		String workvalue = getValue(attributes);

		// Tells an unresolved tag apart from the NULL marker. An unresolved tag drops the whole
		// condition by returning null, while NULL still renders "IS NULL".
		if (workvalue == null && attributes != null && value != null && value.trim().matches("\\(\\p{XDigit}{4},\\p{XDigit}{4}\\)")) {
			return null;
		}

		if (workvalue != null) {
			workvalue = fixWildcards(workvalue);
		}

		// Runs after fixWildcards, because an added '%' is what turns "=" into like and "!=" into
		// not like.
		String op = this.getOperatorWithWildcardCheck(workvalue);

		if (!addUpperCase) {
			return getSQLFragmentString(op, workvalue);

		}
		else {
			return getUpperSQLFragmentString(op, workvalue);
		}
	}

	/**
	 * Checks for and enables applicable wildcard settings, ev. wildcards to replace '*' with '%'
	 * 
	 * @param workvalue work value
	 * @return work value optionally with appended wildcards and ... 
	 */
	private String fixWildcards(String workvalue) {
		// Special code for DICOM attribute ModalitiesInStudy
		if (!suppressSpecialModalitiesInStudyHandling  && isModalitiesInStudyField()){
			// Sets the fields themselves, not local copies, so this lasts for later calls and for
			// the getters.
			autoWildcard = true;
			autoStartWildcard = true;
		}

		// Replace wildcard '*' with SQL wildcard '%'
		if (replaceWildcard) {
			workvalue = workvalue.replace('*', '%');
		}

		// Auto start wildcards ...
		if (autoStartWildcard && workvalue.indexOf('%') != 0) {
			workvalue = "%" + workvalue;
		}

		// EV Auto Wildcardsetzen
		if (autoWildcard && workvalue.lastIndexOf('%') != workvalue.length() - 1) {
			workvalue += "%";
		}

		return workvalue;
	}

	private boolean isModalitiesInStudyField() {
		// JiveStudyData.modalitiesInStudy : for table JiveStudyData
		// modalitiesInStudy: unqualified field name
		return "JiveStudyData.modalitiesInStudy".equals(dataFieldName) || "modalitiesInStudy".equals(dataFieldName);
	}

	/**
	 * Only "=" and "!=" are remapped. Any other operator is returned as is, even for a null value,
	 * and the fragment then ends after the operator.
	 */
	protected String getOperatorWithWildcardCheck(String workvalue) {
		// Map "=" / "!=" to IS NULL / like variants depending on the value
		
		if ("=".equals(operator)) {
			if (workvalue == null) {
				return "IS NULL";
			}
			if (workvalue.indexOf('%') != -1) {
				return "like";
			}
		}

		if ("!=".equals(operator)) {
			if (workvalue == null) {
				return "IS NOT NULL";
			}
			if (workvalue.indexOf('%') != -1) {
				return "not like";
			}
		}

		return operator;
	}

	/**
	 * The trailing trim removes the space left after the operator when there is no value, e.g.
	 * "name IS NULL".
	 */
	private String getSQLFragmentString(String op, String workvalue) {
		StringBuilder sb = new StringBuilder();

		if (comment != null && !"".equals(comment)) {
			sb.append(" /* ").append(comment).append(" */ ");
		}
		sb.append(dataFieldName);
		sb.append(" ");
		sb.append(op);
		sb.append(" ");
		if (workvalue != null) {
			if(binary) {
				sb.append("BINARY(");
			}
			// Single quotes are doubled, so O'Brien is written as 'O''Brien'.
			sb.append(noValueQuotes ? workvalue : "'" + quoteLiteral(workvalue) + "'");
			if(binary) {
				sb.append(")");
			}
		}
		return sb.toString().trim();
	}

	private String getUpperSQLFragmentString(String op, String workvalue) {
		StringBuilder sb = new StringBuilder();
		
		if (comment != null && !"".equals(comment)) {
			sb.append(" /* ").append(comment).append(" */ ");
		}
		sb.append("upper(");
		sb.append(dataFieldName);
		sb.append(") ");
		sb.append(op);
		sb.append(" ");
		if (workvalue  != null) {
			// Both sides are upper-cased for a case-insensitive match, e.g. "upper(name) like
			// upper('AB%')".
			sb.append(noValueQuotes ? workvalue : "upper('" + quoteLiteral(workvalue) + "')");
		}
		return sb.toString().trim();
	}

	private static String quoteLiteral(String text) {
		return text.replace("'", "''");
	}

	@Override
	public String toString() {
		return "DataFieldName: " + dataFieldName + ", operator:  " + operator + ", value: " + value;
	}

	public boolean isAddUpperCase() {
		return addUpperCase;
	}

	public void setAddUpperCase(boolean addUpperCase) {
		this.addUpperCase = addUpperCase;
	}

	/**
	 * If starting wildcard is automatically added to search string.
	 * "abc" is transformed into "%abc%", "%" and "abc%" untouched
	 * 
	 * @return true if starting wildcard is automatically added, otherwise false
	 */
	public boolean isAutoStartWildcard() {
		return autoStartWildcard;
	}

	public void setAutoStartWildcard(boolean autoStartWildcard) {
		this.autoStartWildcard = autoStartWildcard;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean isSuppressSpecialModalitiesInStudyHandling() {
		return suppressSpecialModalitiesInStudyHandling;
	}

	public void setSuppressSpecialModalitiesInStudyHandling(boolean turnOffSpecialModalitiesInStudyHandling) {
		this.suppressSpecialModalitiesInStudyHandling = turnOffSpecialModalitiesInStudyHandling;
	}

	public void setNoValueQuotes(boolean noValueQuotes) {
		this.noValueQuotes = noValueQuotes;
	}

	@Override
	public List<String> getValuesAsList() {
		// Uses the same resolution and wildcard steps as the fragment, so the bound value equals
		// the text the literal form would inline. A null value gives an empty list, matching the
		// fragment's lack of a "?".
		String workvalue = getValue(null);

		if (workvalue != null) {
			workvalue = fixWildcards(workvalue);
			return Arrays.asList(workvalue);
		}
		return Collections.emptyList();
	}

	@Override
	public String getPreparedStatementSQLFragment() {
		// Tag references are not resolved here, in line with getValuesAsList, which also passes no
		// attributes.
		String workvalue = getValue(null);
		StringBuilder sb = new StringBuilder();

		if (workvalue != null) {
			workvalue = fixWildcards(workvalue);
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
		sb.append(getOperatorWithWildcardCheck(workvalue));
		sb.append(" ");
		if (workvalue != null) {
			// At most one "?" is written, and only when getValuesAsList returns exactly one value.
			this.appendWorkValue(sb);
		}
		return sb.toString().trim();
	}

	/**
	 * binary(...) wraps upper(...), giving "binary(upper(?))" when both are set; noValueQuotes
	 * drops upper() but not binary().
	 */
	protected void appendWorkValue(StringBuilder sb) {
		if (binary) {
			sb.append("binary(");
		}
		if (addUpperCase && !noValueQuotes) {
			sb.append("upper(");
		}
		sb.append("?");
		if (addUpperCase && !noValueQuotes) {
			sb.append(")");
		}
		if (binary) {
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

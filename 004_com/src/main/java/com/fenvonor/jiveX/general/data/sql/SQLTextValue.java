package com.fenvonor.jiveX.general.data.sql;

import com.fenvonor.tools.collections.AttributeHolder;
import com.fenvonor.tools.text.DateUtils;

import java.util.Arrays;
import java.util.List;

/**
 * SQLValueField implementation containing a text value.
 */
public class SQLTextValue extends SQLSingleValueField {
	
	/** Serialization UID */
	private static final long serialVersionUID = -7404197382171387218L;
	
	/** The value to compare the database field with */
	private String value;
	
	/** If true, a '%' will automatically be added at the end of a given string value */
	private boolean autoWildcard = true;
	
	/** If true, substring to uppercase */
	private boolean addUpperCase = false;
	
	/** If true, a '%' will automatically be added at the start of a given string value */
	private boolean autoStartWildcard = false;

	/** Certain modalities are transaltion into all their possible values using '%' as wildcard */
	private boolean suppressSpecialModalitiesInStudyHandling = false;
	
	/** If true no single quotes will be added around the value. */
	protected boolean noValueQuotes;
	
	/** Wildcards are normally replaced by '%'. This can be set to false to override this. */
	private boolean replaceWildcard = true;
	
	/**
	 * Constructor
	 * 
	 * @param dataFieldName the database fieldname corresponding to this SQLField
	 * @param value the default value to compare the field with.Wildcard ('%') will automatically be appended.
	 */
	public SQLTextValue(String dataFieldName, String value) {
		// A trailing '%' is added by default, so with "=" the value "Smith" becomes "Smith%" and
		// the operator becomes "like".
		this(dataFieldName, value, true);
	}
	
	/**
	 * Constructor
	 * 
	 * @param dataFieldName the database fieldname corresponding to this SQLField
	 * @param value the default value to compare the field with.
	 * @param autoWildcard Weather a wildcard (%) should automatically be appended.
	 */
	public SQLTextValue(String dataFieldName, String value, boolean autoWildcard) {
		super(dataFieldName);
		this.setValue(value);
		this.autoWildcard = autoWildcard;
	}	
	
	/**
	 * Constructor
	 * 
	 * @param dataFieldName the database fieldname corresponding to this SQLField
	 * @param operator the default operator to use for comparison between field and value
	 * @param value the default value to compare the field with.Wildcard ('%') will automatically be appended.
	 */
	public SQLTextValue(String dataFieldName, String operator, String value) {
		this(dataFieldName, operator, value, true);

	}
	
	/**
	 * Constructor
	 * 
	 * @param dataFieldName the database fieldname corresponding to this SQLField
	 * @param operator the default operator to use for comparison between field and value
	 * @param value the default value to compare the field with.
	 * @param autoWildcard Weather a wildcard (%) should automatically be appended.
	 */
	public SQLTextValue(String dataFieldName, String operator, String value, boolean autoWildcard) {
		super(dataFieldName, operator);
		this.setValue(value);
		this.autoWildcard = autoWildcard;
	}
	
	/**
	 * Constructor
	 * 
	 * @param dataFieldName the database fieldname corresponding to this SQLField
	 * @param operator the default operator to use for comparison between field and value
	 * @param value the default value to compare the field with.
	 * @param autoWildcard if false no trailing wildcard will be added. Wildcard characters in the string will always be replaced by %.
	 * @param noValueQuotes if true no single quotes will be added around the value.
	 */
	public SQLTextValue(String dataFieldName, String operator, String value, boolean autoWildcard, boolean noValueQuotes) {
		super(dataFieldName, operator);
		this.setValue(value);
		this.autoWildcard = autoWildcard;
		this.noValueQuotes = noValueQuotes;
	}
	
	/**
	 * Creates a field for equality values which don't support pattern matching.
	 * 
	 * @param dataFieldName
	 * @param value
	 * @return
	 */
	public static SQLTextValue createEqualsNoWildcard(String dataFieldName, String value) {
		// With both autoWildcard and replaceWildcard off, '*' stays literal and "=" only becomes
		// "like" if the value already contains '%'.
		SQLTextValue field = new SQLTextValue(dataFieldName, OPERATOR_EQUALS, value, false);
		field.setReplaceWildcard(false);
		
		return field;
	} 
	
	/**
	 *  If true, a '%' will automatically be added at the end of the given string value if not already present
	 * @return if autowildcard mode enabled or not
	 */
	public boolean isAutoWildcard() {
		return this.autoWildcard;
	}

	/**
	 *  If true, a '%' will automatically be added at the end of the given string value if not already present
	 * @param autoWildcard a boolean flag (to overwrite default argument)
	 */
	public void setAutoWildcard(boolean autoWildcard) {
		this.autoWildcard = autoWildcard;
	}

	/**
	 * Set if wildcard characters in the string will always be replaced by %.
	 * @param replaceWildcard
	 */
	public void setReplaceWildcard(boolean replaceWildcard) {
		this.replaceWildcard = replaceWildcard;
	}
	
	/**
	 * Get if wildcard characters in the string will always be replaced by %.
	 * @return
	 */
	public boolean isReplaceWildcard() {
		return replaceWildcard;
	}
		
	/**
	 * returns the value of this field
	 * @return the value
	 */
	@Override
	public String getValue() {
		// Without an attribute holder, "(xxxx,yyyy)" placeholders stay as literal text.
		return this.getValue(null);
	}
	
	/**
	 * returns the unfiltered value of this field
	 * @return the value
	 */
	@Override
	public String getUnfilteredValue() {
		return value;
	}	
	
	/**
	 * Liefert den gewünschten Wert  - eventuelle Variablen im Format (xxxx,yyyy) werden aufgelöst. 
	 * Führende und folgende Leerzeichen werden entfernt (Das könnte zu Problemen führen, falls
	 * Blanks angefragt werden sollen).
	 * 
	 * @param attributeHolder the attrubteHolder to resolve values
	 * @return the value of this sql fragment 
	 */
	private String getValue(AttributeHolder attributeHolder) {
		// Null or blank gives null, which the fragment turns into "IS NULL" for "=" and "IS NOT
		// NULL" for "!=".
		if (value == null || value.trim().equals(""))
			return null;
		
		String result = value.trim(); // für folgenden Vergleich mit dem String "NULL" nicht auf unnötig auftretende Blanks prüfen
		
		if ("NULL".equals(result)) {  // Die Zeichenkette NULL enspricht dem SQL NULL-Wert
			result = null;
		} else if (result.equals("<EMPTY>")) {
			result = "";
		} else if (result.startsWith("${now")) { // Sonderregelung für 'now'-Argumente
			// The whole value goes to DateUtils, and the placeholder check below is not applied to
			// it.
			result = DateUtils.replaceDate(result);
		} else {
			// Only an exact placeholder is resolved: four hex digits, a comma and four hex digits
			// in parentheses, e.g. "(0010,0010)". Anything else is used as written.
			if (attributeHolder != null && result.matches("\\(\\p{XDigit}{4},\\p{XDigit}{4}\\)")) {
				result = attributeHolder.getAttributeValue(result);
				
				// A placeholder that cannot be resolved gives null, which drops the condition
				// instead of a comparison with the placeholder text.
				if (result == null)
					return null;
			}
		}
		
		return result;
	}

	/**
	 * the getFilteredSQLFragment will return the SQL fragment of this field, without
	 * resolving placeholders.
	 * @return  the sql fragment
	 */
	@Override
	public String getSQLFragment() {
		return getFilteredSQLFragment(null);
	}
	
	/**
	 * the getFilteredSQLFragment will return the SQL fragment of this field, 
	 * resolving placeholders.
	 * @param attributeHolder the attrubteHolder to resolve values
	 * @return  the sql fragment
	 */
	@Override
	public String getFilteredSQLFragment(AttributeHolder attributeHolder) {
		// Wildcards must be fixed before the operator is chosen, because a '%' in the value
		// decides between "=" and "like".
		String actualValue = this.getValue(attributeHolder);
		if (actualValue == null && attributeHolder != null && value != null && value.trim().matches("\\(\\p{XDigit}{4},\\p{XDigit}{4}\\)")) {
			return null;
		}
		
		if (actualValue != null) {
			actualValue = fixWildcards(actualValue);
		}

		String sqlOperator = getOperatorWithWildcardCheck(actualValue);
		
		if (!addUpperCase) {
			return getSQLFragmentString(sqlOperator, actualValue);
		} else {
			return getUpperSQLFragmentString(sqlOperator, actualValue);
		}
	}
	
	/**
	 * Fix wildcards in SQL value.
	 * - Autoadd wildcards
	 * - * ersetzen durch % (for wildcards coming from the GUI)
	 * 
	 * @param actualValue
	 * @return
	 */
	private String fixWildcards(String actualValue) {
		// This writes the instance flags, so the forced wildcards stay on for every later call on
		// this object.
		if (!suppressSpecialModalitiesInStudyHandling && dataFieldName.equals("modalitiesInStudy")) {
			autoWildcard = true;
			autoStartWildcard = true;
		}
		
		// fix asterisks coming from the GUI
		if (replaceWildcard) {
			// Runs before the checks below, so a GUI '*' counts as an existing wildcard: "Sm*th"
			// becomes "Sm%th".
			actualValue = actualValue.replace('*', '%');
		}
		
		// add start wildcard if needed
		if (autoStartWildcard && actualValue.indexOf('%') != 0) {
			// Only index 0 is checked, so "ab%" still gets a leading '%' and becomes "%ab%".
			actualValue = "%" + actualValue;
		}

		//add wildcard if needed
		if (autoWildcard && actualValue.lastIndexOf('%') != actualValue.length() - 1){
			actualValue = actualValue + "%";
		}
		
		return actualValue;
	}

	/**
	 * Replaces "=" and "!=" by the matching NULL check or like operator.
	 * 
	 * @param actualValue
	 * @return
	 */
	private String getOperatorWithWildcardCheck(String actualValue) {
		// Only "=" and "!=" are rewritten; all other operators are used as given.
		String sqlOperator = operator;
		
		if (OPERATOR_EQUALS.equals(sqlOperator)) {
			if (actualValue == null) {
				sqlOperator = "IS NULL";
			} else if (actualValue.indexOf('%') != -1) {
				sqlOperator = OPERATOR_LIKE;
			}
		}
		// After "=" has been rewritten, this check no longer matches, so both branches never apply
		// to the same value.
		if (OPERATOR_NOT_EQUALS.equals(sqlOperator)) {
			if (actualValue == null) {
				sqlOperator = "IS NOT NULL";
			} else if (actualValue.indexOf('%') != -1) {
				sqlOperator = "not like";
			}
		}
		
		return sqlOperator;
	}

	/**
	 * 
	 * @param actualValue
	 * @return
	 */
	private String getSQLFragmentString(String sqlOperator, String actualValue) {
		StringBuilder result = new StringBuilder();
		
		// The comment is placed in front of the condition, and the final trim removes its leading
		// blank.
		if (this.comment != null && !"".equals(this.comment)) {
			result.append(" /* ").append(this.comment).append(" */ ");
		}
		
		result.append(this.dataFieldName).append(" ");
		result.append(sqlOperator).append(" ");
		
		// With a null value the result is just "field IS NULL", and trim drops the trailing blank.
		if (actualValue != null) {
			result.append(noValueQuotes ? actualValue : quoteLiteral(actualValue));
		}
		return result.toString().trim();
	}

	/**
	 * Encloses the given value in single quotes as an SQL string literal,
	 * doubling any single quotes contained in the value.
	 * 
	 * @param literal the value
	 * @return the quoted SQL string literal
	 */
	private static String quoteLiteral(String literal) {
		// Example: O'Brien becomes 'O''Brien'.
		return "'" + String.valueOf(literal).replace("'", "''") + "'";
	}
	
	/**
	 * 
	 * @param actualValue
	 * @return
	 */
	private String getUpperSQLFragmentString(String sqlOperator, String actualValue) {
		StringBuilder result = new StringBuilder();
		
		if (this.comment != null && !"".equals(this.comment)) {
			result.append(" /* ").append(this.comment).append(" */ ");
		}
		
		result.append("upper(").append(this.dataFieldName).append(") ");
		result.append(sqlOperator).append(" ");
		
		if (actualValue != null) {
			// Both sides are wrapped in upper() so the comparison ignores case. With noValueQuotes
			// the value is inserted without upper().
			result.append(noValueQuotes ? actualValue : "upper(" + quoteLiteral(actualValue) + ")");
		}

		return result.toString().trim();
	}
		
	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "DataFieldName: " + this.dataFieldName + ", operator:  " + this.operator + ", value: " + this.value;
	}

	/**
	 * 
	 * @return
	 */
	public boolean isAddUpperCase() {
		return addUpperCase;
	}

	/**
	 * 
	 * @param addUpperCase
	 */
	public void setAddUpperCase(boolean addUpperCase) {
		this.addUpperCase = addUpperCase;
	}

	/**
	 *  If true, a '%' will automatically be added at the start of the given string value if not already present
	 * @return if autowildcard mode enabled or not
	 */
	public boolean isAutoStartWildcard() {
		return this.autoStartWildcard ;
	}

	/**
	 *  If true, a '%' will automatically be added at the start of the given string value if not already present
	 * @param autoStartWildcard a boolean flag (to overwrite default argument)
	 */
	public void setAutoStartWildcard(boolean autoStartWildcard) {
		this.autoStartWildcard = autoStartWildcard;
	}

	/**
	 * @param value
	 */
	private void setValue(String value) {
		this.value = value;
	}

	/**
	 * @return
	 */
	public boolean isSuppressSpecialModalitiesInStudyHandling() {
		return suppressSpecialModalitiesInStudyHandling;
	}

	/**
	 * @param suppressSpecialModalitiesInStudyHandling
	 */
	public void setSuppressSpecialModalitiesInStudyHandling(boolean suppressSpecialModalitiesInStudyHandling) {
		this.suppressSpecialModalitiesInStudyHandling = suppressSpecialModalitiesInStudyHandling;
	}

	/**
	 * @param noValueQuotes if true no quotes will be added around the value
	 */
	public void setNoValueQuotes(boolean noValueQuotes) {
		this.noValueQuotes = noValueQuotes;
	}
	
	@Override
	public List<String> getValuesAsList() {
		// Same value the fragment uses without an attribute holder: placeholders unresolved,
		// wildcards applied. For a blank value the list holds one null entry.
		String actualValue = this.getValue(null);
		
		if (actualValue != null) {
			actualValue = fixWildcards(actualValue);
		}

		return Arrays.asList(actualValue);
	}
	
	/** 
	 * the getPreparedStatementSQLFragment will return the SQL fragment of this field, but the
	 * attributeValues will be filled with a "?" char and return a constant String, which 
	 * can be set as a constant PreparedStatement.
	 * The usage of PreparedStatements can help to give users/guis a faster respond, but must be
	 * used with caution. You have to set the qeuryString only once with all '?' at the end of the method
	 * and than the values set for the preparedStatement with the exaclty same list of Strings, which
	 * will also be at the end of the method. You also have to set the parameters in the same order as 
	 * you are doing it in getPreparedStatementSQLFragment.
	 * This helps a lot with conditions with many ORs and ANDs.
	 * The currently best rule is to first write down the queryString with all brackets and compare signs
	 * and than adding the values to it in the same order.
	 * 
	 * @return  the preparedStatement sql fragment
	 */
	@Override
	public String getPreparedStatementSQLFragment() {
		String result = null;
		// Quotes are forced on for the moment so the value appears as a quoted literal that the
		// replace below can find. The caller's setting is restored afterwards.
		boolean noQuotes = noValueQuotes;
		this.setNoValueQuotes(false);
		
		result = this.getSQLFragment();

		this.setNoValueQuotes(noQuotes);

		// This is the same value the fragment used, so quoting it again gives exactly the
		// substring that is replaced by '?'.
		String value = getValuesAsList().get(0);
		
		result = result.replace(quoteLiteral(value), "?" );

		return result;
	}
}

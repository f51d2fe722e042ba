/*
 * Builds an SQL predicate fragment comparing a column with a numeric value, in both a literal form
 * and a placeholder form. getSQLFragment produces the literal text,
 * getPreparedStatementSQLFragment swaps the literal for '?', and getValuesAsList supplies the
 * string to bind in its place. getFilteredSQLFragment ignores its reader and returns the plain
 * fragment.
 */
package com.fenvonor.jiveX.general.data.sql;

import com.fenvonor.tools.collect.AttributeReader;

import java.util.ArrayList;
import java.util.List;

/**
 * For generating an SQLPredicate only
 *
 */
public class SQLNumberValue extends SQLSingleValueField
{
	//--- serialVersionUID --------------------------------------------------------------------------------------
	private static final long serialVersionUID = -7404292382271382218L;

	private Number value;
	
	public SQLNumberValue(String dataFieldName, Number value)
	{
		super(dataFieldName);
		setValue(value);
	}

	public SQLNumberValue(String dataFieldName, String operator, Number value)
	{
		super(dataFieldName, operator);
		this.setValue(value);
	}
	
    /**
     * Both getValue and getUnfilteredValue return the number's toString, or null when no value is
     * set.
     */
    public String getValue()
    {
        return value != null ? value.toString() : null;
    }
    
    /* (non-Javadoc)
     * @see com.fenvonor.jiveX.general.data.sql.SQLSingleValueField#getUnfilteredValue()
     */
    public String getUnfilteredValue()
    {
        return value != null ? value.toString() : null;
    }

    public String getFilteredSQLFragment(AttributeReader attributeReader)
    {
        return getSQLFragment();
    }
    
	public String getSQLFragment()
	{
		String currentOperator = operator;
		
		// A null value yields no fragment at all; otherwise the literal is the number's trimmed
		// toString, and blank text also yields null.
		if (value == null)
			return null;
		
		String statementValue = getValue().trim();
		if (statementValue.trim().equals(""))
		{
			return null;
		}
		
		// '*' becomes the SQL wildcard '%'; the marker 'NULL' turns '=' into IS NULL and '!=' into
		// IS NOT NULL with no literal, and '<EMPTY>' becomes empty text.
		statementValue = statementValue.replace('*','%');
		
		if ((statementValue != null) && (statementValue.equals("NULL")))
		{
			if (currentOperator.equals("="))
			{
				statementValue = null;
				currentOperator = "IS NULL";
			}
			else if (currentOperator.equals("!="))
			{
				statementValue = null;
				currentOperator = "IS NOT NULL";
			}
		}
		else if ((statementValue != null) && (statementValue.equals("<EMPTY>")))
		{
			statementValue = "";
		}

		// A non-empty comment is prefixed as an SQL block comment; for example, field age,
		// operator '>' and value 5 give 'age > 5'.
		String commentString = "";
		if (comment != null && !"".equals(comment))
			commentString = " /* " + comment + " */ ";

		return  commentString + 
				dataFieldName + 
				" " + currentOperator + 
				(statementValue != null ? " " + statementValue : "");
	}
	
	public String toString()
	{
		return "DataFieldName: " + dataFieldName + ", operator:  " + operator + ", value " + value;
	}

	/**
	 * @param value The value to set.
	 */
	public void setValue(Number value)
	{
		this.value = value;
	}
	
	@Override
	public List<String> getValuesAsList()
	{
		// Holds one entry for the value, or none when the value is null.
		List<String> valuesList = new ArrayList<String>();
		// A null value adds nothing, so the list has no bind value to pair with a placeholder.
		if (value != null)
			valuesList.add(value.toString());
		return valuesList;
	}	
	
	public String getPreparedStatementSQLFragment()
	{
		String statement = getSQLFragment();
		if (statement != null)
		{
			// Replaces the operator-and-literal text with a placeholder, so 'age > 5' becomes 'age
			// > ?'; the matching bind value comes from getValuesAsList.
			statement = statement.replace(operator + " " + value.toString(), operator + " ?");
		}
		return statement;
	}


}

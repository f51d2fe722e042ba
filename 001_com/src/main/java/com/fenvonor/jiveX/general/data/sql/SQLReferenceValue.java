/*
 * Builds an SQL predicate comparing one column with another column named by
 * destinationDataFieldName, so there is nothing to bind: getValuesAsList is empty and the prepared
 * form equals the plain fragment. The two-argument constructor uses '=', so ('a.id', 'b.aid')
 * gives 'a.id = b.aid'.
 */
package com.fenvonor.jiveX.general.data.sql;

import com.fenvonor.tools.collect.AttributeReader;

import java.util.ArrayList;
import java.util.List;

/**
 * For generating an SQLPredicate only
 *
 */
public class SQLReferenceValue extends SQLSingleValueField
{
	//--- serialVersionUID --------------------------------------------------------------------------------------
	private static final long serialVersionUID = -7404197382171387219L;

	public static final String OPERATOR_LEFT_JOIN = "LEFT JOIN";
	
	private String destinationDataFieldName;
	
	public SQLReferenceValue(String dataFieldName, String destinationDataFieldName)
	{
		this(dataFieldName, "=", destinationDataFieldName);
	}
	
	public SQLReferenceValue(String dataFieldName, String operator, String destinationDataFieldName)
	{
		super(dataFieldName, operator);
		this.destinationDataFieldName = destinationDataFieldName;
	}
	
	public String getSQLFragment()
	{
		String currentOperator = operator;
		
		// A LEFT JOIN operator yields an empty fragment rather than null, while a missing or blank
		// destination yields null.
		if (OPERATOR_LEFT_JOIN.equals(operator))
			return "";
		
		if (destinationDataFieldName == null || destinationDataFieldName.trim().equals(""))
		{
			return null;
		}
				
		// The destination is trimmed but inserted as raw SQL text, not as a literal or a
		// placeholder.
		return  dataFieldName + 
				" " + currentOperator + 
				" " + destinationDataFieldName.trim();
	}
	
	public String getFilteredSQLFragment(AttributeReader attributeReader)
	{
		return getSQLFragment();
	}
	
	public String toString()
	{
		return "DataFieldName: " + dataFieldName + ", operator:  " + operator + ", value: " + destinationDataFieldName;
	}
	
    public String getValue()
    {
        return destinationDataFieldName;
    }

    public String getUnfilteredValue()
    {
        return this.getValue();
    }    
    
	/**
	 * Empty because the right-hand side is a column name, not a value to bind.
	 */
	public List<String> getValuesAsList()
	{
		List<String> list =  new ArrayList<String>(0);
		return list;
	}
	public String getPreparedStatementSQLFragment()
	{
		return getSQLFragment();
	}
}

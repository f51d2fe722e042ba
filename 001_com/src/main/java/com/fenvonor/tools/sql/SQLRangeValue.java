package com.fenvonor.tools.sql;

import com.fenvonor.tools.collect.AttributeReader;

import java.util.Collection;
import java.util.HashSet;

/**
 * SQLRangeValue provides a value field representing both boundaries of a range.<br>
 * This Valuefield does not provide an operator!<br>
 * At least one boundary shall be a valid SQLSingleValueField.<br>
 * This value field does not have a data field name!!
 * 
 *
 */
public class SQLRangeValue implements SQLValueField
{
	private static final long serialVersionUID = 4481703742699963754L;

	private SQLSingleValueField firstValue;
	private SQLSingleValueField secondValue;
	
	private String comment;
	
	public SQLRangeValue(SQLSingleValueField firstValue, SQLSingleValueField secondValue) throws IllegalArgumentException
	{
		if (null == firstValue && null == secondValue)
		{
			throw new IllegalArgumentException("At least one of the values firstValue or secondValue must be <> null");
		}
		
		this.firstValue = firstValue;
		this.secondValue = secondValue;
	}
	
	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	* Data field name is not provided
	* @see com.fenvonor.tools.sql.SQLValueField#hasDataFieldName()
	*/
	public boolean hasDataFieldName()
	{
		return false;
	}

	/**
	 * This method is not supported!!
	* @see com.fenvonor.tools.sql.SQLValueField#getDataFieldName()
	* @throws UnsupportedOperationException
	*/
	public String getDataFieldName()
	{
		throw new UnsupportedOperationException("Method SQLRangeValue.getDataFieldName() is not supported.");
	}
	

	/**
	 * @return the first
	 */
	public SQLSingleValueField getFirstValue() {
		return firstValue;
	}

	/**
	 * @return the second
	 */
	public SQLSingleValueField getSecondValue() {
		return secondValue;
	}

	public String toString()
	{
		String representation= new String("SQLRangeValue - ");

		if (null != firstValue)
		{
			representation = representation.concat("\n    First Value: " + firstValue.toString());
		} 
			
		if (null != this.secondValue)
		{
			representation = representation.concat("\n    Second Value: " + secondValue.toString());
		}
		return(representation);
	}

	public String getSQLFragment()
	{
		return(getFilteredSQLFragment(null));
	}

	public String getFilteredSQLFragment(AttributeReader attributes)
	{
		String sqlFragment = null;
		String fragment1 = null;		
		
		if (firstValue != null)
		{
			fragment1 = firstValue.getFilteredSQLFragment(attributes);
		}
		
		String fragment2 = null;
		if (secondValue != null)
		{
			fragment2 = secondValue.getFilteredSQLFragment(attributes);
		}
			
		if (fragment1 != null)
		{
			sqlFragment = fragment1;
			if (fragment2!=null)
			{
				sqlFragment += " AND " + fragment2;
			}
		}
		else if (fragment2!= null)
		{
			sqlFragment = fragment2;
		}

		// Neither boundary yields a fragment, so suppress the query
		if (sqlFragment == null)
		{
			return(null);
		}

		String commentStr = "";
		try
		{				
			if (comment != null && !"".equals(comment))
			{
				commentStr = " /* " + comment + " */ ";
			}
		}
		catch(IllegalArgumentException ill)
		{
			throw ill;
		}
 
		return(commentStr + sqlFragment);

	}

	public Collection<String> getDatabaseFields()
	{
		HashSet<String> dbfields= new HashSet<String>();
		try
		{	
			if (firstValue != null)
			{
				dbfields.add(firstValue.getDataFieldName());
			}
		}
		catch(IllegalArgumentException ill)
		{
			throw ill;
		}
		try
		{
			if (secondValue!= null)
			{
				dbfields.add(secondValue.getDataFieldName());
			}
			return(dbfields);
		}
		catch(IllegalArgumentException ill)
		{
			throw ill;
		}
	}
}

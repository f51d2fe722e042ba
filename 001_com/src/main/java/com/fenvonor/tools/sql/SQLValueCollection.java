/*
 * Combines child value fields into a single condition that all of them must meet, joining their
 * fragments with AND. getFilteredSQLFragment collects each child's fragment for the given
 * attributes, skips nulls, and wraps two or more fragments in parentheses; getSQLFragment is the
 * same call with null attributes. Because it implements SQLValueField itself, collections, lists
 * and ranges can nest inside one another. It has no data field name, so getDataFieldName throws.
 */
package com.fenvonor.tools.sql;

import com.fenvonor.tools.collect.AttributeReader;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

/**
 * SQLValueCollection is a collection of SQLValueFields. It implements the
 * interface SQLValueField to keep the composite pattern capabilities. Used for
 * AND-concatenation
 * 
 *
 */
public class SQLValueCollection implements SQLValueField
{
	private static final long serialVersionUID = -1546532186487L;
    
	private Vector<SQLValueField>	values= new Vector<SQLValueField>();
	
	private String comment; 

	/**
	 * A null vector is refused; otherwise the given vector is stored as is, so the caller and this
	 * object share it.
	 */
	public SQLValueCollection(Vector<SQLValueField> values) throws IllegalArgumentException
	{
		if (null==values)
		{
			throw new IllegalArgumentException("Value shall not be null");
		}
		else
		{
			this.values= values;
		}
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
		throw new UnsupportedOperationException("Method SQLValueCollection.getDataFieldName() is not supported.");
	}
	
	public SQLValueCollection()
	{
		this.values= new Vector<SQLValueField>();
	}

	public void addValue(SQLValueField value)
	{
		this.values.add(value);
	}

	
	public SQLValueField getValue(int index)
	{
		// Vector.elementAt throws ArrayIndexOutOfBoundsException for an index outside 0 to size
		// minus one.
		return this.values.elementAt(index);
	}
	
	public Vector<SQLValueField> getValues()
	{
		// This is the same vector the object works on, not a copy.
		return this.values;
	}

	public String toString()
	{
		StringBuffer representation= new StringBuffer();
		try
		{
			representation.append("SQLValueCollection - ");
			if (values.size()==0)
			{
				representation.append("no values");
			}
		}
		catch(IllegalArgumentException ill)
		{
			throw ill;			
		}

		try
		{
			for(int i= 0; i<values.size(); i++)
			{
				if (i>0)
					representation.append(" ");
				representation.append(values.elementAt(i).toString());
			}
		}
		catch(IllegalArgumentException ill)
		{
			throw ill;			
		}
		return(representation.toString());

	}

	public String getSQLFragment()
	{
		return(getFilteredSQLFragment(null));
	}

	public String getFilteredSQLFragment(AttributeReader attributes)
	{
		StringBuffer sqlFragment= new StringBuffer();
		Vector<String> sqlFragments = new Vector<String>();
		Iterator<SQLValueField> itor= values.iterator();

		while(itor.hasNext())
		{
			// Children that return null, such as a number value without a value, are left out
			// rather than producing an empty AND term.
			String fragment= itor.next().getFilteredSQLFragment(attributes);
			try
			{
				if (null!=fragment)
				{
					sqlFragments.add(fragment);
				}
			}
			catch(IllegalArgumentException ill)
			{
				throw ill;
			}
		}
		try
		{
			// A comment only appears when there is output to attach it to.
			if (comment != null && !"".equals(comment) && sqlFragments.size()>0)
				sqlFragment.append(" /* ").append(comment).append(" */ ");

			if (sqlFragments.size()>0)
			{
				sqlFragment.append(sqlFragments.get(0));
				if (sqlFragments.size()>1)
				{
					sqlFragment.insert(0, "(");
					for(int i=1; i< sqlFragments.size(); i++)
					{
						sqlFragment.append(" AND ");
						sqlFragment.append(sqlFragments.get(i));
					}
					sqlFragment.append(")");
				}
			}
		}
		catch(IllegalArgumentException ill)
		{
			throw ill;
		}
		try
		{
			// An empty buffer yields null, so a parent collection or list drops this branch.
			if (sqlFragment.length()>0)
			{
				return(sqlFragment.toString());
			}
			else
			{
				return(null);
			}
		}
		catch(IllegalArgumentException ill)
		{
			throw ill;
		}

	}

	public Collection<String> getDatabaseFields()
	{
		// Duplicates from different children collapse because a set is used.
		HashSet<String> dbfields= new HashSet<String>();
		Iterator<SQLValueField> itor= this.values.iterator();
		try
		{
			while(itor.hasNext())
			{
				SQLValueField valueField= itor.next();
				dbfields.addAll(valueField.getDatabaseFields());
			}
			return(dbfields);
		}
		catch(IllegalArgumentException ill)
		{
			throw ill;
		}
	}
}

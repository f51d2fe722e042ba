/*
 * Pairs a value used in SQL with a text for display, and bases equality and hashing on the SQL
 * value alone, so two elements with different display texts count as equal; an element also equals
 * a String holding the same SQL value.
 */
package com.fenvonor.jiveX.tools.swing.conditions;

import java.io.Serializable;

public class ConditionEditorElement implements Serializable
	{
	private static final long serialVersionUID = -7532904583114934173L;
	
	public String sqlValue;
	public String diaplayValue;
	
	public ConditionEditorElement()
		{
		this(null, null);
		}
	
	public ConditionEditorElement(String sql, String display)
		{
		sqlValue = sql;
		diaplayValue = display;
		}

	@Override
	public int hashCode()
		{
		final int prime = 31;
		int result = 1;
		// Only sqlValue feeds the hash, matching equals; a null one gives 31 * 1 + 0 = 31.
		result = prime * result + ((sqlValue == null) ? 0 : sqlValue.hashCode());
		return result;
		}

	@Override
	public boolean equals(Object obj)
		{
		if (this == obj)
			return true;
		if (obj instanceof ConditionEditorElement)
			{
			ConditionEditorElement other = (ConditionEditorElement)obj;
			// Two null SQL values match; a null here against a non-null one does not.
			if (sqlValue != null)
				return sqlValue.equals(other.sqlValue);
			else if (other.sqlValue != null)
				return false;
			return true;
			}
		if (obj instanceof String)
			return ((String)obj).equals(sqlValue);
		return false;
		}

	@Override
	public String toString()
		{
		StringBuilder builder = new StringBuilder();
		builder.append("ConditionEditorElement [");
		builder.append("sqlValue=");
		builder.append(sqlValue);
		builder.append("]");
		return builder.toString();
		}
	}

/*
 * Builds a merge key by summing the hash codes of the configured key columns, so equal key values
 * yield equal keys.
 */
package com.fenvonor.jiveX.tools.database.merger;

import com.fenvonor.jiveX.general.data.pojo.DatabaseBaseData;
import com.fenvonor.tools.lang.StringTool;

import java.util.List;

public class DefaultMergeHashOperation<T extends DatabaseBaseData> implements MergeHashOperation<T>
{
	private final List<String> keyColumnNames;
	
	public DefaultMergeHashOperation(List<String> keyColumnNames)
	{
		this.keyColumnNames = keyColumnNames;
	}
	
	@Override
	public int hash(T resource)
	{
		int result = 1;
		for (String keyColumnName : keyColumnNames)
		{
			Object keyColumnValue;
			if ("patientsName".equals(keyColumnName))
			{
				// Only this column is passed through StringTool.replaceCircumflexesAndTrim before
				// hashing, and its value must be a String or the cast throws.
				keyColumnValue = StringTool.replaceCircumflexesAndTrim((String) resource.getValue(keyColumnName));
			}
			else
			{
				keyColumnValue = resource.getValue(keyColumnName);
			}
			// A null value adds 1; example: one value hashing to 3 and one null give 1+3+1 = 5,
			// and int addition wraps on overflow.
			result += keyColumnValue != null ? keyColumnValue.hashCode() : 1;
		}
		return result;
	}
}

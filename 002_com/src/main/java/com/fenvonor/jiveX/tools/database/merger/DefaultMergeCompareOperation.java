/*
 * Picks which of two records to keep by walking the configured columns in order and stopping at
 * the first column that decides. A null on one side makes the other record win. Comparable values
 * go to the larger one, ties or non-comparable values move on to the next column, and a full tie
 * keeps master.
 */
package com.fenvonor.jiveX.tools.database.merger;

import com.fenvonor.jiveX.general.data.pojo.DatabaseBaseData;

import java.util.List;

public class DefaultMergeCompareOperation<T extends DatabaseBaseData> implements MergeCompareOperation<T>
{
	private final List<String> compareColumnNames;
	
	public DefaultMergeCompareOperation(List<String> compareColumnNames)
	{
		this.compareColumnNames = compareColumnNames;
	}
	
	@Override
	public T compare(T masterResource, T slaveResource)
	{
		for (String compareColumnName : compareColumnNames)
		{
			Object masterValue = masterResource.getValue(compareColumnName);
			Object slaveValue = slaveResource.getValue(compareColumnName);
			
			// Both values null ends the walk at once and keeps master, so columns later in the
			// list are never consulted.
			if (masterValue == null && slaveValue == null)
			{
				return masterResource;
			}
			else if (masterValue == null)
			{
				return slaveResource;
			}
			else if (slaveValue == null)
			{
				return masterResource;
			}
			else if (masterValue instanceof Comparable)
			{
				// Example: master 5, slave 7 gives a negative result, so slave wins; master 7,
				// slave 7 gives 0 and the next column decides.
				int compareResult = ((Comparable<Object>)masterValue).compareTo(slaveValue);
				if (compareResult != 0)
				{
					return compareResult > 0 ? masterResource : slaveResource;
				}
			}
			else
			{
				continue;
			}
		}
		return masterResource;
	}
}

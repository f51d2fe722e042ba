/*
 * Binds ResourceMerger to the column-driven hash and compare operations, built from the key list
 * and the compare list.
 */
package com.fenvonor.jiveX.tools.database.merger;

import com.fenvonor.jiveX.general.data.pojo.DatabaseBaseData;

import java.util.List;

public class DefaultResourceMerger<T extends DatabaseBaseData> extends ResourceMerger<T>
{
	public DefaultResourceMerger(List<String> keyColumnNames, List<String> compareColumnNames)
	{
		super(new DefaultMergeHashOperation<T>(keyColumnNames), new DefaultMergeCompareOperation<T>(compareColumnNames));
	}
}

/*
 * Sorts text modules: type ALL comes first, then GROUP, then every other type. Modules of the same
 * rank are ordered by ascending order number, and equal ranks and order numbers compare as 0.
 */
package com.fenvonor.jiveX.tools.result.textModule;

import java.util.Comparator;

public class TextModuleComparator implements Comparator
{
	private static int typeRank(String type)
	{
		// Any type other than ALL or GROUP, including null, gets rank 2.
		int rank = 2;
		if(TextModuleStore.TYPE_ALL.equals(type))
		{
			rank = 0;
		}
		else if(TextModuleStore.TYPE_GROUP.equals(type))
		{
			rank = 1;
		}
		return rank;
	}

	@Override
	public int compare(Object o1, Object o2)
	{
		TextModule bm1 = (TextModule)o1;
		TextModule bm2 = (TextModule)o2;

		int tr1 = typeRank(bm1.getType());
		int tr2 = typeRank(bm2.getType());

		if(tr1 > tr2)
		{
			return 1;
		}
		else if(tr1 < tr2)
		{
			return -1;
		}
		else
		{
			int sort1 = bm1.getOrderNo();
			int sort2 = bm2.getOrderNo();
			if(sort1 > sort2)
			{
				return 1;
			}
			else if(sort1 < sort2)
			{
				return -1;
			}
		}
		return 0;
	}
}

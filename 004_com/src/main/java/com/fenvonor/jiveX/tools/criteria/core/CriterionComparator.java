/*
 * Orders CriterionResolver entries by the name each one resolves to in the shared data list,
 * ignoring case: 'abc' against 'ABD' compares 'ABC' with 'ABD' and gives a negative result.
 */
package com.fenvonor.jiveX.tools.criteria.core;

import com.fenvonor.dicomTk.criteria.CriterionNotFoundException;
import com.fenvonor.jiveX.general.criteria.CriterionResolver;
import com.fenvonor.jiveX.general.criteria.manager.CriteriaDataList;
import com.fenvonor.tools.lang.StringTool;

import java.util.Comparator;

public class CriterionComparator implements Comparator< CriterionResolver >
{
	@Override
	public int compare( CriterionResolver first, CriterionResolver second )
	{
		try
		{
			CriteriaDataList dataList = CriteriaDataHolder.getInstance().getDataList();
			String firstName = first.resolve( dataList ).getName();
			String secondName = second.resolve( dataList ).getName();

			// An undefined name on either side, or a criterion that cannot be resolved, makes the
			// pair compare as equal (0).
			if( StringTool.isDefined( firstName ) && StringTool.isDefined( secondName ) )
			{
				return first.resolve( dataList ).getName().toUpperCase().compareTo( second.resolve( dataList ).getName().toUpperCase() );
			}
			else
			{
				return 0;
			}
		}
		catch( CriterionNotFoundException e )
		{
			return 0;
		}
	}
}

package com.fenvonor.jiveX.general.criteria;

import com.fenvonor.jiveX.tools.criteria.sorting.CriteriaSession;
import com.fenvonor.jiveX.general.criteria.manager.CriteriaDataList;
import com.fenvonor.dicomTk.criteria.CriterionNotFoundException;
import com.fenvonor.tools.lang.StringTool;

import java.util.Comparator;

/**
 * Compares two {@link CriterionResolver} by the names of their resolved criteria.
 */
public class CriterionResolverComparator implements Comparator<CriterionResolver>
{
	/**
	 * Compare method.
	 * @param resolver1 First resolver that should be compared
	 * @param resolver2 Second resolver that should be compared.
	 * @return 0 if criteria alias is not set or the equal, -1 or 1 if one is greater the other.
	 */
	@Override

	public int compare(CriterionResolver resolver1, CriterionResolver resolver2)
	{
		try
        {
	        // One mediator is fetched per comparison and used for every resolve below.
	        CriteriaDataList abMediator = CriteriaSession.getInstance().getDataList();
	        String aliasFirst = resolver1.resolve(abMediator).getName();
	        String aliasSecond = resolver2.resolve(abMediator).getName();
	        // A missing alias on either side makes the pair compare as equal to anything.
	        if(!StringTool.isDefined(aliasFirst) || !StringTool.isDefined(aliasSecond)) return 0;
	        // Upper-casing makes the order ignore case, so "mr" and "MR" give 0.
	        return resolver1.resolve(abMediator).getName().toUpperCase().compareTo(resolver2.resolve(abMediator).getName().toUpperCase());
        }
        catch (CriterionNotFoundException e)
        {
        	// An unresolvable UUID also compares as equal instead of propagating the exception.
        	return 0;
        }
	}
		
}

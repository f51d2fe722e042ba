/*
 * Orders CriterionResolver objects by the names they resolve to in the current session's data
 * list, ignoring case by comparing the upper-case forms of those names.
 */
package com.fenvonor.jiveX.tools.criteria.sorting;

import com.fenvonor.dicomTk.criteria.CriterionNotFoundException;
import com.fenvonor.jiveX.general.criteria.CriterionResolver;
import com.fenvonor.jiveX.general.criteria.manager.CriteriaDataList;
import com.fenvonor.tools.lang.StringTool;

import java.util.Comparator;

public class CriterionComparator implements Comparator<CriterionResolver>
{
    @Override
    public int compare(final CriterionResolver object1, final CriterionResolver object2)
    {
        try
        {
            final CriteriaDataList dataList = CriteriaSession.getInstance().getDataList();

            String criterion1 = object1.resolve(dataList).getName();

            String criterion2 = object2.resolve(dataList).getName();

            // If either name is not defined according to StringTool.isDefined, or either lookup
            // throws CriterionNotFoundException, the pair counts as equal. For "beta" against
            // "Alpha", "BETA".compareTo("ALPHA") is positive, so Alpha sorts first.
            if (!StringTool.isDefined(criterion1) || !StringTool.isDefined(criterion2))
            {
                return 0;
            }

            criterion1 = object1.resolve(dataList).getName().toUpperCase();

            criterion2 = object2.resolve(dataList).getName().toUpperCase();

            return criterion1.compareTo(criterion2);
        }
        catch (final CriterionNotFoundException e)
        {
            return 0;
        }
    }
}

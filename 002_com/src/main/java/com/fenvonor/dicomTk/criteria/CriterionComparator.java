package com.fenvonor.dicomTk.criteria;

import java.util.Comparator;

/**
 * Provides a comparator for criteria based on their names.
 * Criteria will be sorted by the criteria name alphabetically.
 */
public class CriterionComparator implements Comparator<Criterion>
{
	@Override
	public int compare ( Criterion o1, Criterion o2 )
	{
		// Compare criteria names
		String criteriaName = o1.getName ();
		String criteriaName2 = o2.getName ();

		// A null name throws. String.compareTo compares UTF-16 code units, so the order is
		// case-sensitive: "Z" comes before "a".
		return criteriaName.compareTo ( criteriaName2 );

	}

}

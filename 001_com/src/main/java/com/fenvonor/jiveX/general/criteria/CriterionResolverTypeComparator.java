package com.fenvonor.jiveX.general.criteria;

import java.util.Comparator;

/**
 * Comparator of {@link CriterionResolver} implementations, ordering
 * {@link CriterionResolverAdapter} instances before
 * {@link CriterionResolverImpl} instances.
 */
public class CriterionResolverTypeComparator implements
		Comparator<CriterionResolver> {

	public int compare(CriterionResolver firstResolver,
			CriterionResolver secondResolver) {
		// Only the adapter/impl pair is ordered. Every other pair compares as 0, so a stable sort
		// keeps the original order within each group.
		if (firstResolver.getClass() == secondResolver.getClass()) {
			return 0;
		} else if (firstResolver instanceof CriterionResolverAdapter
				&& secondResolver instanceof CriterionResolverImpl) {
			return -1;
		} else if (secondResolver instanceof CriterionResolverAdapter
				&& firstResolver instanceof CriterionResolverImpl) {
			return 1;
		} else // other combinations are considered equal
			return 0;
	}
}

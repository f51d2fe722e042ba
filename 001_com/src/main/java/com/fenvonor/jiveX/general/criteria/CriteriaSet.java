package com.fenvonor.jiveX.general.criteria;

import java.util.List;

/**
 * Offers a set (i.e. the criteria list) of stored criteria {@link CriterionResolver}
 */
public interface CriteriaSet extends Comparable {

	/**
	 * Get the list of stored criteria {@link CriterionResolver}
	 * 
	 * @return list of stored criteria {@link CriterionResolver}
	 */
	public List<CriterionResolver> getCriteriaList();

}

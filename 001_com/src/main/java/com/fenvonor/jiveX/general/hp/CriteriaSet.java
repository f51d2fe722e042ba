package com.fenvonor.jiveX.general.hp;

import java.util.List;

/**
 * <p>
 * Interface for all classes which holds a set of criteria.
 */
public interface CriteriaSet extends Comparable
{
	/**
	 * Returns a list of criteria
	 * 
	 * @return A list of Criterion
	 */
	List<CriterionResolver> getCriteriaList();	

}

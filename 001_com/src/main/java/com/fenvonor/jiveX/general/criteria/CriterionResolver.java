package com.fenvonor.jiveX.general.criteria;

import com.fenvonor.dicomTk.criteria.CriterionNotFoundException;
import com.fenvonor.dicomTk.criteria.Criterion;
import com.fenvonor.jiveX.general.criteria.manager.CriteriaDataList;

import java.io.Serializable;
import java.util.UUID;

/**
 * <p>
 * Instance, which connects the references within the user interface with
 * criteria within the {@link CriteriaDataList}
 * </p>
 */
public interface CriterionResolver extends Serializable {

	/**
	 * Get naming / aliasing within user interface
	 * 
	 * @param manager
	 *            The criteria data list
	 * @return UI alias
	 */
	public String getAlias(CriteriaDataList manager);

	/**
	 * Identifies, whether the criterion is negated.
	 * 
	 * @return <code>true</code> if the criterion should be negated
	 */
	public boolean isNegated();

	/**
	 * Set the negation of the related criterion
	 * 
	 * @param negate
	 *            negation flag
	 */
	public void setNegated(boolean negate);

	/**
	 * Resolve the applied {@link Criterion} from the given criteria data list.
	 * 
	 * @param criterionDataList
	 *            The criteria data list
	 * @return {@link Criterion}
	 * @throws CriterionNotFoundException
	 *             in case the criterion was not identifiable in criteria data
	 *             list
	 */
	public Criterion resolve(CriteriaDataList criterionDataList)
			throws CriterionNotFoundException;

	/**
	 * Key of the criterion. CriterionResolverImpl uses it to look up the criterion in the
	 * CriteriaDataList, and SeriesCriteria writes it as the uid attribute. Implementations' copy()
	 * keep the same UUID, so a copy refers to the same criterion.
	 */
	public UUID getUUID();
	
	/**
	 * Copy the implementation of {@link CriterionResolver}
	 * @return new fresh instance of {@link CriterionResolver}
	 */
	public CriterionResolver copy();

}

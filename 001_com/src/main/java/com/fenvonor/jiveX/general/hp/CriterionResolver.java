package com.fenvonor.jiveX.general.hp;

import com.fenvonor.jiveX.general.criteria.manager.CriteriaDataList;
import com.fenvonor.jiveX.general.criteria.Criterion;

import java.io.Serializable;
import java.util.UUID;

/**
 * Resolves a given criterion UID to the corresponding native criterion.
 */
public interface CriterionResolver extends Serializable
{
	/**
	 * The alias if the first criterion behind this criterion resolver. If the 
	 * criterion is not present, then the standard name for not available is returned.
	 *
	 * @return	The name of the criterion if defined. Otherwise, the not avilable string is returned.
	 */
	public String getAlias(CriteriaDataList abMediator);
	
	/**
	 * The set mode of negation to this criterion. 
	 * 
	 * @return		True if criterion is negated, false otherwise.
	 */
	public boolean isNegated();
	
	/**
	 * The UUID of this criterion resolver itself.
	 * 
	 * @return	The UUID of this criterion resolver.
	 */
	public UUID getUUID();
	
	/**
	 * Sets the flag to negate the resolver.
	 * 
	 * @param isNegated	True if the criterion is negated, false otherwise.
	 */
	public void setNegated(boolean isNegated);
	
	/**
	 * Actually resolves the first corresponding criterion of this resolver.
	 * If the criterion is negated, then it will be wrapped with a NOT operator.
	 *
	 * @return	A criterion with the present UUID and criterion set.
	 */
	public Criterion resolve(CriteriaDataList abMediator) throws CriterionNotFoundException;
	
    /**
     * @return A new instance of the resolver that is identical
     */
    public CriterionResolver copy();
}

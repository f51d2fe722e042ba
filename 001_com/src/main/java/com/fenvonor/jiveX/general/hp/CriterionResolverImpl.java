package com.fenvonor.jiveX.general.hp;

import com.fenvonor.jiveX.general.criteria.manager.CriteriaDataList;
import com.fenvonor.jiveX.general.criteria.CompositeCriterionNOT;
import com.fenvonor.jiveX.general.criteria.Criterion;

import java.util.UUID;

/**
 * Class, which resolves a given criterion UID to the corresponding native criterion.
 */
public class CriterionResolverImpl implements CriterionResolver
{
	/**
	 * A fixed serialVersionUID keeps serialized resolvers readable while the field layout stays
	 * the same.
	 */
	private static final long serialVersionUID = -9108853453877880870L;
    /** This is the UUID of the criterion */
	private UUID uuid;
	/** Indicates whether the resolved criterion is negated */
	private boolean isNegated = false;
	
	/**
	 * Creates an instance of the default implementation of the criterion resolver.
	 * 
	 * @param uuid The UUID of a criterion, the resolver should reference to
	 * @param isNegated True, if the referenced criterion is negated
	 */
	public CriterionResolverImpl(UUID uuid, Boolean isNegated)
	{
		this.uuid = uuid;
		// The Boolean is unboxed here, so null throws NullPointerException.
		this.isNegated = isNegated;
	}
	
	/** {@inheritDoc} */
	@Override
	public boolean isNegated()
	{
		return isNegated;
	}
	
	/** {@inheritDoc} */
	@Override
	public UUID getUUID()
    {
    	return uuid;
    }
	
	/** {@inheritDoc} */
	@Override
	public void setNegated(boolean isNegated)
	{
		this.isNegated = isNegated;
	}
	
	/** {@inheritDoc} */
	@Override
	public String getAlias(CriteriaDataList abMediator)
	{
		try
        {
	        // A negated resolver's NOT wrapper takes the child's name, so the alias is the same
	        // either way.
	        return this.resolve(abMediator).getCriteriaName();
        }
        catch (CriterionNotFoundException e)
        {
        	// A missing criterion yields the literal "Not found" instead of an exception.
        	return "Not found";
        }
	}
	
	/**
	 * Compares two criteria for equality.
	 * 
	 * @param obj Has to be an instance of criterion reference. If equality
	 * is not given, then false is returned.
	 */
	@Override
	public boolean equals(Object obj)
	{
		boolean result = false;
		if(false == (obj instanceof CriterionResolverImpl)) return result;
		CriterionResolverImpl other = (CriterionResolverImpl)obj;
		// Only the UUID decides equality; the negation flag is not compared.
		if(uuid.equals(other.getUUID())) result = true;
		return result;
	}

	/**
	 * Returns the reference criterion UUID's string representation.
	 */
	@Override
	public String toString()
	{
		return "[ resolver:"+ uuid + "]";
	}
	
	/** {@inheritDoc} */
	@Override
	public Criterion resolve(CriteriaDataList abMediator) throws CriterionNotFoundException
	{
    	Criterion crit = abMediator.getByUID(uuid);
    	// A null lookup result is reported as not found.
    	if(null == crit)
    	{
    	    throw new CriterionNotFoundException("Criterion with uid: "+ uuid +" not found.");
    	}
    	
    	// create a temp negated representation
    	if(isNegated)
    	{
    	    // The flags are read before wrapping and copied onto the wrapper, which is built from
    	    // alias and child only.
    	    boolean isPublished = crit.isPublished();
    	    boolean isVisibleForUser = crit.isVisibleForUser();
    	    // The wrapper gets a new random UUID on every call, so it never equals the stored
    	    // criterion's UUID.
    	    crit = new CompositeCriterionNOT(crit.getCriteriaName(), crit);
    	    crit.setPublished(isPublished);
    	    crit.setVisibleForUser(isVisibleForUser);
    	}
    	
    	return crit;
	}

	/**
	 * Generates a hash code from the uuid hash code and the negate flag.
	 */
	@Override
	public int hashCode()
	{
		int hash = 1;
		// Like equals, only the UUID is used; the negation flag is not.
		hash = hash * 13 + this.uuid.hashCode();
		return hash;
	}
	
    /** {@inheritDoc} */
    @Override
    public CriterionResolver copy()
    {
        return new CriterionResolverImpl(this.uuid, this.isNegated);
    }
}

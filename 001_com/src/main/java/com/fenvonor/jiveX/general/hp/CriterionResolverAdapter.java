package com.fenvonor.jiveX.general.hp;

import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.jiveX.general.criteria.manager.CriteriaDataList;
import com.fenvonor.jiveX.general.criteria.AtomicCriterion;
import com.fenvonor.jiveX.general.criteria.Criterion;
import com.fenvonor.jiveX.general.criteria.CriterionType;
import com.fenvonor.jiveX.general.operator.Operations;

import java.util.UUID;

/**
 * Represents an adapter between an old criterion given as a type and value
 * string pair and the criteria driven system.
 */
public class CriterionResolverAdapter implements CriterionResolver
{
	/**
	 * A fixed serialVersionUID keeps serialized adapters readable while the field layout stays the
	 * same.
	 */
	private static final long serialVersionUID = 3762896605655675365L;
	/** Holds the UUID of the adapter */
    private UUID uuid;
    /** The old criterion type string, like modality */
    private String oldCriterionType = "";
    /** The old criterion value string, like mr */
    private String oldCriterionValue = "";
    /** The constant for modality key */
    private static final String MODALITY = "modality";
    /** The constant for study description key */
    private static final String STUDY_DESCRIPTION = "Study Description";
    
	/**
	 * Creates an instance of a CriterionResolverAdapter.
	 * 
	 * @param uuid The UID that is used as the UID of the criterion
	 * @param type The old criterion type string
	 * @param value The old criterion value string 
	 */
	public CriterionResolverAdapter(UUID uuid, String type, String value)
	{
		// Values are stored as given, so the "" defaults do not guard against null. A null type or
		// value makes hashCode throw.
		this.uuid = uuid;
		this.oldCriterionType = type;
		this.oldCriterionValue = value;
	}

	/** Adapter does not support negation */
	@Override
	public boolean isNegated()
    {
		// Always false, and setNegated ignores calls, so an adapter never resolves to a NOT
		// wrapper.
		return false;
    }

	/**
	 * @return The criterion alias
	 */
	@Override
	public String getAlias(CriteriaDataList abMediator)
    {
		// The mediator is unused. A type equal to the modality tag name, ignoring case, with value
		// "MR" gives "modality = MR". Any other type is labelled as study description.
		return getOldCriterionType().equalsIgnoreCase(DicomTagNames.TAG_modality.toString()) ?
				MODALITY +" = " + oldCriterionValue : STUDY_DESCRIPTION +" = " + oldCriterionValue;			
    }

	/**
	 * @return The UUID of the CriterionResolverAdapter
	 */
	@Override
	public UUID getUUID()
    {
	    return this.uuid;
    }

	/** Adapter does not support negation */
	@Override
	public void setNegated(boolean isNegated)
    {
		// Do nothing
    }

	/**
	 * @return The old criterion type string like modality
	 */
	public String getOldCriterionType()
	{
		return oldCriterionType;
	}
	
	/**
	 * @return The old criterion value string like mr
	 */
	public String getOldCriterionValue()
	{
		return oldCriterionValue;
	}

	/**
	 * @param oldCriterionValue The old criterion value string like mr
	 */
	public void setOldCriterionValue(String oldCriterionValue)
	{
		this.oldCriterionValue = oldCriterionValue;
	}

	/**
	 * Evaluates adapter criterion
	 * @param abMediator ab mediator to resolve criterion
	 * @return criterion
	 */
	@Override
	public Criterion resolve(CriteriaDataList abMediator) throws CriterionNotFoundException
    {
    	// Builds a new atomic criterion on every call and never throws CriterionNotFoundException.
    	AtomicCriterion adapterCriterion = new AtomicCriterion(this.oldCriterionType, Operations.CRITERION_ADAPTER_OPERATOR, this.oldCriterionValue);
    	// The type is forced to HP selection whatever the old type string was.
    	adapterCriterion.setType(CriterionType.HP_SELECTION);
    	  	
    	return adapterCriterion;	
    }
	
	/**
	 * Compares two criteria if they define the same criterion.
	 * @param obj Has to be an instance of {@link CriterionResolverAdapter}
	 * @return True if the same, false otherwise.
	 */
	@Override
	public boolean equals(Object obj)
	{
		boolean result = false;
		// Also false for null.
		if(false == (obj instanceof CriterionResolverAdapter)) return result;
		CriterionResolverAdapter other = (CriterionResolverAdapter)obj;
		// The same UUID is enough for equality, even if type and value differ.
		if(uuid.equals(other.getUUID())) return true;
		// The type is compared with case, the value without case.
		if(  false == oldCriterionType.equals( other.getOldCriterionType() ) ||
			 false == oldCriterionValue.equalsIgnoreCase( other.getOldCriterionValue() ) ) return result;
		result = true;
		return result;
	}

	/**
	 * Generates a hash code from the old criterion type and value.
	 * @return The hash code of this criterion resolver.
	 */
	@Override
	public int hashCode()
	{
		int hash = 1;
		// Only type and value count. With string hashes t and v the result is (11 + t) * 7 + v.
		hash = hash * 11 + this.oldCriterionType.hashCode();
		hash = hash * 7 + this.oldCriterionValue.hashCode();
		return hash;
	}
	
    /** {@inheritDoc} */
    @Override
    public CriterionResolver copy()
    {
        // Keeps the same UUID, so the copy equals the original.
        return new CriterionResolverAdapter(this.uuid, this.oldCriterionType, this.oldCriterionValue);
    }
}

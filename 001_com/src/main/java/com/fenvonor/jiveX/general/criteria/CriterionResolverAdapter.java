/*
 * Wraps a legacy criterion, given as a type name and a value and identified by a UUID, behind the
 * CriterionResolver interface. It builds the criterion itself instead of looking it up, so
 * getAlias and resolve ignore the criteria data list passed to them, and it never reports
 * negation. Two instances are equal if they share a UUID, or if they have the same type and values
 * that match regardless of case.
 */
package com.fenvonor.jiveX.general.criteria;

import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.criteria.AtomicCriterion;
import com.fenvonor.dicomTk.criteria.CriterionNotFoundException;
import com.fenvonor.dicomTk.criteria.Criterion;
import com.fenvonor.dicomTk.criteria.CriterionType;
import com.fenvonor.jiveX.general.criteria.manager.CriteriaDataList;
import com.fenvonor.tools.compare.Operator;

import java.util.UUID;

/**
 * Old legacy implementation of criteria resolver 
 */
public class CriterionResolverAdapter implements CriterionResolver {
    private static final long serialVersionUID = 3762896605655675365L;

    private UUID uuid;

    /**
     * The only constructor always overwrites these defaults.
     */
    private String oldCriterionType = "";

    private String oldCriterionValue = "";
    
    private static final String MODALITY = "modality";
    private static final String STUDY_DESCRIPTION = "Study Description";
    

    /**
     * Creates a resolver for a legacy criterion given by type and value.
     */
    public CriterionResolverAdapter(UUID uuid, String oldCriterionType, String oldCriterionValue) {
        this.uuid = uuid;
        this.oldCriterionType = oldCriterionType;
        this.oldCriterionValue = oldCriterionValue;
    }

    /**
     * Negation is not supported: this always returns false, and setNegated does nothing.
     */
    public boolean isNegated() {
        return false;
    }    
    
    public String getAlias(CriteriaDataList manager) {
    	String alias = "";
    	String value = "";
		// Only the modality tag, matched ignoring case, gets its own label; any other type is
		// shown as a study description, so value CT gives modality = CT or Study Description = CT.
		if(oldCriterionType.equalsIgnoreCase(DicomTagNames.TAG_modality.toString())) {
			alias = MODALITY;
		}else{
			alias = STUDY_DESCRIPTION;
		}			
		value = alias + " = "+oldCriterionValue;
		
        return value;
    }
    

    public UUID getUUID() {
        return uuid;
    }

    public void setNegated(boolean negate) {
    }
	

    public String getOldCriterionType() {
		return oldCriterionType;
	}

	public String getOldCriterionValue() {
		return oldCriterionValue;
	}
	

	public void setOldCriterionValue(String oldCriterionValue) {
		this.oldCriterionValue = oldCriterionValue;
	}

	public Criterion resolve(CriteriaDataList manager)
    		throws CriterionNotFoundException {
		
    	// Builds a new criterion on each call, so it never throws CriterionNotFoundException.
    	AtomicCriterion atomCriterion = new AtomicCriterion(oldCriterionType, Operator.CRITERION_ADAPTER_OPERATOR, oldCriterionValue);
    	atomCriterion.setType(CriterionType.HP_SELECTION);
        return atomCriterion;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof CriterionResolverAdapter)) {
            return false;
        }
        
        CriterionResolverAdapter adapter = (CriterionResolverAdapter) obj;
        if (uuid.equals(adapter.getUUID()))
        	return true;
        else {
        	// The type must match exactly while the value ignores case, so CT and ct with the same
        	// type are equal even under different UUIDs.
        	return ( oldCriterionType.equals(adapter.getOldCriterionType()) &&
        			oldCriterionValue.equalsIgnoreCase(adapter.getOldCriterionValue())? 
        					true : 
        						false);
        }
    }

	@Override
	public int hashCode() {
		int hash = 1;
		
		// Only the type is hashed: equals also holds for the same UUID with another value, and
		// compares the value ignoring case.
		hash = hash *11 + oldCriterionType.hashCode();
		return hash;		
	}

	@Override
	public CriterionResolver copy() {
		// The copy shares the UUID and the immutable strings, so it equals this instance.
		return new CriterionResolverAdapter(uuid,oldCriterionType,oldCriterionValue);
	}

	@Override
	public String toString() {
		return "['"+oldCriterionType+"' matches '"+oldCriterionValue+"']";
	}    

}

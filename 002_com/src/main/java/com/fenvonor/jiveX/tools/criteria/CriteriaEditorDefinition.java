/*
 * Maps each criterion type to a CriteriaEditorTypeDefinition and answers which DICOM tag and
 * transmit keys that type allows. A type without a definition behaves like one with empty key
 * sets.
 */
package com.fenvonor.jiveX.tools.criteria;

import com.fenvonor.dicomTk.criteria.AtomicCriterion;
import com.fenvonor.dicomTk.criteria.CriterionType;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CriteriaEditorDefinition {
    
    private final Map<CriterionType, CriteriaEditorTypeDefinition> typeMap =  new HashMap<>();
    
    public boolean containsType(CriterionType type) {
        return typeMap.containsKey( type );
    }
    
    public CriteriaEditorTypeDefinition getByType(CriterionType type) {
        return typeMap.get( type );
    }
    
    /**
     * A null definition removes the type, so containsType then returns false and the lookups
     * return empty sets.
     */
    public void setType(CriterionType type,
                        CriteriaEditorTypeDefinition def) {
        if ( def == null) {
            typeMap.remove( type );
        } else {
            typeMap.put( type, def );
        }
    }
    
    public boolean isKeyAvailableInDefinition(AtomicCriterion atomicCrit) {
        Set<String> setDT = getAvailableDicomTagsByType(atomicCrit.getType());
        Set<String> setTI = getAvailableTransmitInformationByType(atomicCrit.getType());
        // A key counts as known if it is in either set for the criterion's type; for example, a
        // key found only among the transmit keys still returns true, while an unmapped type yields
        // two empty sets and false.
        if(!setDT.contains(atomicCrit.getKey()) && !setTI.contains(atomicCrit.getKey())) {
            return false; // we can't speak about a known criterion
        }
        return true;
    }
    
    public Set<String> getAvailableDicomTagsByType(CriterionType type) {
        CriteriaEditorTypeDefinition typeDefinition = getByType( type );
        if(typeDefinition != null) {
            // The set returned is the one held by the type definition, so changes to it alter the
            // definition; the empty set for an unmapped type cannot be modified.
            return typeDefinition.definitions.get( CriteriaEditorTypeDefinition.KEY_TYPE_DICOM );
        } else {
            return Collections.emptySet();
        }
        
    }
    
    public Set<String> getAvailableTransmitInformationByType(CriterionType type) {
        CriteriaEditorTypeDefinition typeDefinition = getByType( type );
        if(typeDefinition != null) {
            return typeDefinition.definitions.get( CriteriaEditorTypeDefinition.KEY_TYPE_TRANSMIT );
        } else {
            return Collections.emptySet();
        }
    }
}

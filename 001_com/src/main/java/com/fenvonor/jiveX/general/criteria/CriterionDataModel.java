/*
 * Read-only lookup interface: test whether a key or a value is present, and fetch the Vector held
 * under a key.
 */
package com.fenvonor.jiveX.general.criteria;

import java.util.Vector;

public interface CriterionDataModel {

    public boolean hasKey(String key);
    
    public boolean hasValue(String value);
    
    public Vector<Object> getValue(String key);
}

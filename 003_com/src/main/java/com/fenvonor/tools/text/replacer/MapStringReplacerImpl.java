package com.fenvonor.tools.text.replacer;

import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * This class implements the interface StringReplacerInterface for a general
 * Map object.
 * 
 */
class MapStringReplacerImpl implements StringReplacerInterface {
    
    /**
     * Map provided in the constructor
     */
    private Map map = null;
    
    /**
     * Properties object (only if the Map object in the constructor was a Properties object).
     */
    private Properties properties = null;

    /**
     * Constructor with given map.
     * 
     * @param   map         Map for getStringReplacerValue() function. If this 
     *                      map is a <code>Properties</code> object, an internal
     *                      variable is set to this object to access methods
     *                      <code>getProperty</code> in the
     *                      <code>getStringReplacerValue</code> method.
     */
    MapStringReplacerImpl(Map map) {
        // Exactly one of map and properties is set, and both getStringReplacerValue and getKeySet
        // branch on which one it is.
        if (map instanceof Properties) {
            // use getProperty for Properties objects
            this.properties = (Properties) map;
        }
        else {
            // use get otherwise
            this.map = map;
        }
    }
    
    /**
     * Implementation of StringReplacerInterface for the predefined map. 
     * 
     * @param   stringReplacerKey   key for map
     * @return  the string value mapped to the key or <code>null</code>
     * @see StringReplacerInterface
     */
    @Override
    public String getStringReplacerValue(String stringReplacerKey) {
        // A plain map may hold any value type, so a non-null value becomes text through toString.
        // Properties go through getProperty, which also searches its defaults and yields null for
        // a non-String value.
        if (map != null) {
            // use get for no Properties objects
            Object o = map.get(stringReplacerKey);
            if (o != null) {
                return o.toString();
            }
            return null;
        }
        // use getProperty for Properties objects
        return properties.getProperty(stringReplacerKey);
    }
    
    /**
     * Returns the key set of the map. For a <code>Properties</code> object
     * <code>null</code> is returned.
     * 
     * @return key set of the map or <code>null</code>
     * @see StringReplacerInterface
     */
    @Override
    public Set getKeySet() {
        // Properties get null here, so the literal replacement mode of StringReplacer leaves the
        // template unchanged for them.
        if (map != null) {
            return map.keySet();
        }
        return null;
    }
}

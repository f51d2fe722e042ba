package com.fenvonor.tools.core.util.jar;

import com.fenvonor.tools.core.util.props.PropertyReadAccess;

import java.util.HashSet;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

/**
 * Works as a Wrapper on a Manifest object that already has been read in.
 */
public class ManifestPropertyReadAccess implements PropertyReadAccess {


    private Manifest manifest;
    private Attributes main_attributes = null;

    public ManifestPropertyReadAccess(Manifest manifest) {
        this.manifest = manifest;
    }

    private Attributes getMainAttributes() {
        
        // Copies the main attributes on first use and drops the manifest reference, so later
        // changes to the Manifest are not seen. A null manifest leaves this null for good.
        if (main_attributes == null && manifest != null) {
            main_attributes = manifest.getMainAttributes();
            if (main_attributes != null) {
                main_attributes = new Attributes(main_attributes); // make a copy
                manifest = null;
            }
        }
        return main_attributes;
    }
    
    /**
     * Returns a property identified by the given key from the underlying
     * Manifest object.
     * 
     * If the key is not a valid attribute name, <code>null</code> is returned.
     * 
     * @param key the property key.
     * 
     * @return the property in this property list with the specified key value.
     */
    @Override
    public String getProperty(String key) {
        Attributes main_attributes = getMainAttributes();
        if (main_attributes != null) {
            try {
                // Attributes.getValue(String) throws IllegalArgumentException for names it
                // rejects, and that case is reported as absent.
                return main_attributes.getValue(key);
            } 
            catch (IllegalArgumentException e) {
                return null;
            }
        }
        return null;
    }

    @Override
    public Set getPropertyKeys() {
        Attributes main_attributes = getMainAttributes();
        if (main_attributes != null) {
            // The keys are Attributes.Name objects, not Strings.
            return main_attributes.keySet();
        }
        return new HashSet();
    }

}

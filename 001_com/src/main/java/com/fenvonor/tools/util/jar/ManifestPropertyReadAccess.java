/*
 * Exposes the main section of a JAR manifest as a read-only property source. The main attributes
 * are fetched on the first lookup, copied, and the manifest reference is then dropped, so every
 * later call reads only that copy. A key that is not a valid attribute name yields null instead of
 * an exception. With no manifest, every key reads as null and the key set is empty.
 */
package com.fenvonor.tools.util.jar;

import com.fenvonor.tools.util.property.PropertySource;

import java.util.HashSet;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

/**
 * This implementation delegates all values to the Attributes of the (Jar)Manifest
 *
 */
public class ManifestPropertyReadAccess implements PropertySource
{

    private Manifest    manifest;
    private Attributes  main_attributes = null;

    
    public ManifestPropertyReadAccess(Manifest manifest)
    {
        this.manifest = manifest;     
    }


    private Attributes getMainAttributes()
    {
        if( main_attributes == null && manifest != null ) {
            main_attributes = manifest.getMainAttributes();
            
            if( main_attributes != null ) {
                
                // copy the attributes and release the manifest
                main_attributes = new Attributes(main_attributes);
                // Once the copy exists, main_attributes stays non-null, so the copy is never
                // rebuilt and the released manifest is never needed again.
                manifest = null;
            }
        }
        return main_attributes;
            
    }

    
    
    /* (non-Javadoc)
     * @see com.fenvonor.tools.util.property.PropertySource#getProperty(java.lang.String)
     */
    @Override
    public String getProperty(String key) {
        Attributes attributes = getMainAttributes();
        if( attributes != null ) {
            try {
                return attributes.getValue(key);
            } catch (IllegalArgumentException e) {
                // ignore
            }
              
        }
        return null;
    }

    /* (non-Javadoc)
     * @see com.fenvonor.tools.util.property.PropertySource#getPropertyKeys()
     */
    @Override
    public Set getPropertyKeys()
    {
        Attributes attributes = getMainAttributes();
        
        if( attributes != null ) {
            // The keys are Attributes.Name objects rather than Strings, and this is the live key
            // view of the copy.
            return attributes.keySet();
        }
        
        return new HashSet();
    }

}

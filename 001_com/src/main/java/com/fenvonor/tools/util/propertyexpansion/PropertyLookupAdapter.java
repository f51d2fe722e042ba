package com.fenvonor.tools.util.propertyexpansion;

import com.fenvonor.tools.text.template.PropertyLookup;
import com.fenvonor.tools.util.property.PropertySource;

import java.util.Set;

/**
 * Param lookup implementation using PROPERTIES
 */
class PropertyLookupAdapter implements PropertyLookup
{
    private PropertySource  source = null;
    
    /**
     * The source is not checked here. A null source fails with NullPointerException on the first
     * lookup or getKeys.
     */
    PropertyLookupAdapter( final PropertySource source )
    {
        this.source = source;
    }
    
    /* (non-Javadoc)
     * @see com.fenvonor.tools.text.template.PropertyLookup#lookup(java.lang.String)
     */
    @Override
    public String lookup(String param)
    {
        // Returns what the source yields, including null for an unknown key.
        return this.source.getProperty( param );
    }
    
    /**
     * @return the keys of the property source
     */
    @Override
    public Set getKeys()
    {
        return this.source.getPropertyKeys();
    }
}

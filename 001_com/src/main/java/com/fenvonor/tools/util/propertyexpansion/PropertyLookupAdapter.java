/*
 * Adapts a PropertySource to the TemplateValueSource interface, so template substitution reads
 * values and keys straight from the property source, with no caching or conversion.
 */
package com.fenvonor.tools.util.propertyexpansion;

import com.fenvonor.tools.text.templates.TemplateValueSource;
import com.fenvonor.tools.util.property.PropertySource;

import java.util.Set;

/**
 * Param lookup implementation using PROPERTIES
 */
class PropertyLookupAdapter implements TemplateValueSource
{
    /**
     * Set once at construction, and both methods delegate to it, so a null source makes either
     * method throw.
     */
    private PropertySource  source = null;
    
    PropertyLookupAdapter( final PropertySource source )
    {
        this.source = source;
    }
    
    /* (non-Javadoc)
     * @see com.fenvonor.tools.text.templates.TemplateValueSource#getValue(java.lang.String)
     */
    @Override
    public String getValue(String param)
    {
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

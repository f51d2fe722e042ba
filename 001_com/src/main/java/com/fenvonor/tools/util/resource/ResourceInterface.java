package com.fenvonor.tools.util.resource;

import java.net.URL;
import java.util.Locale;

/**
 * Centralize all resources, change if necessary
 */
public interface ResourceInterface
{
    
    /**
     * Returns A TEXT resource from the given a text key and current locale
     * @param key, to be checked
     * @return, String
     */
    public String getResourceString( final String key );
    
    /**
     * Returns an URL using the given string key and current locale
     * @param key, the key to be checked
     * @return, the url
     */
    public URL getResourceURL( final String key );

    /**
     * The locale that the two lookups above resolve against.
     */
    public Locale getCurrentLocale();

}

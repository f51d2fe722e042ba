package com.fenvonor.tools.util.jar;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

/**
 * Locates the Manifest whose "Main-Class" attribute contains a given value.
 * 
 * It uses the argument String mainClasstoSearch as "tag" for a Class Name that is used in the
 * Manifest Attribute "Main-Class".
 */
public class ManifestLocater
{
    /**
     * No leading slash, because ClassLoader.getResources resolves names from the classpath root.
     */
    public static final String MANIFEST_SRC = "META-INF/MANIFEST.MF";

    /**
     * Returns the Manifest object from the META-INF directory in the ClassLoader resource that
     * CONTAINS THE PARAMETER mainClasstoSearch as "tag" in the Manifest Main-Class attribute.<br>
     * @param cl Classloader<br>
     * @param mainClasstoSearch String (Class Name) that is used as "tag" for the returned Manifest. <br>
     * 
     * @return The META-INF Manifest for the class loader that contains the mainClasstoSearch in the Main-Class attribute of the Manifest.
     */
    public static Manifest locateManifestThatContainsMainValue( final ClassLoader cl, final String mainClasstoSearch ) throws IOException, FileNotFoundException
    {
        InputStream mis = null;
        Manifest m = null;
        
        // Every classpath entry can contribute a manifest. The loader decides the order, and the
        // first match is returned.
        final Enumeration en = cl.getResources(MANIFEST_SRC);

        while (en.hasMoreElements()) {
            final URL url = (URL) en.nextElement();
            
            // Each stream is closed in the finally block, whether the manifest matches, does not
            // match or fails to parse.
            mis = new BufferedInputStream( url.openStream() );
            
            try {
                // A manifest that fails to parse throws IOException out of this method, and later
                // manifests are not examined.
                m = new Manifest(mis);
                if( containsMainValue(m, mainClasstoSearch) ) {
                    return m;
                }
            } finally {
                mis.close();
            }
        }
        
        // Also reached when no manifest exists at all, so the message covers both the missing and
        // the non-matching case.
        throw new FileNotFoundException( "Missing or corrupt manifest file "+MANIFEST_SRC+" (must contain '"+mainClasstoSearch+"' within MainClass attribute.)" );
    }
    
    // try matching the main_class attribute
    static boolean containsMainValue(Manifest m, String mainClasstoSearch)
    {
        final Attributes main_attributes = m.getMainAttributes();
        
        // Substring test, not equality. Searching "Main" matches "com.x.Main" and also
        // "com.x.MainHelper".
        final String main_class = main_attributes.getValue(Attributes.Name.MAIN_CLASS);
        
        if( main_class != null ) {
            // contains
            return main_class.indexOf(mainClasstoSearch) > -1; 
        }
        
        // A manifest without a Main-Class attribute never matches.
        return false;
    }
}

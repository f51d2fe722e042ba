package com.fenvonor.tools.util.jar;

import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayInputStream;
import java.util.jar.Manifest;

/**
 * Simple Manifest Factory
 */
public class ManifestFactory
{
    
    /**
     * Placed first, since the JAR manifest format starts the main section with Manifest-Version.
     */
    public static final String  MANIFEST_VERSION = "Manifest-Version: 1.0";

    /**
     * Static helpers only, so no instances are created.
     */
    private ManifestFactory()
    {        
    }

    /**
     * Erzeugt ein neues MANIFEST
     * 
     * @param productName
     * @param buildDate
     * @param buildHost
     * @param version
     * @return Manifest
     */
    public static Manifest createManifest( final String productName, final String buildDate, final String buildHost
                , final String version ) throws IOException
    {
        // Each value becomes one header line and must itself be single-line. A null argument is
        // written as the text null. Every line ends with '\n' because Manifest rejects a final
        // line without one.
        final Manifest manifest = parseManifest( MANIFEST_VERSION + '\n' 
               + "PROP_PRODUCT_RC: " + productName + '\n'
               + "PROP_PRODUCT_RELEASED: " + buildDate + '\n' 
               + "PROP_BUILD_HOST: " + buildHost + '\n' 
               + "PROP_PRODUCT_VERSION: " + version + '\n' 
               );
        
        return manifest;
    }
    
    
    /**
     * parses the manifest from the specified string. 
     * 
     * @param mftFileStr
     *    a valid MF manifest file content.
     * @return the manifest object.
     * @throws IOException
     */
    public static Manifest parseManifest( final String mftFileStr ) throws IOException
    {
        final InputStream inStream = new ByteArrayInputStream( mftFileStr.getBytes( "UTF-8" ) ); 
        try {
            // get only the available properties (dont expect all)
            final Manifest manifest = new Manifest( inStream );
            return manifest;
        }
        finally {
            // Closed even when parsing throws.
            inStream.close();
        }
        
    }
}

package com.fenvonor.tools.core.util.jar;

import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayInputStream;
import java.util.jar.Manifest;

/**
 * Utility class to generate Manifest files for jar archives.
 */
public class ManifestCreator {

    /**
     * Standard manifest file intro, always used as the 1st line of any
     * manifest.mf file.  
     */
    public static final String MANIFEST_INTRO = "Manifest-Version: 1.0";

    /**
     * Creates a manifest for the given attributes with predefined attribute
     * name codes.
     * 
     * @param  valueRc
     *         release candidate enumeration of product 
     * @param  valueReleased
     *         release date of product
     * @param  valueBuildHost
     *         machine used to build the product
     * @param  valueProductVersion
     *         version of product
     * 
     * @return  Manifest containing attributes
     * 
     * @throws IOException  If the manifest could not be created.
     */
    public static Manifest getManifestForAttributes(String valueRc, String valueReleased, String valueBuildHost, 
            String valueProductVersion) throws IOException {

        // Attribute names may hold only letters, digits, '-' and '_'. The RC and version names
        // equal the keys PROP_PRODUCT_RC and PROP_PRODUCT_VERSION in GlobalProperties.
        String propBuildHost          = "PROP_BUILD_HOST: ";
        String propReleased           = "PROP_PRODUCT_RELEASED: ";
        String propRC                 = "PROP_PRODUCT_RC: ";
        String propProductVersion     = "PROP_PRODUCT_VERSION: ";

        // Every line ends with "\n", the last one too, because Manifest needs a line end after
        // each header. A value holding a line break would start a new header line. A null value is
        // written as the text "null".
        return ManifestCreator.createManifest (MANIFEST_INTRO + "\n"
                + propRC + valueRc + "\n"  
                + propReleased + valueReleased + "\n"
                + propBuildHost + valueBuildHost + "\n"
                + propProductVersion + valueProductVersion + "\n");
    }
    

    /**
     * Creates a manifest from the given String.
     * 
     * @param manifest_text     String to be the manifest.
     * 
     * @return the newly-created manifest.
     * 
     * @throws IOException  If it was not possible to create the
     *                      new manifest.
     */
    public static Manifest createManifest(String manifest_text) 
    throws IOException {
        // The stream is closed in finally, whether parsing succeeds or throws.
        InputStream in = new  ByteArrayInputStream(manifest_text.getBytes("UTF-8"));
        try {
            return new Manifest(in);
        }
        finally {
            in.close();
        }
    }
    

    /* *** *** *** *** *** *** *** *** *** *** *** 
     *    L I F E   C Y C L E
     * *** *** *** *** *** *** *** *** *** *** ***
     */


    /**
     * Constructor.
     *
     */
    private ManifestCreator() {
    }
}

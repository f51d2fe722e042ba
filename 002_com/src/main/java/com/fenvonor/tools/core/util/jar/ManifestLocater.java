package com.fenvonor.tools.core.util.jar;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

/**
 * Locates a Manifest file from a jar file.
 */
public class ManifestLocater {

    /**
     * Location of the manifest file inside a jar or folder. 
     */
    public static final String MANIFEST_SRC  = "META-INF/MANIFEST.MF";

    /**
     * Locates the manifest file that contains a specified sub-string. 
     * 
     * @param  cl         a ClassLoader instance.
     * @param  main_substr string the Main Attribute of the manifest must 
     *                     contain - A search criterium for the manifest.
     * 
     * @return An instance of the jar manifest.
     * 
     * @throws IOException  If a manifest could not be read.
     * @throws FileNotFoundException  If no matching manifest was found.
     */
    public static Manifest locateManifestThatContainsMainValue (ClassLoader cl, String main_substr) 
    throws IOException, FileNotFoundException {
        // getResources lists every META-INF/MANIFEST.MF the loader can see, in the loader's search
        // order. The first one whose Main-Class matches is returned.
        Enumeration manifest_url_en = cl.getResources(MANIFEST_SRC);
        while (manifest_url_en.hasMoreElements()) {
            URL manifest_url = (URL) manifest_url_en.nextElement();
            InputStream in = new BufferedInputStream (manifest_url.openStream());
            try {
                // A manifest that fails to parse throws out of the loop, so later manifests are
                // not searched.
                Manifest manifest = new Manifest(in);
                if (!containsMainValue(manifest, main_substr))
                    continue;

                return manifest;
            }
            finally {
                // Runs for skipped manifests and on the return path alike.
                in.close();
            }
        }

        // Also reached when the loader sees no manifest at all.
        throw new FileNotFoundException(
                "Missing or corrupt manifest file " + MANIFEST_SRC + 
                " (must contain '" + main_substr + "' within MainClass attribute.)"); 
    }


    /**
     * Checks if the MainClass-Attribute of the manifest contains a specified 
     * sub-string.
     * 
     * @param   manifest     the manifest instance to be inspected
     * @param   main_substr  the String this manifest's Main Attribute must 
     *                       contain.
     * 
     * @return  true if the manifest's MainClass attribute contains the 
     *          specified String.
     */
    static boolean containsMainValue (Manifest manifest, String main_substr) {
        // A manifest without Main-Class never matches. An empty substring matches any Main-Class,
        // since indexOf("") is 0.
        Attributes attributes = manifest.getMainAttributes();
        String main_class  = attributes.getValue (Attributes.Name.MAIN_CLASS);
        if (main_class != null)
            return (main_class.indexOf(main_substr) > -1);

        return false;
    }
}

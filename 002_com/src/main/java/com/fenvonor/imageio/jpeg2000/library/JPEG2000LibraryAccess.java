package com.fenvonor.imageio.jpeg2000.library;

import com.cyleria.CyleriaDecoder;
import com.fenvonor.imageio.jpeg2000.library.cyleria.CyleriaLibrary;
import com.fenvonor.imageio.jpeg2000.library.lanrolia.LanroLiaLibrary;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.system.LibLoader;
import com.fenvonor.tools.system.OSVersion;

import java.util.ArrayList;

/**
 * Library access for JPEG2000 CODECs. The access depends on library availability and system properties.
 * It decides which library to load (LanroLia or Cyleria).
 */
public class JPEG2000LibraryAccess
{
    /**
     * Both flags are written only by the static initializer below, once per class load.
     */
    private static boolean lanroliaLibraryLoaded = false;
    private static boolean cyleriaLibraryLoaded = false;
    private static boolean preferCyleria = true;
    private static Logger logger = LoggerFactory.getInstance("jx.imageio.JP2KLibrary");

    private JPEG2000LibraryAccess()
    {
        ;
    }

    static void setUseFallbackLibrary(boolean useFallback)
    {
        preferCyleria = !useFallback;
    }

    /**
     * Returns null unless LanroLia loaded. Cyleria is returned only when it also loaded and is
     * preferred, because its encode delegates to LanroLia.
     */
    public static JPEG2000LibraryImpl getLibrary()
    {
        if (lanroliaLibraryLoaded) {
            if (!cyleriaLibraryLoaded || !preferCyleria) {
                return new LanroLiaLibrary();
            } else {
                return new CyleriaLibrary();
            }
        } else {
            return null;
        }
    }

    static {

        // Only the exact value "false" selects the fallback. An absent or any other value keeps
        // Cyleria preferred.
        setUseFallbackLibrary("false".equals(System.getProperty("com.fenvonor.imageio.jpeg2000.useCyleria", "true")));

        /**
         * try to load LanroLia library
         */
        try {
            if (OSVersion.isWindows()) {
                if (OSVersion.is64BitOS()) {
                    // Order is kept: the runtime libraries come first, then libopenjp2, then the
                    // JNI wrapper built on it.
                    ArrayList<String> libraries = new ArrayList<>();
                    libraries.add("libwinpthread-1");
                    libraries.add("libgcc_s_seh-1");

                    libraries.add("libopenjp2");
                    libraries.add("libopenjpegjni");
                    if (LibLoader.loadLibraries(libraries, null)) {
                        lanroliaLibraryLoaded = true;
                    }
                } else {
                    logger.error("LanroLia is not available in 32-bit Windows.");
                }
            } else {
                logger.error("LanroLia is available for Windows only.");
            }
        } catch (NoClassDefFoundError err) {
            // A missing class leaves the flag false instead of failing class initialization.
            logger.error("Error loading LanroLiaLibrary: " + err, err);
        }

        /**
         * try to load Cyleria library
         */
        try {
            if (OSVersion.isWindows()) {
                if (OSVersion.is64BitOS()) {
                    cyleriaLibraryLoaded = LibLoader.loadLibraries(CyleriaDecoder.getLibsToLoad64(), null);
                } else {
                    cyleriaLibraryLoaded = LibLoader.loadLibraries(CyleriaDecoder.getLibsToLoad32(), null);
                }
            } else {
                logger.error("Cyleria JPEG 2000 is available on Windows only.");
            }
        } catch (NoClassDefFoundError err) {
            logger.error("Error loading CyleriaLibrary: " + err, err);
        }

        // Warns only about LanroLia because getLibrary returns null without it, even when Cyleria
        // loaded.
        if (!lanroliaLibraryLoaded) {
            logger.warn(
                "Failed to load any JPEG2000 library for this platform - JPEG2000 images can no be encoded or decoded.");
        }
    }
}

package com.fenvonor.imageio.jpegls.charls;

import com.charls.CharLSCoder;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.system.JavaVersion;
import com.fenvonor.tools.system.LibLoader;
import com.fenvonor.tools.system.OSVersion;

import java.util.Collections;
import java.util.List;

/**
 * Loading the JPEG LS library CharLS is a platform specific operation.
 * This class centralizes this platform dependent loading behaviour.
 */
class CharLSLibraryLoader {

    /**
     * Loads the library for the current platform.
     *
     * @param logger Logger for generated messages.
     * @return <code>true</code>, if library loading has succeeded.
     */
    protected boolean load(Logger logger) {
        // An empty list means no library is packaged for this platform; this is logged and
        // reported as failure without attempting a load.
        List<String> libraryPaths = getLibraryPaths();
        if (libraryPaths.isEmpty()) {
            logger.fatal("Cannot instantiate native CharLS library (no libraries found)");
            return false;
        } else if (loadLibraries(libraryPaths)) {
            return true;
        } else {
            logger.fatal("Cannot instantiate native CharLS library (load failed)");
            return false;
        }
    }

    protected boolean isWindows() {
        return OSVersion.isWindows();
    }

    /**
     * Both the JVM and the operating system must be 64-bit; a 32-bit JVM on a 64-bit OS gets the
     * 32-bit libraries.
     */
    protected boolean is64BitRuntime() {
        return JavaVersion.is64Bit() && OSVersion.is64BitOS();
    }

    protected List<String> getLibraryPaths() {
        if (isWindows()) {
            if (is64BitRuntime()) {
                return CharLSCoder.getLibraries64Bit();
            } else {
                return CharLSCoder.getLibraries32Bit();
            }
        }
        // Only Windows yields library paths, so on any other OS loading always fails.
        return Collections.emptyList();
    }

    protected boolean loadLibraries(List<String> libraryPaths) {
        return LibLoader.loadLibraries(libraryPaths, null);
    }

}

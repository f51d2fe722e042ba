/*
 * Maps the Ghostscript C API through JNA. loadLibrary points JNA at a fixed relative folder and
 * binds the functions that create, initialise with arguments, exit and delete an instance and set
 * its standard I/O callbacks.
 */
package com.fenvonor.jiveX.tools.pdfConverter;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.PointerByReference;
import com.fenvonor.jiveX.tools.pdfConverter.callback.GhostscriptCallback;
import com.fenvonor.jiveX.tools.pdfConverter.callback.GhostscriptStdinCallback;

public interface GhostscriptLibrary extends Library {
    String DLL_PATH = "bin/tools/ghostscript/gs10.06.0/";
    int GS_ERROR_OK = 0;
    /**
     * initGSInstance treats this code as success, as it does GS_ERROR_OK.
     */
    int GS_ERROR_QUIT = -101;

    static GhostscriptLibrary loadLibrary() {
        // This is a JVM-wide system property, set before loading, so it holds for the whole
        // process.
        System.setProperty( "jna.library.path", DLL_PATH );
        return Native.load( "gsdll64", GhostscriptLibrary.class );
    }

    int gsapi_new_instance( PointerByReference pointerByReference, Pointer pointer );
    void gsapi_delete_instance( Pointer gsInstance );
    int gsapi_init_with_args( Pointer gsInstance, int argc, String[] argv );
    int gsapi_exit( Pointer gsInstance );
    int gsapi_set_stdio(Pointer gsInstance,
                        GhostscriptStdinCallback stdinCallbackFunction,
                        GhostscriptCallback stdoutCallbackFunction,
                        GhostscriptCallback stderrCallbackFunction);
}

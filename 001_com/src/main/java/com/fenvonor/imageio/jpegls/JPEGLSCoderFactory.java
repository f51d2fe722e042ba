/*
 * Provides JPEG-LS coders that are backed by the CharLS native library. The library is loaded
 * once. createCoder returns a new CharLS coder, with its own memory checker, on each call.
 */
package com.fenvonor.imageio.jpegls;

import com.fenvonor.imageio.jpegls.charls.CharLSCodec;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

public class JPEGLSCoderFactory {

    private static final Logger LOGGER = LoggerFactory.getInstance("jx.imagio.jpegls");

    /**
     * This runs once, when the class is initialized. A failed load is not retried, so every later
     * createCoder call throws.
     */
    private static final boolean charlsAvailable = CharLSCodec.loadLibrary(LOGGER);

    private JPEGLSCoderFactory() {
    }

    public static JPEGLSCoder createCoder() throws JPEGLSCodingException {
        if (charlsAvailable) {
            return new CharLSCodec(new MemoryChecker());
        }
        throw new JPEGLSCodingException("No suitable loaded JPEG-LS implementation available.");
    }
}

/*
 * Reads a zip stream through a PushbackInputStream and an inflater buffer, both sized by
 * bufferSize.
 */
package com.fenvonor.tools.io;

import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.zip.ZipInputStream;

public class PushbackZipInputStream extends ZipInputStream {

    public PushbackZipInputStream(InputStream in, int bufferSize) {
        super(in);
        // Replaces the source stored by super(in), so later reads go through this pushback
        // wrapper.
        super.in = new PushbackInputStream(in, bufferSize);
        super.buf = new byte[bufferSize]; //buf is protected
    }

}

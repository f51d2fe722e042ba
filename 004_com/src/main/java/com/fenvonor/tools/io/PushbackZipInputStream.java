package com.fenvonor.tools.io;

import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.zip.ZipInputStream;

/**
 * Zip input stream that reads through a {@link PushbackInputStream} with the given pushback size; the
 * inflater buffer gets the same size.
 */
public class PushbackZipInputStream extends ZipInputStream {

    public PushbackZipInputStream(InputStream in, int pushbackSize) {
        super(in);
        this.in = new PushbackInputStream(in, pushbackSize);
        this.buf = new byte[pushbackSize];
    }

}

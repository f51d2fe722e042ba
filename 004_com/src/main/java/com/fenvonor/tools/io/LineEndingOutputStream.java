package com.fenvonor.tools.io;

import java.io.IOException;
import java.io.OutputStream;

/**
 *  An output stream that passes the written byte arrays
 *  through a RateLimiter before they reach the underlying stream.
 *  Without a RateLimiter the data is written directly.
 */

public class LineEndingOutputStream extends OutputStream {
    private OutputStream out;
    private RateLimiter filter;

    public LineEndingOutputStream(OutputStream out, int wSize) {
        this(out, wSize, RateLimiter.UNLIMITED);
    }

    public LineEndingOutputStream(OutputStream out, int wSize, int rate) {
        this.out = out;
        filter = new RateLimiter(wSize, rate);
    }

    public LineEndingOutputStream(OutputStream out, RateLimiter filter) {
        this.out = out;
        this.filter = filter;
    }

    @Override
    public void write(int b) throws IOException {
        // Single-byte writes bypass the RateLimiter. Only array writes are throttled.
        out.write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        // filter is null only when the RateLimiter constructor is given null. The other two
        // constructors always create one.
        if (filter == null) {
            out.write(b, off, len);
        } else {
            filter.writeThrottled(b, off, len, out);
        }
    }

    @Override
    public void flush() throws IOException {
        out.flush();
    }

    @Override
    public void close() throws IOException {
        out.close();
    }
}

package com.fenvonor.tools.core.io;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes to an OutputStream with a limited speed, the counterpart of {@link ThrottledInputStream}.
 */
public class ThrottledOutputStream extends java.io.OutputStream {

    /**
     * Destination outputstream.
     */
    private final OutputStream output;

    /**
     * Throttle that limits the speed, or {@code null} for unthrottled writing
     */
    private final StreamThrottle streamThrottle;

    /**
     * Creates a throttled OutputStream.
     *
     * @param realoutput The OutputStream which should be throttled
     * @param throughput The Bytes per second
     */
    public ThrottledOutputStream(final OutputStream realoutput, final int throughput) {
        this(realoutput, new StreamThrottle(throughput));
    }

    /**
     * Creates a throttled OutputStream.
     *
     * @param realoutput The OutputStream which should be throttled
     * @param streamThrottle The throttle to use, or {@code null} for unthrottled writing
     */
    public ThrottledOutputStream(final OutputStream realoutput, final StreamThrottle streamThrottle) {
        this.output = realoutput;
        this.streamThrottle = streamThrottle;
    }

    /**
     * Write a single byte, not throttled.
     */
    @Override
    public void write(final int b) throws IOException {
        this.output.write(b);
    }

    /**
     * Writes pieces of bytes, throttled if a throttle is set.
     */
    @Override
    public void write(final byte[] b, final int off, final int len) throws IOException {
        if (streamThrottle == null) {
            output.write(b, off, len);
        }
        else {
            streamThrottle.write(b, off, len, output);
        }
    }

    @Override
    public void flush() throws IOException {
        this.output.flush();
    }

    /**
     * Close outputstream.
     */
    @Override
    public void close() throws IOException {
        this.output.close();
    }
}

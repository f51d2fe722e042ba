package com.fenvonor.tools.core.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * This class makes possible to send to inputstream with a provided speed to its
 * destination.
 */
public class ThrottledInputStream extends java.io.InputStream {

    /**
     * Source inputstream.
     */
    private InputStream input;

    /**
     * Throttle to switch between different streams
     */
    private StreamThrottle streamThrottle;

    /**
     * Creates an throttled InputStream
     *
     * @param realinput The InputStream wich should be throttled
     * @param throughput The Bytes per seconds
     */
    public ThrottledInputStream(final InputStream realinput, final int throughput) {
        // The chunksize is derived from the throughput.
        this(realinput, throughput, StreamThrottle.CALCULATE_CHUNKSIZE);
    }

    /**
     * Creates an throttled InputStream.
     *
     * @param realinput The InputStream wich should be throttled
     * @param throughput The Bytes per seconds
     * @param chunksize Bytes to read with one operation
     */
    public ThrottledInputStream(final InputStream realinput, final int throughput, final int chunksize) {
        this.input = realinput;
        // Each stream gets its own throttle, but all throttles share one lock, so concurrent
        // throttled streams are served one at a time.
        this.streamThrottle = new StreamThrottle(throughput, chunksize);
    }
    
    /**
     * Creates an throttled InputStream.
     *
     * @param realinput The InputStream wich should be throttled
     * @param streamThrottle The throttle to use, or {@code null} for unthrottled reading
     */
    public ThrottledInputStream(InputStream realinput, StreamThrottle streamThrottle) {
        this.input = realinput;
        // A null throttle makes reads go straight to input.
        this.streamThrottle = streamThrottle;
    }

    /**
     * Read a single byte.
     */
    @Override
    public int read() throws IOException {
        // Single-byte reads bypass the throttle. read(byte[]) ends in the throttled overload
        // below.
        return this.input.read();
    }

    /**
     * Close inputstream.
     */
    @Override
    public void close() throws IOException {
        this.input.close();
    }

    /**
     * Reads pieces of bytes, throttled if a throttle is set.
     */
    @Override
    public int read(final byte b[], final int off, final int len)
            throws IOException {        
        // Time scaling with stream
        if (streamThrottle == null) {
            return input.read(b, off, len);
        }
        else {
            // Each call reads from input once and may sleep while holding the shared lock.
            return streamThrottle.read(b, off, len, input);
        }
    }

    /**
     * Available bytes at the InputStream.
     */
    @Override
    public int available() throws IOException {
        return this.input.available();
    }

}

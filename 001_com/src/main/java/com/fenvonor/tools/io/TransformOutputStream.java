package com.fenvonor.tools.io;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Wraps an on-the-fly stream handling with an java.io.OutputStream. Data to be processed
 * will be limit in a defined time (per Second) and defined block size until new data is
 * allowed to be sent. This limitation (the {@link BandwidthLimiter}) can be set as well
 * as unlimited.
 */
public class TransformOutputStream extends OutputStream {
    private OutputStream target;
    private BandwidthLimiter transform;

    /**
     * creates an OutputStream which forward the incoming data like
     * {@code target.write(os)} without any bandwidth limiter.
     */
    public TransformOutputStream(OutputStream stream, int blocksize) {
        // Passes BandwidthLimiter.unsetValue as blocks per second; a limiter object is still
        // created.
        this(stream, blocksize, BandwidthLimiter.unsetValue);
    }
    
    /**
     * creates an OutputStream which forward the incoming data like
     * {@code target.write(os)} in a bandwidth limited way.
     * 
     * @param stream
     *            new wrapped stream
     * @param blocksize
     *            size (number of bytes) of a block which will be send in one time span
     * @param blocksPerSecond
     *            number of blocks per second which will be actually send (the {@code
     *            BandwidthLimiter})
     */
    public TransformOutputStream(OutputStream stream, int blocksize, int blocksPerSecond) {
        this.target = stream;
        this.transform = new BandwidthLimiter(blocksize, blocksPerSecond);
    }
    
    /**
     * forwards output stream to the {@code target}
     * 
     * @param target
     *            target of output
     * @param bandwidth
     *            to process the stream
     */
    public TransformOutputStream(OutputStream target, BandwidthLimiter bandwidth) {
        // bandwidth may be null, which makes array writes go straight to the target.
        this.target = target;
        this.transform = bandwidth;
    }
    
    /**
     * writes one byte a time
     */
    @Override
    public void write(int b) throws IOException {
        // Single-byte writes bypass the limiter; only array writes are limited.
        target.write(b);
    }

    /**
     * writes an array of bytes, uses the bandwidth configuration
     */
    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        try {
            if (transform == null) {
                target.write(b, off, len);
            } else {
                // The limiter performs the write to the target itself.
                transform.write(b, off, len, target);
            }
        } catch (IOException x) {
            throw passThrough(x);
        }
    }

    @Override
    public void flush() throws IOException {
        target.flush();
    }

    @Override
    public void close() throws IOException {
        // Closing this stream also closes the wrapped target.
        target.close();
    }

    private static IOException passThrough(final IOException obj) {
        return obj;
    }
}

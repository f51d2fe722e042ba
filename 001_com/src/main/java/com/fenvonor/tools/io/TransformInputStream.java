package com.fenvonor.tools.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * Wraps an on-the-fly stream handling with an java.io.InputStream. Data to be processed
 * will be limit in a defined time (per Second) and defined block size until new data is
 * allowed to be sent. This limitation (the {@link BandwidthLimiter}) can be set as well
 * as unlimited.
 */
public class TransformInputStream extends InputStream {

    private InputStream source;
    private BandwidthLimiter transform;

    /**
     * creates an InputStream which share data from the given {@code source} without any
     * bandwidth limiter.
     */
    public TransformInputStream(InputStream source, int blocksize) {
        // Passes BandwidthLimiter.unsetValue as blocks per second; a limiter object is still
        // created.
        this(source, blocksize, BandwidthLimiter.unsetValue);
    }
    
    /**
     * creates an InputStream which share data from the given {@code source} in a
     * bandwidth limited way.
     * 
     * @param source
     *            source of data
     * @param blocksize
     *            size (number of bytes) of a block which will be send in one time span
     * @param blocksPerSecond
     *            number of blocks per second which will be actually send (the
     *            {@code BandwidthLimiter})
     */
    public TransformInputStream(InputStream source, int blocksize, int blocksPerSecond) {
        this.source = source;
        this.transform = new BandwidthLimiter(blocksize, blocksPerSecond);
    }
    
    /**
     * @param source
     *            source of data
     * @param bandwidth
     *            to process
     */
    public TransformInputStream(InputStream source, BandwidthLimiter bandwidth) {
        // bandwidth may be null, which makes array reads go straight to the source.
        this.source = source;
        this.transform = bandwidth;
    }
    
    /**
     * reads one byte a time
     */
    @Override
    public int read() throws IOException {
        // Single-byte reads go straight to the source and are never limited; only array reads pass
        // the limiter.
        return source.read();
    }

    /**
     * closes the underlying source
     */
    @Override
    public void close() throws IOException {
        source.close();
    }

    /**
     * reads an array of bytes
     */
    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        try {
            if (transform == null) {
                return source.read(b, off, len);
            } else {
                // The limiter reads from the source itself.
                return transform.read(b, off, len, source);
            }
        } catch (IOException x) {
            throw passThrough(x);
        }
    }

    /**
     * @return the number of bytes that can be read from this input stream without
     *         blocking.
     * @see java.io.InputStream#available()
     */
    @Override
    public int available() throws IOException {
        return source.available();
    }

    private static IOException passThrough(final IOException obj) {
        return obj;
    }
}

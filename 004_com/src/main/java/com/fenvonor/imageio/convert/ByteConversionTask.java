/*
 * Packages the arguments of one Interpolation.nearestNeighborByteRows call so that the call can
 * run on another thread, while the caller waits on a shared CountDownLatch for every part. The
 * constructor only stores what it is given, and run makes that single call and then counts the
 * latch down once.
 */
package com.fenvonor.imageio.convert;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.concurrent.CountDownLatch;

/**
 * Runs one part of a nearest-neighbour byte resampling, usually on a worker thread. The latch is
 * counted down when the conversion finishes, whether it returns normally or throws.
 */
public class ByteConversionTask implements Runnable {

    // ///////////////////////////////////////////////////////////////////////
    // Instance variables...
    // ///////////////////////////////////////////////////////////////////////
    private CountDownLatch latch;
    /**
     * Only the array reference is kept, not a copy, so any change made to it before run executes
     * is seen by the conversion.
     */
    private byte[] inBytes;
    private Dimension inSize;
    private Rectangle2D.Double inRegion;
    /**
     * Also held by reference, so whatever the conversion writes here is in the caller's own array
     * once the latch is released.
     */
    private byte[] outBytes;
    private Dimension outSize;
    private Rectangle outRegion;
    /**
     * Passed through unchanged to the conversion; this class neither reads nor checks these
     * values.
     */
    private int[] lookup;
    private int startIndex;
    private int stepCount;

    // ///////////////////////////////////////////////////////////////////////
    // Constructors...
    // ///////////////////////////////////////////////////////////////////////
    /**
     * Create a byte conversion task.
     */
    public ByteConversionTask(
        CountDownLatch latch,
        String debugId,
        byte[] inBytes,
        Dimension inSize,
        Rectangle2D.Double inRegion,
        byte[] outBytes,
        Dimension outSize,
        Rectangle outRegion,
        int[] lookup,
        int startIndex,
        int stepCount) {

        this.latch = latch;
        this.inBytes = inBytes;
        this.inSize = inSize;
        this.inRegion = inRegion;
        this.outBytes = outBytes;
        this.outSize = outSize;
        this.outRegion = outRegion;
        this.lookup = lookup;
        this.startIndex = startIndex;
        this.stepCount = stepCount;
    }

    // /////////////////////////////////////////////////////////////////////////
    // Public methods...
    // /////////////////////////////////////////////////////////////////////////
    /**
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {

        // countDown sits in finally so a thread waiting on the latch is not left blocked if the
        // conversion throws; the exception still propagates out of run.
        try {
            //
            // Convert...
            //
            Interpolation.nearestNeighborByteRows(
                this.inBytes,
                this.inSize,
                this.inRegion,
                this.outBytes,
                this.outSize,
                this.outRegion,
                this.lookup,
                this.startIndex,
                this.stepCount);
        } finally {
            //
            // Release...
            //
            this.latch.countDown();
        }
    }
}

/*
 * Stores the arguments for one Interpolation.nearestNeighborShortRows call and performs it when
 * run, letting a short resampling be spread over threads that wait together on one CountDownLatch.
 * The constructor neither checks nor copies its inputs, and every run counts the latch down once.
 */
package com.fenvonor.imageio.convert;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.concurrent.CountDownLatch;

/**
 * Runs one part of a nearest-neighbour short resampling, usually on a worker thread. The latch is
 * counted down when the conversion finishes, whether it returns normally or throws.
 */
public class ShortConversionTask implements Runnable {

    // ///////////////////////////////////////////////////////////////////////
    // Instance variables...
    // ///////////////////////////////////////////////////////////////////////
    private CountDownLatch latch;
    /**
     * Kept by reference rather than copied, so changes to the array before run is called are
     * picked up by the conversion.
     */
    private short[] inShorts;
    private Dimension inSize;
    private Rectangle2D.Double inRegion;
    /**
     * The same array the caller passed in, so whatever the conversion stores here is visible to
     * the caller once the latch reaches zero.
     */
    private short[] outShorts;
    private Dimension outSize;
    private Rectangle outRegion;
    /**
     * Forwarded as they are to the conversion; this class does not read or validate them.
     */
    private int[] lookup;
    private int startIndex;
    private int stepCount;

    // ///////////////////////////////////////////////////////////////////////
    // Constructors...
    // ///////////////////////////////////////////////////////////////////////
    /**
     * Create a short conversion task.
     */
    public ShortConversionTask(
        CountDownLatch latch,
        String debugId,
        short[] inShorts,
        Dimension inSize,
        Rectangle2D.Double inRegion,
        short[] outShorts,
        Dimension outSize,
        Rectangle outRegion,
        int[] lookup,
        int startIndex,
        int stepCount) {

        this.latch = latch;
        this.inShorts = inShorts;
        this.inSize = inSize;
        this.inRegion = inRegion;
        this.outShorts = outShorts;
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

        //
        // Convert...
        //
        try {
            // countDown is placed in finally so a caller waiting on the latch is released even if
            // this call throws; the exception still propagates from run.
            Interpolation.nearestNeighborShortRows(
                this.inShorts,
                this.inSize,
                this.inRegion,
                this.outShorts,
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

/*
 * Splits nearest-neighbour scaling of destRect into horizontal bands, one per pool thread, and
 * blocks until all bands have been handed off and counted down. Each apply method first builds a
 * table giving the source column for every destination column, and passes that one table to every
 * task. It then waits on a CountDownLatch sized to the task count, and afterwards returns the
 * table to sharedIntArrayCache. With a single pool thread it defers to the inherited version over
 * all rows. Byte and short tasks are given an 8- or 16-bit mask; int tasks are given none.
 */
package com.fenvonor.imageio.processing.interpolation.bilinear;

import com.fenvonor.imageio.processing.InterpolationMode;
import com.fenvonor.tools.lang.thread.ThreadPool;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

public class ThreadedPixelReplication extends NearestNeighborInterpolation
{

    @Override
    protected void applyToBytes(
        byte[] src, Dimension srcDim, Rectangle2D.Double srcRect,
        byte[] dest, Dimension destDim, Rectangle destRect,
        int minLine, int maxLine
    )
    {
        // With one thread there is no split: the inherited path covers rows 0 to destRect.height.
        int nrThreads = ThreadPool.getNumberOfThreads();
        if ( nrThreads == 1 ) {
            super.applyToBytes( src, srcDim, srcRect, dest, destDim, destRect, 0, destRect.height );
            return;
        }
        ExecutorService ps = ThreadPool.getExecutor();

        final int scaledWidth = destRect.width;
        final int scaledHeight = destRect.height;
        // The source column for destination x is (int)(x*w1 + srcRect.x + w1/2), the pixel under
        // the destination pixel's centre; for w1 = 0.5 and srcRect.x = 0, x = 0, 1, 2 map to 0, 0,
        // 1.
        double hBorderComp = (srcRect.width / (double) scaledWidth) * 0.5d;
        double w1 = (srcRect.width / (double) scaledWidth);
        double invW1 = srcRect.x + hBorderComp;

        // do global calculations
        int[] xArray = sharedIntArrayCache.getIntArray( scaledWidth );
        // The table is taken from a shared cache and filled once here, not once per task.
        for (int x = 0; x < scaledWidth; x++) {
            xArray[x] = (int) (x * w1 + invW1);
        }

        // await returns after the latch has been counted down nrThreads times, and each task
        // receives lock for that purpose.
        final CountDownLatch lock = new CountDownLatch( nrThreads );

        // the first slice also takes the remaining rows
        int aw = scaledHeight / nrThreads;
        // Rows left over from the integer division go to the first band; e.g. height 10 over 4
        // threads gives aw 2, restY 2, and bands [0,4), [4,6), [6,8), [8,10).
        int restY = scaledHeight - aw * nrThreads;
        int sy = 0;
        int ey = aw + restY;
        Runnable[] t = new Runnable[nrThreads];
        for (int threadCounter = 0; threadCounter < nrThreads; threadCounter++) {
            // Each later band starts where the previous one ended, so the bands neither overlap
            // nor leave gaps.
            if ( threadCounter > 0 ) {
                sy = ey;
                ey = sy + aw;
            }
            ByteResampleTask foo = new ByteResampleTask(
                lock, "NearestNeighborByteTask thread no. " + threadCounter,
                src, srcDim, srcRect,
                dest, destDim, destRect,
                xArray,
                sy, ey
            );
            foo.setMask( 0xFF );
            t[threadCounter] = foo;
            ps.execute( foo );
        }
        try {
            // Blocks the caller; dest should be read only after this returns normally.
            lock.await();
        } catch ( InterruptedException ex ) {
            logger.warn( "Nearest neighbor (byte) image interpolation thread has been interrupted.", ex );
            // Restores the interrupt status so callers still see it after the catch.
            Thread.currentThread().interrupt();
            // The tasks may still index into xArray, so it is not handed back to the cache.
            return;
        }

        // The table is released only after the latch opens, because every task was given the same
        // array.
        sharedIntArrayCache.release( xArray );
    }

    @Override
    protected void applyToShorts(
        short[] src, Dimension srcDim, Rectangle2D.Double srcRect,
        short[] dest, Dimension destDim, Rectangle destRect,
        int minLine, int maxLine
    )
    {
        int nrThreads = ThreadPool.getNumberOfThreads();
        if ( nrThreads == 1 ) {
            super.applyToShorts( src, srcDim, srcRect, dest, destDim, destRect, 0, destRect.height );
            return;
        }
        ExecutorService ps = ThreadPool.getExecutor();

        final int scaledWidth = destRect.width;
        final int scaledHeight = destRect.height;
        double hBorderComp = (srcRect.width / (double) scaledWidth) * 0.5d;
        double w1 = (srcRect.width / (double) scaledWidth);
        double invW1 = srcRect.x + hBorderComp;

        // do global calculations
        int[] xArray = sharedIntArrayCache.getIntArray( scaledWidth );
        for (int x = 0; x < scaledWidth; x++) {
            xArray[x] = (int) (x * w1 + invW1);
        }

        final CountDownLatch lock = new CountDownLatch( nrThreads );

        // the first slice also takes the remaining rows
        int aw = scaledHeight / nrThreads;
        int restY = scaledHeight - aw * nrThreads;
        int sy = 0;
        int ey = aw + restY;
        Runnable[] t = new Runnable[nrThreads];
        for (int threadCounter = 0; threadCounter < nrThreads; threadCounter++) {
            if ( threadCounter > 0 ) {
                sy = ey;
                ey = sy + aw;
            }
            ShortResampleTask foo = new ShortResampleTask(
                lock, "NearestNeighborShortTask thread no. " + threadCounter,
                src, srcDim, srcRect,
                dest, destDim, destRect,
                xArray,
                sy, ey
            );
            // A 16-bit mask, so the full unsigned short range passes through.
            foo.setMask( 0xFFFF );
            t[threadCounter] = foo;
            ps.execute( foo );
        }
        try {
            lock.await();
        } catch ( InterruptedException ex ) {
            logger.warn( "Nearest neighbor (short) image interpolation thread has been interrupted.", ex );
            // Restores the interrupt status; the early return keeps xArray out of the cache, as in
            // the byte path.
            Thread.currentThread().interrupt();
            return;
        }

        sharedIntArrayCache.release( xArray );
    }

    @Override
    protected void applyToInts(
        int[] src, Dimension srcDim, Rectangle2D.Double srcRect,
        int[] dest, Dimension destDim, Rectangle destRect,
        int minLine, int maxLine
    )
    {
        int nrThreads = ThreadPool.getNumberOfThreads();
        if ( nrThreads == 1 ) {
            super.applyToInts( src, srcDim, srcRect, dest, destDim, destRect, 0, destRect.height );
            return;
        }
        ExecutorService ps = ThreadPool.getExecutor();

        final int scaledWidth = destRect.width;
        final int scaledHeight = destRect.height;
        double hBorderComp = (srcRect.width / (double) scaledWidth) * 0.5d;
        double w1 = (srcRect.width / (double) scaledWidth);
        double invW1 = srcRect.x + hBorderComp;

        // do global calculations
        int[] xArray = sharedIntArrayCache.getIntArray( scaledWidth );
        for (int x = 0; x < scaledWidth; x++) {
            xArray[x] = (int) (x * w1 + invW1);
        }

        final CountDownLatch lock = new CountDownLatch( nrThreads );

        // the first slice also takes the remaining rows
        int aw = scaledHeight / nrThreads;
        int restY = scaledHeight - aw * nrThreads;
        int sy = 0;
        int ey = aw + restY;
        Runnable[] t = new Runnable[nrThreads];
        for (int threadCounter = 0; threadCounter < nrThreads; threadCounter++) {
            if ( threadCounter > 0 ) {
                sy = ey;
                ey = sy + aw;
            }
            // Int tasks are created without a mask, unlike the byte and short tasks.
            t[threadCounter] = new ScaleRowsTask(
                lock, "NearestNeighborIntTask thread no. " + threadCounter,
                src, srcDim, srcRect,
                dest, destDim, destRect,
                xArray,
                sy, ey
            );
            ps.execute( t[threadCounter] );
        }
        try {
            lock.await();
        } catch ( InterruptedException ex ) {
            logger.warn( "Nearest neighbor (integer) image interpolation thread has been interrupted.", ex );
            // Restores the interrupt status for callers; as in the other paths, xArray is not
            // released.
            Thread.currentThread().interrupt();
            return;
        }

        sharedIntArrayCache.release( xArray );
    }

    @Override
    public InterpolationMode getType() {
        return InterpolationMode.PIXEL_REPLICATION;
    }
}

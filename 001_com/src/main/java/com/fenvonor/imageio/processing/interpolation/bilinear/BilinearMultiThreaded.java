/*
 * Resamples a target region bilinearly by cutting its rows into bands and running the inherited
 * single-threaded routine on each band, in the pool returned by ThreadPool.getExecutor(), with one
 * task per reported thread. The byte, short and packed-int variants follow the same steps. Each
 * one splits the rows and submits tasks that each count down a shared latch. It then blocks the
 * caller on that latch until every task has finished. Each row belongs to exactly one band, so the
 * tasks write disjoint runs of the target array. With a thread count of one, the whole region is
 * handed straight to the superclass on the calling thread.
 */
package com.fenvonor.imageio.processing.interpolation.bilinear;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

import com.fenvonor.imageio.processing.InterpolationMode;
import com.fenvonor.tools.lang.thread.ThreadPool;

/**
 * This class represents a bilinear interpolation
 * algorithm (multi-threaded).
 */
public class BilinearMultiThreaded extends BilinearSingleThreaded
{
    /**
     * Every row from 0 to targetROI.height is produced by one call, whatever row range is passed
     * in. The method returns once all bands have counted down, or once the waiting thread is
     * interrupted.
     */
    @Override
    protected void applyToBytes(
            final  byte[]             source,
            final  Dimension          sourceSize,
            final  Rectangle2D.Double sourceROI,
            final  byte[]             target,
            final  Dimension          targetSize,
            final  Rectangle          targetROI,
            final  int                rowFrom,
            final  int                rowTo)
    {
        final int maxThreads   = ThreadPool.getNumberOfThreads();
        // Passing 0 and targetROI.height makes the superclass write every row of the region in a
        // single call on this thread.
        if (maxThreads == 1)
        {   // multithreading turned off: let superclass handle everything
            super.applyToBytes(source, sourceSize, sourceROI, target, targetSize, targetROI,
                    0, targetROI.height);
        }
        else
        {
            final ExecutorService executor        = ThreadPool.getExecutor();
            // The latch is sized to the number of tasks, not rows, so tasks whose band is empty
            // must still count down before await() can return.
            final CountDownLatch doneSignal       = new CountDownLatch(maxThreads);
            final int totalRows,
                      rowsPerThread,
                      rowsRemainder;

            // Integer split: rowsPerThread is the floor share and rowsRemainder is the rows left
            // over, which equals totalRows % maxThreads. With 10 rows and 4 threads this gives 2
            // per thread and a remainder of 2.
            totalRows     = targetROI.height;
            rowsPerThread = totalRows / maxThreads;
            rowsRemainder = totalRows - maxThreads * rowsPerThread;

            // The first band absorbs the remainder, so 10 rows on 4 threads become [0,4), [4,6),
            // [6,8) and [8,10), and the last endRow equals totalRows. With 3 rows and 4 threads,
            // the first band takes all 3 rows and the other three are empty [3,3) bands.
            int   startRow = 0,
                  endRow   = rowsPerThread + rowsRemainder;
            final Runnable []      operations = new Runnable [maxThreads];

            // The update step moves each band's start to the previous band's end, so the bands are
            // contiguous and never overlap.
            for (int c = 0; c < maxThreads; c++, startRow = endRow, endRow = startRow + rowsPerThread)
            {
                // The anonymous task needs effectively final values, so each task captures its own
                // copy of its band's start and end rows.
                final int taskStart = startRow, taskEnd = endRow;
                final Runnable operation = new Runnable()
                {
                    public void run()
                    {
                        try
                        {
                            // call the superclass's implementation of this method (= single threaded case)
                            // for this band of rows
                            BilinearMultiThreaded.super.applyToBytes(source, sourceSize, sourceROI, target, targetSize,
                                    targetROI, taskStart, taskEnd);
                        } catch (Exception ex)
                        {
                            // A failing band is logged and not rethrown, so the other bands still
                            // run and the method returns normally; that band's target rows may be
                            // incomplete.
                            logger.error(ex, ex);
                        } finally
                        {
                            // Counting down in finally lets the latch reach zero even when a band
                            // throws; without it the caller would wait forever.
                            doneSignal.countDown();
                        }
                    }
                };
                operations[c] = operation;
                executor.execute(operation);
            }
            try
            {
                // Blocks until all maxThreads tasks have counted down, so the target is fully
                // written when this returns without interruption.
                doneSignal.await();
            } catch (InterruptedException ex)
            {
                logger.warn("Bilinear (byte) image interpolation thread has been interrupted.", ex);
                // Restores the interrupt flag so callers can see the interruption; the method then
                // returns while bands may still be writing into target.
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Same banding as applyToBytes, here for short samples; each task runs the single-threaded
     * short routine on its rows.
     */
    @Override
    protected void applyToShorts(
            final  short[]            source,
            final  Dimension          sourceSize,
            final  Rectangle2D.Double sourceROI,
            final  short[]            target,
            final  Dimension          targetSize,
            final  Rectangle          targetROI,
            final  int                rowFrom,
            final  int                rowTo)
    {
        final int maxThreads   = ThreadPool.getNumberOfThreads();
        if (maxThreads == 1)
        {   // multithreading turned off: let superclass handle everything
            super.applyToShorts(source, sourceSize, sourceROI, target, targetSize, targetROI,
                    0, targetROI.height);
        }
        else
        {
            final ExecutorService executor        = ThreadPool.getExecutor();
            final CountDownLatch doneSignal       = new CountDownLatch(maxThreads);
            final int totalRows,
                      rowsPerThread,
                      rowsRemainder;

            totalRows     = targetROI.height;
            rowsPerThread = totalRows / maxThreads;
            rowsRemainder = totalRows - maxThreads * rowsPerThread;

            int   startRow = 0,
                  endRow   = rowsPerThread + rowsRemainder;
            final Runnable [] operations = new Runnable [maxThreads];

            for (int c = 0; c < maxThreads; c++, startRow = endRow, endRow = startRow + rowsPerThread)
            {
                final int taskStart = startRow, taskEnd = endRow;
                final Runnable operation = new Runnable()
                {
                    public void run()
                    {
                        try
                        {   // call the superclass's implementation of this method (= single threaded case)
                            // for this band of rows
                            BilinearMultiThreaded.super.applyToShorts(source, sourceSize, sourceROI, target,
                                    targetSize, targetROI, taskStart, taskEnd);
                        } catch (Exception ex)
                        {
                            logger.error(ex, ex);
                        }
                        finally
                        {
                            doneSignal.countDown();
                        }
                    }
                };
                operations[c] = operation;
                executor.execute(operation);
            }
            try
            {
                doneSignal.await();
            }
            catch (InterruptedException ex)
            {
                logger.warn("Bilinear (short) image interpolation thread has been interrupted.", ex);
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Packed-int variant: rows are banded the same way, and the colour blending happens inside the
     * superclass routine each task calls.
     */
    @Override
    protected void applyToInts(
            final  int []             source,
            final  Dimension          sourceSize,
            final  Rectangle2D.Double sourceROI,
            final  int []             target,
            final  Dimension          targetSize,
            final  Rectangle          targetROI,
            final  int                rowFrom,
            final  int                rowTo)
    {
        final int maxThreads   = ThreadPool.getNumberOfThreads();
        if (maxThreads == 1)
        {   // multithreading turned off: let superclass handle everything
            super.
            applyToInts(source, sourceSize, sourceROI, target, targetSize, targetROI,  0, targetROI.height);
        }
        else
        {
            final ExecutorService executor        = ThreadPool.getExecutor();
            final CountDownLatch doneSignal       = new CountDownLatch(maxThreads);
            final int totalRows,
                      rowsPerThread,
                      rowsRemainder;

            totalRows     = targetROI.height;
            rowsPerThread = totalRows / maxThreads;
            // The remainder is taken with % here, which gives the same value as the subtraction
            // form used by the byte and short variants.
            rowsRemainder = totalRows % maxThreads;

            int   startRow = 0,
                  endRow   = rowsPerThread + rowsRemainder;
            final Runnable [] operations = new Runnable [maxThreads];

            for (int c = 0; c < maxThreads; c++, startRow = endRow, endRow = startRow + rowsPerThread)
            {
                final int taskStart = startRow, taskEnd = endRow;
                final Runnable operation = new Runnable()
                {
                    public void run()
                    {
                        try
                        {   // call the superclass's implementation of this method (= single threaded case)
                            // for this band of rows
                            BilinearMultiThreaded.super.applyToInts(source, sourceSize, sourceROI, target,
                                    targetSize, targetROI, taskStart, taskEnd);
                        } catch (Exception ex)
                        {
                            logger.error(ex, ex);
                        }
                        finally
                        {
                            doneSignal.countDown();
                        }
                    }
                };
                operations[c] = operation;
                executor.execute(operation);
            }
            try
            {
                doneSignal.await();
            }
            catch (InterruptedException ex)
            {
                logger.warn("Bilinear (integer) image interpolation thread has been interrupted.", ex);
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Reports the multi-threaded mode, replacing the single-threaded value the superclass returns.
     */
    @Override
    public InterpolationMode getType()
    {
        return InterpolationMode.BILINEAR;
    }
}

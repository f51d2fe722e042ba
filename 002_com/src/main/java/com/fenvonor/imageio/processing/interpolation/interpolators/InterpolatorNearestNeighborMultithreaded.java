package com.fenvonor.imageio.processing.interpolation.interpolators;

import com.fenvonor.imageio.processing.InterpolationMode;
import com.fenvonor.imageio.processing.interpolation.Interpolator;
import com.fenvonor.tools.lang.thread.ThreadPool;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

/**
 * Multithreaded nearest neighbour interpolator. The destination rows are
 * distributed to the threads of the shared thread pool; if the pool only has
 * one thread, the single threaded algorithm of InterpolatorNearestNeighbor
 * is used.
 */
public class InterpolatorNearestNeighborMultithreaded
    extends
    InterpolatorNearestNeighbor {

  /**
   * Splits the destination rows into contiguous ranges, one task per pool thread. The x-index
   * table is computed once and shared by all the tasks.
   */
  public InterpolatorNearestNeighborMultithreaded() {
  }

  /**
   * @return InterpolationMode.PIXEL_REPLICATION which represents the
   *         multithreaded nearest neighbour interpolation.
   */
  public InterpolationMode getInterpolatorType() {
    return InterpolationMode.PIXEL_REPLICATION;
  }

  /**
   * Interpolate type byte data
   *
   * @param source the source data
   * @param sourceSize the source image size
   * @param sourceRect the source image dimension
   * @param destination the destination data
   * @param destSize the destination image size
   * @param destRect the destination image dimension
   * @param dpy start row
   * @param dey end row
   */
  protected void interpolateByte(byte[] source, Dimension sourceSize,
      Rectangle2D.Double sourceRect, byte[] destination,
      Dimension destSize, Rectangle destRect, int dpy, int dey) {

    final int numberOfThreads = ThreadPool.getNumberOfThreads();

    // With a single thread the superclass does the work over the full row range, without a latch
    // or tasks.
    if (numberOfThreads == 1) {
      // In case that thread pool is restricted to one single thread
      // do not use multithreads.
      super.interpolateByte(source, sourceSize, sourceRect, destination,
          destSize, destRect, 0, destRect.height);
      return;
    }
    final ExecutorService executor = ThreadPool.getExecutor();

    final int destRectWidth = destRect.width;
    final int destRectHeight = destRect.height;

    // Determine interpolation x-coordinate base values
    final double xScale = sourceRect.width / destRectWidth;
    final double vFractionX = 0.5 * xScale + sourceRect.x;
    int ipx;
    // Built on the calling thread before any task starts. Every task only reads it.
    final int[] ixra = intArrayPool.getIntArray(destRectWidth);
    for (int dpx = 0; dpx < destRectWidth; dpx++) {
      ipx = (int) (dpx * xScale + vFractionX);
      ixra[dpx] = ipx;
    }
    // One count per task. Each task counts down exactly once, at the end of run.
    final CountDownLatch doneSignal = new CountDownLatch(numberOfThreads);
    int length = destRectHeight / numberOfThreads;

    // The rows left over by the division go to the first task. Example: 10 rows and 4 threads give
    // length 2 and diff 2, so the ranges are [0,4), [4,6), [6,8) and [8,10). With fewer rows than
    // threads, the first task gets all of them and the rest get empty ranges but still count down.
    final int diff = destRectHeight - length * numberOfThreads;
    int begin = 0;
    int end = length + diff;
    final Runnable[] tasks = new Runnable[numberOfThreads];
    InterpolatorNearestNeighborByteTask itask;
    for (int i = 0; i < numberOfThreads; i++) {
      if (i > 0) {
        begin = end;
        end = begin + length;
      }
      itask =
          new InterpolatorNearestNeighborByteTask(doneSignal,
              "NearestNeighborByteTask thread no. " + i, source, sourceSize,
              sourceRect, destination, destSize, destRect, ixra, begin, end);
      // 0xff keeps the low 8 bits of each source byte after it widens to int.
      itask.setSignConstant(0x000000ff);
      tasks[i] = (Runnable) itask;

      executor.execute(tasks[i]);
    }

    awaitTasks(doneSignal, "Nearest neighbor (byte)");
    // The shared table goes back to the pool once every task has finished.
    intArrayPool.putIntArray(ixra);
  }

  /**
   * Interpolate type short data
   *
   * @param source the source data
   * @param sourceSize the source image size
   * @param sourceRect the source image dimension
   * @param destination the destination data
   * @param destSize the destination image size
   * @param destRect the destination image dimension
   * @param dpy start row
   * @param dey end row
   */
  protected void interpolateShort(short[] source, Dimension sourceSize,
      Rectangle2D.Double sourceRect, short[] destination,
      Dimension destSize, Rectangle destRect, int dpy, int dey) {

    final int numberOfThreads = ThreadPool.getNumberOfThreads();

    if (numberOfThreads == 1) {
      // In case that thread pool is restricted to one single thread
      // do not use multithreads.
      super.interpolateShort(source, sourceSize, sourceRect, destination,
          destSize, destRect, 0, destRect.height);
      return;
    }
    final ExecutorService executor = ThreadPool.getExecutor();

    final int destRectWidth = destRect.width;
    final int destRectHeight = destRect.height;

    // Determine interpolation x-coordinate base values
    final double xScale = sourceRect.width / destRectWidth;
    final double vFractionX = 0.5 * xScale + sourceRect.x;
    int ipx;
    final int[] ixra = intArrayPool.getIntArray(destRectWidth);
    for (int dpx = 0; dpx < destRectWidth; dpx++) {
      ipx = (int) (dpx * xScale + vFractionX);
      ixra[dpx] = ipx;
    }
    final CountDownLatch doneSignal = new CountDownLatch(numberOfThreads);
    int length = destRectHeight / numberOfThreads;

    final int diff = destRectHeight - length * numberOfThreads;
    int begin = 0;
    int end = length + diff;
    final Runnable[] tasks = new Runnable[numberOfThreads];
    InterpolatorNearestNeighborShortTask task;
    for (int i = 0; i < numberOfThreads; i++) {
      if (i > 0) {
        begin = end;
        end = begin + length;
      }


      task =
          new InterpolatorNearestNeighborShortTask(doneSignal,
              "NearestNeighborShortTask thread no. " + i, source, sourceSize,
              sourceRect, destination, destSize, destRect, ixra, begin, end);
      // 0xffff keeps the low 16 bits of each source short after it widens to int.
      task.setSignConstant(0x0000ffff);
      tasks[i] = (Runnable) task;

      executor.execute(tasks[i]);
    }
    awaitTasks(doneSignal, "Nearest neighbor (short)");
    intArrayPool.putIntArray(ixra);
  }

  /**
   * Interpolate type int data
   *
   * @param source the source data
   * @param sourceSize the source image size
   * @param sourceRect the source image dimension
   * @param destination the destination data
   * @param destSize the destination image size
   * @param destRect the destination image dimension
   * @param dpy start row
   * @param dey end row
   */
  protected void interpolateInteger(int[] source, Dimension sourceSize,
      Rectangle2D.Double sourceRect, int[] destination,
      Dimension destSize, Rectangle destRect, int dpy, int dey) {

    final int numberOfThreads = ThreadPool.getNumberOfThreads();

    if (numberOfThreads == 1) {
      // In case that thread pool is restricted to one single thread
      // do not use multithreads.
      super.interpolateInteger(source, sourceSize, sourceRect, destination,
          destSize, destRect, 0, destRect.height);
      return;
    }
    final ExecutorService executor = ThreadPool.getExecutor();

    final int destRectWidth = destRect.width;
    final int destRectHeight = destRect.height;

    // Determine interpolation x-coordinate base values
    final double xScale = sourceRect.width / destRectWidth;
    final double vFractionX = 0.5 * xScale + sourceRect.x;
    int ipx;
    final int[] ixra = intArrayPool.getIntArray(destRectWidth);
    for (int dpx = 0; dpx < destRectWidth; dpx++) {
      ipx = (int) (dpx * xScale + vFractionX);
      ixra[dpx] = ipx;
    }
    final CountDownLatch doneSignal = new CountDownLatch(numberOfThreads);
    int length = destRectHeight / numberOfThreads;

    final int diff = destRectHeight - length * numberOfThreads;
    int begin = 0;
    int end = length + diff;
    final Runnable[] tasks = new Runnable[numberOfThreads];
    Runnable task;
    for (int i = 0; i < numberOfThreads; i++) {
      if (i > 0) {
        begin = end;
        end = begin + length;
      }


      task =
          new InterpolatorNearestNeighborIntTask(doneSignal,
              "NearestNeighborIntTask thread no. " + i, source, sourceSize,
              sourceRect, destination, destSize, destRect, ixra, begin, end);
      // Int tasks copy samples unchanged, so no sign constant is set.
      tasks[i] = task;

      executor.execute(tasks[i]);
    }
    awaitTasks(doneSignal, "Nearest neighbor (integer)");
    intArrayPool.putIntArray(ixra);
  }

}

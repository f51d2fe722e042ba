/*
 * Copies the nearest source int pixel into every destination pixel of the rows from start up to
 * end. Source columns are read from a table the dispatcher builds once and every task shares. The
 * latch is counted down on completion so the caller can wait for all bands.
 */
package com.fenvonor.imageio.processing.interpolation.interpolators;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.concurrent.CountDownLatch;

public class InterpolatorNearestNeighborIntTask implements Runnable {
  private CountDownLatch doneSignal;
  private int[] source;
  private Dimension sourceSize;
  private Rectangle2D.Double sourceRect;
  private int[] destination;
  private Dimension destSize;
  private Rectangle destRect;
  /**
   * Holds one source column per destination column; this task only reads it.
   */
  private int[] ixra;
  private int start;
  private int end;

  public InterpolatorNearestNeighborIntTask(CountDownLatch doneSignal,
      String threadName, int[] source, Dimension sourceSize,
      Rectangle2D.Double sourceRect,
      int[] destination, Dimension destSize, Rectangle destRect,
      int[] ixra, int start, int end) {
    super();
    this.doneSignal = doneSignal;
    this.source = source;
    this.sourceSize = sourceSize;
    this.sourceRect = sourceRect;
    this.destination = destination;
    this.destSize = destSize;
    this.destRect = destRect;
    this.ixra = ixra;
    this.start = start;
    this.end = end;
  }

  public final void run() {
    try {
      interpolateNearestNeighbor(source, sourceSize, sourceRect, destination,
          destSize, destRect, ixra, start, end);
    } finally {
      // Counting down in finally means an exception still releases the thread waiting on the
      // latch.
      doneSignal.countDown();
    }
  }

  /**
   * Int pixels are copied without a mask and without any per-task state. The dispatcher hands out
   * disjoint row ranges, so writes from different tasks do not overlap in destination.
   */
  static void interpolateNearestNeighbor(final int[] source,
      Dimension sourceSize,
      Rectangle2D.Double sourceRect,
      int[] destination, Dimension destSize,
      Rectangle destRect,
      int[] ixra,
      int start, int end) {

    int srcOffset;
    int destOffset;
    final int mySourceWidth = sourceSize.width;
    final int myDestWidth = destSize.width;
    final int minX = destRect.x;
    final int minY = destRect.y;
    final int destRectWidth = destRect.width;
    final int destRectHeight = destRect.height;
    // Interpolator values; the x-coordinates are precomputed in ixra
    final double yScale = sourceRect.height / destRectHeight;
    final double vFractionY = 0.5 * yScale + sourceRect.y;
    int ipx;
    int ipy;
    for (int dpy0 = start; dpy0 < end; dpy0++) {
      // When upscaling by 2, yScale is 0.5 and, with sourceRect.y 0, vFractionY is 0.25.
      // Destination rows 0, 1, 2 and 3 then read source rows 0, 0, 1 and 1.
      ipy = (int) (dpy0 * yScale + vFractionY);
      destOffset = (dpy0 + minY) * myDestWidth + minX;
      srcOffset = ipy * mySourceWidth;
      for (int dpx = 0; dpx < destRectWidth; dpx++) {
        ipx = ixra[dpx];
        destination[destOffset + dpx] = source[ipx + srcOffset];

      }
    }
  }

}

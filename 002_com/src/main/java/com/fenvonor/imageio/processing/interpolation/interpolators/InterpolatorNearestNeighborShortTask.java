/*
 * Fills one band of destination rows, from start up to but not including end, with short pixels
 * taken from the nearest source pixel. The source column for each destination column comes from
 * ixra, built once by the dispatcher and shared read-only by the tasks. The latch is counted down
 * in run when the band is finished, which lets the dispatching thread wait for every band.
 */
package com.fenvonor.imageio.processing.interpolation.interpolators;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.concurrent.CountDownLatch;

public class InterpolatorNearestNeighborShortTask extends
    InterpolatorNearestNeighborTask implements Runnable {
  private CountDownLatch doneSignal;
  private short[] source;
  private Dimension sourceSize;
  private Rectangle2D.Double sourceRect;
  private short[] destination;
  private Dimension destSize;
  private Rectangle destRect;
  /**
   * Maps each destination column to its source column, so it needs at least destRect.width
   * entries.
   */
  private int[] ixra;
  private int start;
  private int end;

  public InterpolatorNearestNeighborShortTask(CountDownLatch doneSignal,
      String threadName, short[] source,
      Dimension sourceSize,
      Rectangle2D.Double sourceRect,
      short[] destination, Dimension destSize, Rectangle destRect, int[] ixra, int start, int end) {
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
      // Counting down in finally means a band that fails still releases the waiting thread.
      doneSignal.countDown();
    }
  }

  void interpolateNearestNeighbor(final short[] source, Dimension sourceSize,
      Rectangle2D.Double sourceRect,
      short[] destination,
      Dimension destSize, Rectangle destRect,
      int[] ixra,
      int start, int end) {

    int srcOffset;
    int destOffset;
    int sourcePixel;
    final int mySourceWidth = sourceSize.width;
    final int myDestWidth = destSize.width;
    final int minX = destRect.x;
    final int minY = destRect.y;
    final int destRectWidth = destRect.width;
    final int destRectHeight = destRect.height;
    // Interpolator values; the x-coordinates are precomputed in ixra
    final double yScale = sourceRect.height / destRectHeight;
    // Picks the source row under each destination row centre. With sourceRect height 3,
    // destination height 2 and sourceRect.y 0, yScale is 1.5 and vFractionY is 0.75, so row 0
    // reads source row 0 and row 1 reads source row 2.
    final double vFractionY = 0.5 * yScale + sourceRect.y;
    int ipx;
    int ipy;
    final int signConstant = getSignConstant();

    for (int dpy0 = start; dpy0 < end; dpy0++) {
      ipy = (int) (dpy0 * yScale + vFractionY);
      destOffset = (dpy0 + minY) * myDestWidth + minX;
      srcOffset = ipy * mySourceWidth;
      for (int dpx = 0; dpx < destRectWidth; dpx++) {
        ipx = ixra[dpx];
        // The dispatcher sets the mask to 0xffff, and the cast back to short keeps the stored
        // value. An unset mask of 0 would write zeros.
        sourcePixel = source[ipx + srcOffset] & signConstant;
        destination[destOffset + dpx] = (short) sourcePixel;
      }
    }
  }
}

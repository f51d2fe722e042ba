package com.fenvonor.imageio.processing.interpolation.interpolators;

import com.fenvonor.imageio.processing.InterpolationMode;
import com.fenvonor.imageio.processing.interpolation.Interpolator;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * Nearest neighbour interpolator, which interpolates an image source pixel by pixel
 */
public class InterpolatorNearestNeighbor extends Interpolator {

  /**
   * Single threaded nearest neighbour interpolation. The multithreaded subclass falls back to this
   * class when the thread pool has only one thread.
   */
  public InterpolatorNearestNeighbor() {
  }

  /**
   * @return InterpolationMode.PIXEL_REPLICATION_SINGLE_THREADED which represents nearest neighbour interpolation
   */
  public InterpolationMode getInterpolatorType() {
    return InterpolationMode.PIXEL_REPLICATION_SINGLE_THREADED;
  }

  /**
   * Interpolate type byte data
   *
   * @param src the source data
   * @param sourceSize the source image size
   * @param sourceRect the source image dimension
   * @param dest the destination data
   * @param destSize the destination image size
   * @param destRect the destination image dimension
   * @param dpy start row
   * @param dey end row
   */
  protected void interpolateByte(byte[] src, Dimension sourceSize,
      Rectangle2D.Double sourceRect, byte[] dest, Dimension destSize,
      Rectangle destRect, int dpy, int dey) {
    int srcOffset;
    int destOffset, sourcePixel;
    int i;
    final int mySourceWidth = sourceSize.width;
    final int myDestWidth = destSize.width;
    final int minX = destRect.x;
    final int minY = destRect.y;
    final int destRectWidth = destRect.width;
    final int destRectHeight = destRect.height;
    // Interpolator values
    final double xDelta = sourceRect.width / destRectWidth;
    final double yDelta = sourceRect.height / destRectHeight;
    // Adding half a step before truncation samples each destination pixel at its centre. Example:
    // sourceRect 4 wide at x 0 onto 8 destination columns gives xDelta 0.5 and vFractionX 0.25, so
    // columns 0..7 read source columns 0,0,1,1,2,2,3,3.
    final double vFractionX = 0.5 * xDelta + sourceRect.x;
    final double vFractionY = 0.5 * yDelta + sourceRect.y;
    final int signConstant = getSignConstant();
    int srcX;
    int srcY;

    // The column indices are the same for every row, so they are computed once and handed back to
    // the pool after the last row.
    final int[] ixra = intArrayPool.getIntArray(destRectWidth);

    for (int dpx = 0; dpx < destRectWidth; dpx++) {
      // Nothing clamps these indices, so sourceRect must lie inside the source image. The int cast
      // truncates toward zero, which equals floor only for non-negative values.
      srcX = (int) (dpx * xDelta + vFractionX);
      ixra[dpx] = srcX;
    }
    // All rows of destRect are written, from 0 to destRect.height; dpy and dey are not used here.
    for (int dpy0 = 0; dpy0 < destRectHeight; dpy0++) {
      srcY = (int) (dpy0 * yDelta + vFractionY);
      // Rows are relative to destRect, so the rectangle's corner (minX, minY) is added in
      // destination coordinates, with rows destSize.width long.
      destOffset = (dpy0 + minY) * myDestWidth + minX;
      srcOffset = srcY * mySourceWidth;
      for (int dpx = 0; dpx < destRectWidth; dpx++) {
        i = ixra[dpx] + srcOffset;
        // The value is masked with the sign constant before the cast back to byte. The cast keeps
        // only the low 8 bits of the masked value.
        sourcePixel = src[i] & signConstant;
        dest[destOffset + dpx] = (byte) sourcePixel;

      }
    }
    intArrayPool.putIntArray(ixra);
  }

  /**
   * Interpolate type short data
   *
   * @param src the source data
   * @param sourceSize the source image size
   * @param sourceRect the source image dimension
   * @param dest the destination data
   * @param destSize the destination image size
   * @param destRect the destination image dimension
   * @param dpy start row
   * @param dey end row
   */
  protected void interpolateShort(short[] src,
      Dimension sourceSize,
      Rectangle2D.Double sourceRect,
      short[] dest, Dimension destSize, Rectangle destRect, int dpy, int dey) {
    int srcOffset;
    int destOffset, sourcePixel;
    int i;
    final int mySourceWidth = sourceSize.width;
    final int myDestWidth = destSize.width;
    final int minX = destRect.x;
    final int minY = destRect.y;
    final int destRectWidth = destRect.width;
    final int destRectHeight = destRect.height;
    // Interpolator values
    final double xDelta = sourceRect.width / destRectWidth;
    final double yDelta = sourceRect.height / destRectHeight;
    final double vFractionX = 0.5 * xDelta + sourceRect.x;
    final double vFractionY = 0.5 * yDelta + sourceRect.y;
    final int signConstant = getSignConstant();
    int srcX;
    int srcY;

    final int[] ixra = intArrayPool.getIntArray(destRectWidth);

    for (int dpx = 0; dpx < destRectWidth; dpx++) {
      srcX = (int) (dpx * xDelta + vFractionX);
      ixra[dpx] = srcX;
    }
    for (int dpy0 = 0; dpy0 < destRectHeight; dpy0++) {
      srcY = (int) (dpy0 * yDelta + vFractionY);
      destOffset = (dpy0 + minY) * myDestWidth + minX;
      srcOffset = srcY * mySourceWidth;
      for (int dpx = 0; dpx < destRectWidth; dpx++) {
        i = ixra[dpx] + srcOffset;
        // As in the byte case, but the cast back to short keeps the low 16 bits.
        sourcePixel = src[i] & signConstant;
        dest[destOffset + dpx] = (short) sourcePixel;

      }
    }
    intArrayPool.putIntArray(ixra);
  }

  /**
   * Interpolate type int data
   *
   * @param src the source data
   * @param sourceSize the source image size
   * @param sourceRect the source image dimension
   * @param dest the destination data
   * @param destSize the destination image size
   * @param destRect the destination image dimension
   * @param dpy start row
   * @param dey end row
   */
  protected void interpolateInteger(int[] src,
      Dimension sourceSize,
      Rectangle2D.Double sourceRect,
      int[] dest, Dimension destSize, Rectangle destRect, int dpy, int dey) {
    int srcOffset;
    int destOffset, sourcePixel;
    int i;
    final int mySourceWidth = sourceSize.width;
    final int myDestWidth = destSize.width;
    final int minX = destRect.x;
    final int minY = destRect.y;
    final int destRectWidth = destRect.width;
    final int destRectHeight = destRect.height;
    // Interpolator values
    final double xDelta = sourceRect.width / destRectWidth;
    final double yDelta = sourceRect.height / destRectHeight;
    final double vFractionX = 0.5 * xDelta + sourceRect.x;
    final double vFractionY = 0.5 * yDelta + sourceRect.y;
    int srcX;
    int srcY;

    final int[] ixra = intArrayPool.getIntArray(destRectWidth);

    for (int dpx = 0; dpx < destRectWidth; dpx++) {
      srcX = (int) (dpx * xDelta + vFractionX);
      ixra[dpx] = srcX;
    }
    for (int dpy0 = 0; dpy0 < destRectHeight; dpy0++) {
      srcY = (int) (dpy0 * yDelta + vFractionY);
      destOffset = (dpy0 + minY) * myDestWidth + minX;
      srcOffset = srcY * mySourceWidth;
      for (int dpx = 0; dpx < destRectWidth; dpx++) {
        i = ixra[dpx] + srcOffset;
        // Int samples are copied unchanged, with no mask.
        sourcePixel = src[i];
        dest[destOffset + dpx] = sourcePixel;

      }
    }
    intArrayPool.putIntArray(ixra);
  }
}

package com.fenvonor.imageio.processing.interpolation.interpolators;

import com.fenvonor.imageio.processing.InterpolationMode;
import com.fenvonor.imageio.processing.interpolation.Interpolator;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * 2D Nearest neighbour interpolator, which interpolates an image source pixel by pixel
 */
public class InterpolatorNearestNeighbor2D extends Interpolator {

  /**
   * Nearest neighbour interpolation that works out each source column per pixel, instead of from a
   * precomputed table, and so needs no pooled array.
   */
  public InterpolatorNearestNeighbor2D() {
  }

  /**
   * @return InterpolationMode.PIXEL_REPLICATION_SLOW which represents 2D nearest neighbour interpolation
   */
  public InterpolationMode getInterpolatorType() {
    return InterpolationMode.PIXEL_REPLICATION_SLOW;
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
    final double sourceXScaleFactor = sourceRect.width / destRect.width;
    final double sourceYScaleFactor = sourceRect.height / destRect.height;
    // The -0.5 here and the +0.5 before truncation cancel out, so the chosen indices match
    // InterpolatorNearestNeighbor. Example: scale 0.5 and origin 0 give, for column 3, 1.5 + 0.25
    // - 0.5 = 1.25, then 1.75, which truncates to column 1.
    final double leftFractionX = 0.5 * sourceXScaleFactor + sourceRect.x - 0.5;
    final double leftFractionY = 0.5 * sourceYScaleFactor + sourceRect.y - 0.5;
    double virtualX;
    int pixel, x, y, destOffset, srcOffset;
    final int signConstant = getSignConstant();
    for (int dpy0 = 0; dpy0 < destRect.height; dpy0++) {
      // virtualX holds the vertical position here; the inner loop reuses it for the horizontal
      // one.
      virtualX = dpy0 * sourceYScaleFactor + leftFractionY;
      y = (int) (virtualX + 0.5);
      destOffset = (dpy0 + destRect.y) * destSize.width + destRect.x;
      srcOffset = y * sourceSize.width;
      for (int dpx = 0; dpx < destRect.width; dpx++) {
        virtualX = dpx * sourceXScaleFactor + leftFractionX;
        x = (int) (virtualX + 0.5);
        // Indices are not clamped, so the sampled area must lie inside the source.
        pixel = src[x + srcOffset] & signConstant;
        dest[destOffset + dpx] = (byte) pixel;

      }
    }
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
    final double sourceXScaleFactor = sourceRect.width / destRect.width;
    final double sourceYScaleFactor = sourceRect.height / destRect.height;
    final double leftFractionX = 0.5 * sourceXScaleFactor + sourceRect.x - 0.5;
    final double leftFractionY = 0.5 * sourceYScaleFactor + sourceRect.y - 0.5;
    double virtualX;
    int pixel, x, y, destOffset, srcOffset;
    final int signConstant = getSignConstant();
    for (int dpy0 = 0; dpy0 < destRect.height; dpy0++) {
      virtualX = dpy0 * sourceYScaleFactor + leftFractionY;
      y = (int) (virtualX + 0.5);
      destOffset = (dpy0 + destRect.y) * destSize.width + destRect.x;
      srcOffset = y * sourceSize.width;
      for (int dpx = 0; dpx < destRect.width; dpx++) {
        virtualX = dpx * sourceXScaleFactor + leftFractionX;
        x = (int) (virtualX + 0.5);
        // Masked with the sign constant, then cast back to short, which keeps the low 16 bits.
        pixel = src[x + srcOffset] & signConstant;
        dest[destOffset + dpx] = (short) pixel;
      }
    }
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
    final double sourceXScaleFactor = sourceRect.width / destRect.width;
    final double sourceYScaleFactor = sourceRect.height / destRect.height;
    final double leftFractionX = 0.5 * sourceXScaleFactor + sourceRect.x - 0.5;
    final double leftFractionY = 0.5 * sourceYScaleFactor + sourceRect.y - 0.5;
    double virtualX;
    int pixel, x, y, destOffset, srcOffset;
    for (int dpy0 = 0; dpy0 < destRect.height; dpy0++) {
      virtualX = dpy0 * sourceYScaleFactor + leftFractionY;
      y = (int) (virtualX + 0.5);
      destOffset = (dpy0 + destRect.y) * destSize.width + destRect.x;
      srcOffset = y * sourceSize.width;
      for (int dpx = 0; dpx < destRect.width; dpx++) {
        virtualX = dpx * sourceXScaleFactor + leftFractionX;
        x = (int) (virtualX + 0.5);
        // Int samples are copied unchanged.
        pixel = src[x + srcOffset];
        dest[destOffset + dpx] = pixel;

      }
    }
  }

}

/*
 * Writes one destination pixel at (dx, dy) from the source pixel nearest to the fractional
 * position (px, py), for byte, int or short arrays.
 */
package com.fenvonor.imageio.processing.interpolation.interpolators;

import com.fenvonor.imageio.processing.InterpolationMode;

import java.awt.Dimension;

public class InterpolatorNearestNeighborTransformable extends
    InterpolatorTransformable {

  public InterpolatorNearestNeighborTransformable() {
    super();
  }

  protected void interpolate(Object lSrc, Dimension lSrcSize, double px,
      double py, Object lDst, Dimension lDstSize, int dx, int dy) {
    // Adding 0.5 and then flooring rounds to the nearest pixel: px 2.4 gives 2, 2.6 gives 3, and
    // -0.7 gives -1, where a plain int cast would give 0.
    px += 0.5;
    py += 0.5;
    int ix = (int) Math.floor(px);
    int iy = (int) Math.floor(py);
    int ixb = clipBounds(0, lSrcSize.width - 1, ix);
    int iyb = clipBounds(0, lSrcSize.height - 1, iy);
    int idxSrc = ixb + iyb * lSrcSize.width;
    int idxDst = dx + dy * lDstSize.width;
    int x1 = ix;
    int y1 = iy;
    int x2 = ix;
    int y2 = iy;
    // Whether the write happens depends on the unclamped coordinates; the clamped ixb and iyb only
    // form the read index.
    boolean isInValid = isInValidRange(lSrcSize, x1, y1, x2, y2);
    if (lSrc instanceof byte[]) {
      byte[] byteSource = (byte[]) lSrc;
      // lDst must be the same array type as lSrc, otherwise this cast throws ClassCastException.
      // Any other array type writes nothing.
      byte[] byteDestination = (byte[]) lDst;
      if (isInValid) {
        byteDestination[idxDst] = byteSource[idxSrc];
      }
    } else if (lSrc instanceof int[]) {
      int[] intSource = (int[]) lSrc;
      int[] intDestination = (int[]) lDst;
      if (isInValid) {
        intDestination[idxDst] = intSource[idxSrc];
      }
    } else if (lSrc instanceof short[]) {
      short[] shortSource = (short[]) lSrc;
      short[] shortDestination = (short[]) lDst;
      if (isInValid) {
        shortDestination[idxDst] = shortSource[idxSrc];
      }
    }
  }

  public InterpolationMode getInterpolatorType() {
    return InterpolationMode.PIXEL_REPLICATION_TRANSFORM;
  }

}

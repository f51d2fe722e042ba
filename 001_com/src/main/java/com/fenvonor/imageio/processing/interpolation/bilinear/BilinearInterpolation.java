/*
 * Maps one destination pixel to a fractional source position and writes a weighted mix of the four
 * source samples around it, for byte, short or int buffers. The integer parts of the position pick
 * the upper-left neighbour, and the fractional parts set the weights. Neighbour indices are
 * clamped to the image edges. A destination pixel is written only when the isInside check on the
 * neighbour grid passes; otherwise it keeps whatever value it already had.
 */
package com.fenvonor.imageio.processing.interpolation.bilinear;

import java.awt.Dimension;

import com.fenvonor.imageio.processing.InterpolationMode;
import com.fenvonor.imageio.processing.interpolation.InterpolationUtils;

/**
 * <p>
 * The four closest source pixels are combined using bilinear interpolation.
 *
 */
public class BilinearInterpolation extends PixelReplicationTransform {
  @Override public InterpolationMode getType() {
    return InterpolationMode.BILINEAR_TRANSFORM;
  }

  @Override protected void interpolateAt(Object srcBuffer, Dimension srcSize,
                                         double srcX, double srcY,
                                         Object dstBuffer, Dimension dstSize,
                                         int dstX, int dstY) {
    int xx = (int) Math.floor(srcX);
    int yy = (int) Math.floor(srcY);
    // Fractional offsets within the source cell, kept from going below zero. Example: srcX 3.25
    // gives xx 3 and xDelta 0.25, so the right-hand neighbour gets weight 0.25 and the left-hand
    // one 0.75.
    double xDelta = Math.max(0, srcX - xx);
    double yDelta = Math.max(0, srcY - yy);
    double xDeltaInv = 1 - xDelta;
    double yDeltaInv = 1 - yDelta;

    int dstIndex = dstX + dstY * dstSize.width;
    // Clamping keeps all four indices inside the buffer. At the right or bottom edge, the second
    // neighbour repeats the first.
    int dx0 = clamp(0, srcSize.width - 1, xx);
    int dy0 = clamp(0, srcSize.height - 1, yy);
    int dx1 = clamp(0, srcSize.width - 1, xx + 1);
    int dy1 = clamp(0, srcSize.height - 1, yy + 1);
    int srcIndex00 = dx0 + dy0 * srcSize.width;
    int srcIndex10 = dx1 + dy0 * srcSize.width;
    int srcIndex01 = dx0 + dy1 * srcSize.width;
    int srcIndex11 = dx1 + dy1 * srcSize.width;

    boolean insideAll = isInside(srcSize, xx + 1, yy + 1, xx, yy);
    int maxValue = getMaxValue();
    if (srcBuffer instanceof byte[]) {
      byte[] srcByteBuffer = (byte[]) srcBuffer;
      byte[] dstByteBuffer = (byte[]) dstBuffer;
      if (insideAll) {
        // Masking with getMaxValue() reads each stored sample as an unsigned value within that
        // range, not as a signed Java byte.
        int val00 = srcByteBuffer[srcIndex00] & maxValue;
        int val10 = srcByteBuffer[srcIndex10] & maxValue;
        int val01 = srcByteBuffer[srcIndex01] & maxValue;
        int val11 = srcByteBuffer[srcIndex11] & maxValue;
        // Blends along x, then along y. Example: val00 100, val10 200, xDelta 0.25 and yDelta 0
        // give 100*0.75 + 200*0.25 = 125. The cast drops any fraction.
        int blend = (int) ((val00 * xDeltaInv + val10 * xDelta) * yDeltaInv + (val01 * xDeltaInv + val11 * xDelta) * yDelta);
        blend = blend & maxValue;
        dstByteBuffer[dstIndex] = (byte) blend;
      }
    } else
    if (srcBuffer instanceof int[]) {
      int[] srcIntBuffer = (int[]) srcBuffer;
      int[] dstIntBuffer = (int[]) dstBuffer;
      if (insideAll) {
        // Packed int pixels are blended by interpolateQuad. The arguments are passed in the order
        // 00, 01, 10, 11, not in the x-first order of the index names.
        dstIntBuffer[dstIndex] = InterpolationUtils.interpolateQuad(
            srcIntBuffer[srcIndex00], srcIntBuffer[srcIndex01],
            srcIntBuffer[srcIndex10], srcIntBuffer[srcIndex11],
            xDelta, yDelta, xDeltaInv, yDeltaInv);
      }
    } else
    if (srcBuffer instanceof short[]) {
      short[] srcShortBuffer = (short[]) srcBuffer;
      short[] dstShortBuffer = (short[]) dstBuffer;
      if (insideAll) {
        int val00 = srcShortBuffer[srcIndex00] & maxValue;
        int val10 = srcShortBuffer[srcIndex10] & maxValue;
        int val01 = srcShortBuffer[srcIndex01] & maxValue;
        int val11 = srcShortBuffer[srcIndex11] & maxValue;
        int blend = (int) ((val00 * xDeltaInv + val10 * xDelta) * yDeltaInv + (val01 * xDeltaInv + val11 * xDelta) * yDelta);
        blend = blend & maxValue;
        dstShortBuffer[dstIndex] = (short) blend;
      }
    }
  }
}

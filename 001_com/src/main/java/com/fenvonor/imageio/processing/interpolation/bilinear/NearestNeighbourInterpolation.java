/*
 * Copies, for each destination pixel, the source sample nearest to its fractional source position,
 * with no blending or masking. It works for byte, short or int buffers. The position is rounded
 * and clamped to the image for indexing. The pixel is written only when the isInside check passes.
 */
package com.fenvonor.imageio.processing.interpolation.bilinear;

import java.awt.Dimension;

import com.fenvonor.imageio.processing.InterpolationMode;

/**
 * <p>
 * Interpolates at a single source pixel, the one that covers most of the area if it was a square.
 *
 */
public class NearestNeighbourInterpolation extends PixelReplicationTransform {
  @Override protected void interpolateAt(Object srcBuffer, Dimension srcSize, double srcX, double srcY, Object dstBuffer, Dimension dstSize, int dstX, int dstY) {
    // Adding 0.5 before floor rounds to the nearest sample, with halves going up: srcX 2.6 becomes
    // 3, 2.4 becomes 2 and -0.4 becomes 0.
    double xx = srcX + 0.5;
    double yy = srcY + 0.5;
    int mapX = (int) Math.floor(xx);
    int mapY = (int) Math.floor(yy);
    int srcIndex = clamp(0, srcSize.width - 1, mapX) + clamp(0, srcSize.height - 1, mapY) * srcSize.width;
    int dstIndex = dstX + dstY * dstSize.width;

    // Destination pixels that fail this check are left unchanged.
    boolean insideAll = isInside(srcSize, mapX, mapY, mapX - 1, mapY - 1);
    if (srcBuffer instanceof byte[]) {
      byte[] srcByteBuffer = (byte[]) srcBuffer;
      byte[] dstByteBuffer = (byte[]) dstBuffer;
      if (insideAll) {
        dstByteBuffer[dstIndex] = srcByteBuffer[srcIndex];
      }
    } else
    if (srcBuffer instanceof int[]) {
      int[] srcIntBuffer = (int[]) srcBuffer;
      int[] dstIntBuffer = (int[]) dstBuffer;
      if (insideAll) {
        dstIntBuffer[dstIndex] = srcIntBuffer[srcIndex];
      }
    } else
    if (srcBuffer instanceof short[]) {
      short[] srcShortBuffer = (short[]) srcBuffer;
      short[] dstShortBuffer = (short[]) dstBuffer;
      if (insideAll) {
        dstShortBuffer[dstIndex] = srcShortBuffer[srcIndex];
      }
    }
  }

  @Override public InterpolationMode getType() {
    return InterpolationMode.PIXEL_REPLICATION_TRANSFORM;
  }
}

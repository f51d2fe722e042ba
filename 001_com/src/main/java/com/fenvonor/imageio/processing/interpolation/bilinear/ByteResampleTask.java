/*
 * Fills a band of destination rows from a byte image. For each pixel it takes the source sample
 * from a precomputed column table and a computed source row, then masks it. Several tasks can run
 * at once, each with its own row range, and tasks with disjoint ranges write disjoint destination
 * rows. Each task counts down the shared latch once its rows are written, so the caller can wait
 * for all of them.
 */
package com.fenvonor.imageio.processing.interpolation.bilinear;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.concurrent.CountDownLatch;

public class ByteResampleTask extends MaskedResampleTask implements Runnable  {
  private CountDownLatch latch;
  private byte[] src;
  private Dimension srcSize;
  private Rectangle2D.Double srcRect;
  private byte[] dst;
  private Dimension dstSize;
  private Rectangle dstRect;
  private int[] xIndices;
  private int startRow;
  private int endRow;

  public ByteResampleTask(CountDownLatch latch, String description, byte[] src, Dimension srcSize, Rectangle2D.Double srcRect,
                          byte[] dst, Dimension dstSize, Rectangle dstRect,
                          int[] xIndices, int startRow, int endRow) {
    this.latch = latch;
    this.src = src;
    this.srcSize = srcSize;
    this.srcRect = srcRect;
    this.dst = dst;
    this.dstSize = dstSize;
    this.dstRect = dstRect;
    this.xIndices = xIndices;
    this.startRow = startRow;
    this.endRow = endRow;
  }

  @Override final public void run() {
    // The latch is counted down only after every row of this task has been written.
    scaleRows(src, srcSize, srcRect, dst, dstSize, dstRect, xIndices, startRow, endRow);
    latch.countDown();
  }

  void scaleRows(byte[] src,
                 Dimension srcSize,
                 Rectangle2D.Double srcRect,
                 byte[] dst,
                 Dimension dstSize,
                 Rectangle dstRect,
                 int[] xIndices,
                 int startRow, int endRow) {
    int srcWidth = srcSize.width;
    int dstWidth = dstSize.width;
    int dstX = dstRect.x;
    int dstY = dstRect.y;
    int dstRectWidth = dstRect.width;
    int dstRectHeight = dstRect.height;
    double yPerm = srcRect.height / (double)dstRectHeight;
    double yPermHalf = 0.5 * yPerm + srcRect.y;
    // The mask comes from setMask and starts at 0, so it must be set before run or every output
    // sample becomes zero.
    int mask = getMask();
    for (int y = startRow; y < endRow; y++) {
      int dstIndex = (y + dstY) * dstWidth + dstX;
      // Samples each destination row at the centre of its source span. Example: srcRect height
      // 100, dstRect height 50 and srcRect.y 0 give yPerm 2 and yPermHalf 1, so row 3 reads source
      // row 7.
      int srcIndex = (int) ((y) * yPerm + yPermHalf) * srcWidth;
      for (int x = 0; x < dstRectWidth; x++) {
        // xIndices holds one source column per destination column, with at least dstRect.width
        // entries; no srcRect.x offset is added here.
        dst[dstIndex + x] = (byte) (src[xIndices[x] + srcIndex] & mask);
      }
    }
  }
}

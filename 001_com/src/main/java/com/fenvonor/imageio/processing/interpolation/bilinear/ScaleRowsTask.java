/*
 * Fills a band of destination rows of an int image by copying samples whole, without masking or
 * blending. Each destination column reads the source column given by a precomputed table, and each
 * row reads a source row computed from the vertical scale. Several tasks can share one destination
 * array, each with its own row range, and tasks with disjoint ranges write disjoint rows. After
 * copying, each task counts down the shared latch so the caller can wait for the whole image.
 */
package com.fenvonor.imageio.processing.interpolation.bilinear;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.concurrent.CountDownLatch;

public class ScaleRowsTask implements Runnable {
  private CountDownLatch latch;
  private int[] src;
  private Dimension srcSize;
  private Rectangle2D.Double srcRect;
  private int[] dst;
  private Dimension dstSize;
  private Rectangle dstRect;
  private int[] xIndices;
  private int startRow;
  private int endRow;

  public ScaleRowsTask(CountDownLatch latch,
                       String description,
                       int[] src,
                       Dimension srcSize,
                       Rectangle2D.Double srcRect,
                       int[] dst,
                       Dimension dstSize,
                       Rectangle dstRect,
                       int[] xIndices,
                       int startRow, int endRow) {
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
    copyRows(src, srcSize, srcRect, dst, dstSize, dstRect, xIndices, startRow, endRow);
    // The latch is counted down only after copyRows returns.
    latch.countDown();
  }

  static void copyRows(
      int[] src,
      Dimension srcSize,
      Rectangle2D.Double srcRect,
      int[] dst,
      Dimension dstSize,
      Rectangle dstRect,
      int[] xIndices,
      int startRow,
      int endRow) {
    int srcWidth = srcSize.width;
    int dstWidth = dstSize.width;
    int dstX = dstRect.x;
    int dstY = dstRect.y;
    int dstRectWidth = dstRect.width;
    int dstRectHeight = dstRect.height;
    // Source rows per destination row. The half-row offset samples each destination row at the
    // centre of its source span.
    double yPerm = srcRect.height / (double)dstRectHeight;
    double yPermHalf = 0.5 * yPerm + srcRect.y;
    // startRow and endRow count from the top of dstRect, with endRow exclusive; dstY shifts them
    // into the full destination image.
    for (int y = startRow; y < endRow; y++) {
      int dstIndex = (y + dstY) * dstWidth + dstX;
      // Truncation picks the source row. Example: srcRect height 30, dstRect height 10 and
      // srcRect.y 0 give yPerm 3 and yPermHalf 1.5, so row 2 reads source row 7.
      int srcIndex = (int) ((y) * yPerm + yPermHalf) * srcWidth;
      for (int x = 0; x < dstRectWidth; x++) {
        // xIndices needs at least dstRect.width entries, each a source column; no srcRect.x offset
        // is added here.
        dst[dstIndex + x] = src[xIndices[x] + srcIndex];
      }
    }
  }
}

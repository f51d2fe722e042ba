/*
 * Writes equalized pixels for interpolation rows yStart to yStop inclusive, with each row split
 * into tileCountX+1 rectangles. Outer rectangles are half a tile wide or high, and the last ones
 * also take the remainder; inner ones span from one tile centre to the next. Each rectangle hands
 * the start indices of its four surrounding tile histograms to ClaheFilter.interpolate, and on
 * edges two or all four indices name the same tile. A failing rectangle is flagged in
 * anyError[threadIndex] and the rest still run.
 */
package com.fenvonor.dicomTk.imaging.clahe;

class IntMapThread extends Thread {
  final boolean[] anyError;
  final int threadIndex;
  final int imageIndex;
  final int yStart;
  final int yStop;
  final int nrOfBins;
  final short[] writeImage;
  final int frameOffset;
  final ClaheFilter filter;
  IntMapThread(ClaheFilter filter,
      boolean[] anyError,
      int threadIndex,
      int imageIndex,
      int yStart,
      int yStop,
      int nrOfBins,
      short[] writeImage,
      int frameOffset) {
    super();
    this.filter = filter;
    this.anyError = anyError;
    this.threadIndex = threadIndex;
    this.imageIndex = imageIndex;
    this.yStart = yStart;
    this.yStop = yStop;
    this.nrOfBins = nrOfBins;
    this.writeImage = writeImage;
    this.frameOffset = frameOffset;
  }

  @Override
  public void run() {
    try {
      anyError[threadIndex] = false;
      // The caller starts row j at j*tileHeight*width minus half a tile of lines; with tileHeight
      // 64 and width 1000, row 3 starts at 160000, after 32+64+64 lines.
      int pixelIndex = imageIndex;
      for (int j = yStart; j <= yStop; j++) {
        int yInit; // pixel lines of the current rectangle
        int yTileOffset; // upper histogram line
        int yTileOffsetNext; // lower histogram line
        if (j == 0) {
          yInit = filter.tileHeight >> 1;
          yTileOffset = 0;
          yTileOffsetNext = 0;
        } else if (j == filter.tileCountY) {
          // With height 1000 and tileHeight 64, the last row has 32+40 = 72 lines, so all rows sum
          // to 1000.
          yInit = (filter.tileHeight >> 1) + filter.remainderY;
          yTileOffset = filter.tileCountY - 1;
          yTileOffsetNext = yTileOffset;
        } else {
          yInit = filter.tileHeight;
          yTileOffset = j - 1;
          yTileOffsetNext = yTileOffset + 1;
        }
        for (int i = 0; i <= filter.tileCountX; i++) {
          int xInit; // pixel columns of the current rectangle
          int xTileOffset; // left histogram column
          int xTileOffsetNext; // right histogram column
          if (i == 0) {
            xInit = filter.tileWidth >> 1;
            xTileOffset = 0;
            xTileOffsetNext = 0;
          } else if (i == filter.tileCountX) {
            xInit = (filter.tileWidth >> 1) + filter.remainderX;
            xTileOffset = filter.tileCountX - 1;
            xTileOffsetNext = xTileOffset;
          } else {
            xInit = filter.tileWidth;
            xTileOffset = i - 1;
            xTileOffsetNext = xTileOffset + 1;
          }
          // Same layout as the histogram threads: tile (tx, ty) starts at
          // (ty*tileCountX+tx)*nrOfBins.
          int histoIndexTL = (yTileOffset * filter.tileCountX + xTileOffset) * nrOfBins;
          int histoIndexTR = (yTileOffset * filter.tileCountX + xTileOffsetNext) * nrOfBins;
          int histoIndexBL = (yTileOffsetNext * filter.tileCountX + xTileOffset) * nrOfBins;
          int histoIndexBR = (yTileOffsetNext * filter.tileCountX + xTileOffsetNext) * nrOfBins;
          try {
            filter.interpolate(writeImage, frameOffset, pixelIndex,
                histoIndexTL, histoIndexTR,
                histoIndexBL, histoIndexBR,
                xInit, yInit);
          }catch(Exception e) {
            e.printStackTrace();
            anyError[threadIndex] = true;
          }
          pixelIndex += xInit;
        }
        // The widths in one row add up to the image width, so pixelIndex is one line into the row;
        // yInit-1 more lines reach the next row.
        pixelIndex += ((yInit - 1) * filter.width);
      }
    }catch(Throwable th) {
      throw rethrow(th);
    }
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T
  {
    throw (T)t;
  }
}

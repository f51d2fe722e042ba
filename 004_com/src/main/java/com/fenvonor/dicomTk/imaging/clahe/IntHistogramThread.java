/*
 * Builds the equalization lookup for each tile in tile rows yStart to yStop-1. For each tile it
 * counts pixels into bins, clips the bins at clipLimitValue with redistribution, then turns the
 * counts into output gray values. Each constructor sets one target filter and leaves the other
 * reference null, and run branches on that. Each thread owns its own band of tile rows and so its
 * own histogram slots. Failures are logged and flagged in anyError[threadIndex] rather than
 * thrown, and the caller checks the flag after join.
 */
package com.fenvonor.dicomTk.imaging.clahe;

class IntHistogramThread extends Thread {
  final boolean[] anyError;
  final int threadIndex;
  final int yStart;
  final int imageIndex;
  final int yStop;
  final int nrOfBins;
  final int clipLimitValue;
  final int tileNrOfPixels;
  final ClaheFilter filter;
  final ClaheFilter2 filter2;
  IntHistogramThread(ClaheFilter filter,
      boolean[] anyError,
      int threadIndex,
      int yStart,
      int imageIndex,
      int yStop,
      int nrOfBins,
      int clipLimitValue,
      int tileNrOfPixels) {
    super();
    this.filter = filter;
    this.filter2 = null;
    this.anyError = anyError;
    this.threadIndex = threadIndex;
    this.yStart = yStart;
    this.imageIndex = imageIndex;
    this.yStop = yStop;
    this.nrOfBins = nrOfBins;
    this.clipLimitValue = clipLimitValue;
    this.tileNrOfPixels = tileNrOfPixels;
  }

  IntHistogramThread(ClaheFilter2 filter,
      boolean[] anyError,
      int threadIndex,
      int yStart,
      int imageIndex,
      int yStop,
      int nrOfBins,
      int clipLimitValue,
      int tileNrOfPixels) {
    super();
    this.filter = null;
    this.filter2 = filter;
    this.anyError = anyError;
    this.threadIndex = threadIndex;
    this.yStart = yStart;
    this.imageIndex = imageIndex;
    this.yStop = yStop;
    this.nrOfBins = nrOfBins;
    this.clipLimitValue = clipLimitValue;
    this.tileNrOfPixels = tileNrOfPixels;
  }

  /**
   * Tile loop for the ClaheFilter2 layout: the histogram of tile (tx, ty) starts at
   * (ty * tilesX + tx) * nrOfBins.
   */
  private void runFilter2() {
    anyError[threadIndex] = false;
    int index = imageIndex;
    int tx = -1, ty = -1;
    try {
      for (ty = yStart; ty < yStop; ty++) {
        for (tx = 0; tx < filter2.tilesX; tx++) {
          int histIndex = (ty * filter2.tilesX + tx) * nrOfBins;
          filter2.makeIntHistogram(index, histIndex, nrOfBins, filter2.tileSizeX, filter2.tileSizeY);
          filter2.clipIntHistogram(histIndex, nrOfBins, clipLimitValue);
          // The CDF values are directly reused as LUT for histogram mapping.
          filter2.mapIntHistogram(histIndex, nrOfBins, tileNrOfPixels);
          index += filter2.tileSizeX;
        }
        if (filter2.remainderX > 0) index += filter2.remainderX;
        // go to next tile line
        index += (filter2.tileSizeY - 1) * filter2.width;
      }
    }catch(Exception e) {
      ClaheFilter2.logger.error("CLAHE filter int histo processing failed. tile line " + ty + " col " + tx + " " + e.toString(), e);
      anyError[threadIndex] = true;
    }
  }

  @Override
  public void run(){
    if (filter2 != null) {
      runFilter2();
      return;
    }
    // The flag is reset because the caller reuses the same flag array for its later mapping
    // threads.
    anyError[threadIndex] = false;
    int j = -1;
    int k = -1;
    try {
      j = yStart;
      // Tile rows are tileCountX histograms apart; with tileCountX 4 and 128 bins, row 2 starts at
      // 2*4*128 = 1024.
      int histoIndexY = j * filter.tileCountX * nrOfBins;
      int tileIndexY = imageIndex;
      for (; j < yStop; j++) {
      k = 0;
      int l = tileIndexY;
      while (k < filter.tileCountX) {
        int histoIndexX = histoIndexY + (k * nrOfBins);
        filter.makeHistogram(l, histoIndexX, nrOfBins,
            filter.tileWidth, filter.tileHeight);
        filter.clipHistogram(histoIndexX, nrOfBins, clipLimitValue);
        // This overwrites the counts with output gray values, so the array later acts as the
        // lookup for interpolation.
        filter.mapHistogram(histoIndexX, nrOfBins, tileNrOfPixels);
        l += filter.tileWidth;
        k++;
      }
      if (filter.remainderX > 0) {
        // Skips right-edge columns that belong to no full tile.
        l += filter.remainderX;
      }
      // The row walk moved l by exactly one image width, so adding tileHeight-1 lines lands on the
      // next tile row's top-left pixel; remainder rows at the bottom are never counted.
      l += ((filter.tileHeight - 1) * filter.width);
      tileIndexY = l;
      histoIndexY += (filter.tileCountX * nrOfBins);
    }
    }catch(Exception e) {
      ClaheFilter.logger.error("CLAHE filter int histo processing failed. tile line " + j + " col " + k + " " + e.toString(), e);
      anyError[threadIndex] = true;
    }
  }
}

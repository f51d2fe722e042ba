package com.fenvonor.dicomTk.imaging.clahe;

/**
 * Builds, clips and maps the histograms of tile rows yStart up to yStop (exclusive). Each thread
 * writes only its own histogram blocks.
 */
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
    this.anyError = anyError;
    this.threadIndex = threadIndex;
    this.yStart = yStart;
    this.imageIndex = imageIndex;
    this.yStop = yStop;
    this.nrOfBins = nrOfBins;
    this.clipLimitValue = clipLimitValue;
    this.tileNrOfPixels = tileNrOfPixels;
  }

  @Override
  public void run(){
    anyError[threadIndex] = false;
    int j = -1;
    int k = -1;
    try {
      j = yStart;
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
        filter.mapHistogram(histoIndexX, nrOfBins, tileNrOfPixels);
        l += filter.tileWidth;
        k++;
      }
      // Skips the remainder columns, then tileHeight - 1 rows. Example: width 1000 with tile 64
      // advances 960 + 40 pixels, and then 63 more rows to reach the next tile row.
      if (filter.remainderX > 0) {
        l += filter.remainderX;
      }
      l += ((filter.tileHeight - 1) * filter.width);
      tileIndexY = l;
      histoIndexY += (filter.tileCountX * nrOfBins);
    }
    }catch(Exception e) {
      ClaheFilter.logger.error("CLAHE filter int histo processing failed. tile line " + j + " col " + k + " " + e.toString(), e);
      // An exception would not reach the joining thread, so it is recorded in this thread's slot
      // instead.
      anyError[threadIndex] = true;
    }
  }
}

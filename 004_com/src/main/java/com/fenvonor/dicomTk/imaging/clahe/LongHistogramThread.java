package com.fenvonor.dicomTk.imaging.clahe;

/**
 * Long counterpart of IntHistogramThread. It uses the same tile row range, with yStop exclusive.
 */
class LongHistogramThread extends Thread {
  final boolean[] anyError;
  final int threadIndex;
  final int yStart;
  final int imageIndex;
  final int yStop;
  final int nrOfBins;
  final int clipLimitValue;
  final int tileNrOfPixels;
  final ClaheFilter filter;
  LongHistogramThread(ClaheFilter filter,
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
  public void run()
  {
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
        filter.makeLongHistogram(l, histoIndexX, nrOfBins,
            filter.tileWidth, filter.tileHeight);
        filter.clipLongHistogram(histoIndexX, nrOfBins, clipLimitValue);
        filter.mapLongHistogram(histoIndexX, nrOfBins, tileNrOfPixels);
        l += filter.tileWidth;
        k++;
      }
      // Skips the remainder columns and the rest of the tile's rows to reach the start of the next
      // tile row.
      if (filter.remainderX > 0) {
        l += filter.remainderX;
      }
      l += ((filter.tileHeight - 1) * filter.width);
      tileIndexY = l;
      histoIndexY += (filter.tileCountX * nrOfBins);
    }
    }catch(Exception e) {
      ClaheFilter.logger.error("CLAHE filter long histo processing failed. tile line " + j + " col " + k + " " + e.toString(), e);
      // The error is recorded for the joining thread, because exceptions do not leave run().
      anyError[threadIndex] = true;
    }
  }
}

package com.fenvonor.dicomTk.imaging.clahe;

/**
 * threads for the long-based histogram calculation
 */
class LongHistogramThread extends Thread
{
  final boolean[] anyError;
  final int innerThreadIndex;
  final int innerYStart;
  final int innerImageIndex;
  final int innerYStop;
  final int innerNrOfBins;
  final int innerClipLimitValue;
  final int innerTileNrOfPixels;
  final ClaheFilter2 filter;

  LongHistogramThread(ClaheFilter2 filter, boolean[] anyError, int innerThreadIndex, int innerYStart, int innerImageIndex,
          int innerYStop, int innerNrOfBins, int innerClipLimitValue, int innerTileNrOfPixels)
  {
      this.filter = filter;
      this.anyError = anyError;
      this.innerThreadIndex = innerThreadIndex;
      this.innerYStart = innerYStart;
      this.innerImageIndex = innerImageIndex;
      this.innerYStop = innerYStop;
      this.innerNrOfBins = innerNrOfBins;
      this.innerClipLimitValue = innerClipLimitValue;
      this.innerTileNrOfPixels = innerTileNrOfPixels;
  }

  @Override
  public void run()
  {
    // Own error slot, read by the caller after join.
    this.anyError[this.innerThreadIndex] = false;
    int index = this.innerImageIndex;

    int tx = -1, ty = -1, histIndex = 0;

    try
    {
      // Stop row is exclusive; each tile is counted, clipped and turned into a lookup table, in
      // that order.
      for (ty = this.innerYStart; ty < this.innerYStop; ty++)
      {
        for (tx = 0; tx < this.filter.tilesX; tx++)
        {

          // histogram index in current tile
          histIndex = (ty * this.filter.tilesX + tx) * this.innerNrOfBins;

          // index points at the tile's top-left pixel, relative to the frame.
          this.filter.makeLongHistogram(index, histIndex, this.innerNrOfBins, this.filter.tileSizeX, this.filter.tileSizeY);

          // clip histogram
          this.filter.clipLongHistogram(histIndex, this.innerNrOfBins, this.innerClipLimitValue);

          // calculate CDF (cumulative distribution function) values. The CDF values are directly reused as LUT for histogram
          // mapping
          this.filter.mapLongHistogram(histIndex, this.innerNrOfBins, this.innerTileNrOfPixels);

          index += this.filter.tileSizeX;
        }

        // Skips the columns not covered by full tiles so index reaches the next image line.
        if (this.filter.remainderX > 0) index += this.filter.remainderX;

        // go to next tile line
        index += (this.filter.tileSizeY - 1) * this.filter.width;
      }

    }
    catch (Exception e)
    {
      // The first failure ends this thread's remaining tiles and sets the flag.
      ClaheFilter2.logger.error("CLAHE filter long histo processing failed. tile line " + ty + " col " + tx + " "
              + e.toString(), e);
      this.anyError[this.innerThreadIndex] = true;
    }
  }
}

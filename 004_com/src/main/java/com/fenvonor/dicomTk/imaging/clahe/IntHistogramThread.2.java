package com.fenvonor.dicomTk.imaging.clahe;

/**
 * threads for the integer-based histogram calculation
 */
class IntHistogramThread extends Thread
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

  IntHistogramThread(ClaheFilter2 filter, boolean[] anyError, int innerThreadIndex, int innerYStart, int innerImageIndex,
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
    // Each thread writes only its own error slot; the caller reads the slots after join.
    this.anyError[this.innerThreadIndex] = false;
    int index = this.innerImageIndex;

    int tx = -1, ty = -1;

    try
    {
      // Stop row is exclusive. The phases must run in this order: count, clip, then turn into a
      // lookup table.
      for (ty = this.innerYStart; ty < this.innerYStop; ty++)
      {
        for (tx = 0; tx < this.filter.tilesX; tx++)
        {

          // histogram index in current tile
          int histIndex = (ty * this.filter.tilesX + tx) * this.innerNrOfBins;

          // index is frame relative and points at the tile's top-left pixel.
          this.filter.makeIntHistogram(index, histIndex, this.innerNrOfBins, this.filter.tileSizeX, this.filter.tileSizeY);

          // clip histogram
          this.filter.clipIntHistogram(histIndex, this.innerNrOfBins, this.innerClipLimitValue);

          this.filter.mapIntHistogram(histIndex, this.innerNrOfBins, this.innerTileNrOfPixels);

          // Advances to the next tile in the same tile row.
          index += this.filter.tileSizeX;
        }

        // Skips the columns right of the last full tile, so index reaches the next image line. For
        // example, width 1000 and tile 128 gives 7 * 128 + 104 = 1000.
        if (this.filter.remainderX > 0) index += this.filter.remainderX;

        // go to next tile line
        index += (this.filter.tileSizeY - 1) * this.filter.width;
      }

    }
    catch (Exception e)
    {
      // The first failure ends this thread's remaining tiles; the flag makes the caller throw.
      ClaheFilter2.logger.error("CLAHE filter int histo processing failed. tile line " + ty + " col " + tx + " "
              + e.toString(), e);
      this.anyError[this.innerThreadIndex] = true;
    }
  }
}

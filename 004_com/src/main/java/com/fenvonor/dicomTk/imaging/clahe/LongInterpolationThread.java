/*
 * Computes the output pixels of one band of interpolation cell rows in the long path, using
 * ClaheFilter2.interpolateLong on the long histograms. runLongPipeline creates the histograms,
 * waits for the histogram threads, and then starts these threads, each with its own start index.
 * Errors are flagged in anyError, and the pipeline checks the flags after joining.
 */
package com.fenvonor.dicomTk.imaging.clahe;

/**
 * threads for the long-based Interpolation phase of the CLAHE filter
 */
class LongInterpolationThread extends Thread
{
  final boolean[] anyError;
  final int innerThreadIndex;
  final int innerImageIndex;
  final int innerYStart;
  final int innerYStop;
  final int innerNrOfBins;
  final byte[] innerWriteImage;
  final int innerFrameOffset;
  final ClaheFilter2 filter;

  LongInterpolationThread(ClaheFilter2 filter, boolean[] anyError, int innerThreadIndex, int innerImageIndex,
          int innerYStart, int innerYStop, int innerNrOfBins, byte[] innerWriteImage, int innerFrameOffset)
  {
      this.filter = filter;
      this.anyError = anyError;
      this.innerThreadIndex = innerThreadIndex;
      this.innerImageIndex = innerImageIndex;
      this.innerYStart = innerYStart;
      this.innerYStop = innerYStop;
      this.innerNrOfBins = innerNrOfBins;
      this.innerWriteImage = innerWriteImage;
      this.innerFrameOffset = innerFrameOffset;
  }

  @Override
  public void run()
  {
    // The flag array is shared with the histogram phase, so the slot is cleared before any work is
    // done.
    this.anyError[this.innerThreadIndex] = false;
    int index = this.innerImageIndex;

    int xsize, ysize, llHistoIndex = 0, lrHistoIndex = 0, ulHistoIndex = 0, urHistoIndex = 0;
    int upperTile, lowerTile, leftTile, rightTile;
    int tx, ty;

    for (ty = this.innerYStart; ty <= this.innerYStop; ty++)
    {
      if (ty == 0)
      {
        // first half tile line
        ysize = this.filter.tileSizeY >> 1;
        upperTile = 0;
        lowerTile = 0;
      }
      else if (ty == this.filter.tilesY)
      {
        // last half tile line including the remaining pixel lines
        ysize = (this.filter.tileSizeY >> 1) + this.filter.remainderY;
        // The bottom strip is half a tile plus the remainderY lines that fit no full tile. For
        // example, height 300 with tile 128 gives 64 + 44 = 108 lines.
        upperTile = this.filter.tilesY - 1;
        lowerTile = upperTile;
      }
      else
      {
        ysize = this.filter.tileSizeY;
        upperTile = ty - 1;
        lowerTile = upperTile + 1;
      }

      for (tx = 0; tx <= this.filter.tilesX; tx++)
      {

        // Column 0 is the left half strip and uses tile 0 on both sides, so there is no horizontal
        // blend.
        if (tx == 0)
        {
          // first half tile column
          xsize = this.filter.tileSizeX >> 1;
          leftTile = 0;
          rightTile = 0;
        }
        else if (tx == this.filter.tilesX)
        {
          // last half tile column including the remaining pixel columns
          xsize = (this.filter.tileSizeX >> 1) + this.filter.remainderX;
          leftTile = this.filter.tilesX - 1;
          rightTile = leftTile;
        }
        else
        {
          xsize = this.filter.tileSizeX;
          leftTile = tx - 1;
          rightTile = leftTile + 1;
        }
        // Tiles are stored row-major with nrOfBins entries each. For tilesX 3 and 64 bins, tile
        // (2, 0) starts at 384.
        ulHistoIndex = (upperTile * this.filter.tilesX + leftTile) * this.innerNrOfBins;
        urHistoIndex = (upperTile * this.filter.tilesX + rightTile) * this.innerNrOfBins;
        llHistoIndex = (lowerTile * this.filter.tilesX + leftTile) * this.innerNrOfBins;
        lrHistoIndex = (lowerTile * this.filter.tilesX + rightTile) * this.innerNrOfBins;

        try
        {
          this.filter.interpolateLong(this.innerWriteImage, this.innerFrameOffset, index, ulHistoIndex, urHistoIndex,
                llHistoIndex, lrHistoIndex, xsize, ysize);
        } catch (Exception e)
        {
          e.printStackTrace();
          // The failing cell is left unwritten, but the loop continues with the next cell.
          this.anyError[this.innerThreadIndex] = true;
        }

        // Together with the line skip after each row, this keeps index at the top-left pixel of
        // the next cell.
        index += xsize;
      }
      // go to next line
      index += (ysize - 1) * this.filter.width;
    }
  }
}

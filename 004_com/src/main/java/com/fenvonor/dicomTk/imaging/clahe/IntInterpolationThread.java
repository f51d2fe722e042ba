/*
 * Computes the output pixels of one band of interpolation cell rows in the int path. For each cell
 * it passes four tile histogram offsets to ClaheFilter2.interpolateInt, which blends the mapped
 * gray values into innerWriteImage. runIntPipeline starts these threads only after every histogram
 * thread has joined, so the shared int histograms are only read here, and each band writes its own
 * pixel rows. Failures are reported through anyError at this thread's index, not thrown.
 */
package com.fenvonor.dicomTk.imaging.clahe;

/**
 * threads for the integer-based Interpolation phase of the CLAHE filter
 */
class IntInterpolationThread extends Thread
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

  IntInterpolationThread(ClaheFilter2 filter, boolean[] anyError, int innerThreadIndex, int innerImageIndex,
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
    // runIntPipeline reuses the same anyError array for both phases, so this slot is reset here
    // and cannot carry a failure over from a histogram thread.
    this.anyError[this.innerThreadIndex] = false;
    int index = this.innerImageIndex;

    int xsize, ysize, llHistoIndex = 0, lrHistoIndex = 0, ulHistoIndex = 0, urHistoIndex = 0;
    int upperTile, lowerTile, leftTile, rightTile;
    int tx, ty;

    // There are tilesY + 1 cell rows because cells are shifted by half a tile. Row 0 and row
    // tilesY are the half-height border strips.
    for (ty = this.innerYStart; ty <= this.innerYStop; ty++)
    {
      if (ty == 0)
      {
        // first half tile line
        ysize = this.filter.tileSizeY >> 1;
        // With equal upper and lower tiles, the vertical blend reduces to that one tile's mapping.
        upperTile = 0;
        lowerTile = 0;
      }
      else if (ty == this.filter.tilesY)
      {
        // last half tile line including the remaining pixel lines
        ysize = (this.filter.tileSizeY >> 1) + this.filter.remainderY;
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
        // The histogram of tile (row, col) starts at (row * tilesX + col) * nrOfBins. For example,
        // tilesX 4, 128 bins and tile (1, 2) give 768.
        ulHistoIndex = (upperTile * this.filter.tilesX + leftTile) * this.innerNrOfBins;
        urHistoIndex = (upperTile * this.filter.tilesX + rightTile) * this.innerNrOfBins;
        llHistoIndex = (lowerTile * this.filter.tilesX + leftTile) * this.innerNrOfBins;
        lrHistoIndex = (lowerTile * this.filter.tilesX + rightTile) * this.innerNrOfBins;

        try
        {
          this.filter.interpolateInt(this.innerWriteImage, this.innerFrameOffset, index, ulHistoIndex, urHistoIndex,
                llHistoIndex, lrHistoIndex, xsize, ysize);
        } catch (Exception e)
        {
          e.printStackTrace();
          this.anyError[this.innerThreadIndex] = true;
        }

        // The xsize values of one cell row add up to width (half tile, full tiles, half tile plus
        // remainderX). After the last cell, index is therefore one line below the row start, and
        // adding (ysize - 1) lines reaches the next cell row.
        index += xsize;
      }
      // go to next line
      index += (ysize - 1) * this.filter.width;
    }
  }
}

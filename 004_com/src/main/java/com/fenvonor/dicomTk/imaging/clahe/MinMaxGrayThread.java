/*
 * Scans the pixel range from innerStart (inclusive) to innerEnd (exclusive) of the current frame,
 * reading bytes as unsigned 0..255. The smallest and largest values are stored at this thread's
 * slot in minGrays and maxGrays. findMinMaxGray joins all threads before reducing the slots, so no
 * locking is needed.
 */
package com.fenvonor.dicomTk.imaging.clahe;

/**
 * threads finding the minimum and maximum gray value in a part of the input image
 */
class MinMaxGrayThread extends Thread
{
  final short[] minGrays;
  final int innerThreadIndex;
  final short[] maxGrays;
  final int innerStart;
  final int innerEnd;
  final ClaheFilter2 filter;

  MinMaxGrayThread(ClaheFilter2 filter, short[] minGrays, int innerThreadIndex, short[] maxGrays, int innerStart,
          int innerEnd)
  {
      this.filter = filter;
      this.minGrays = minGrays;
      this.innerThreadIndex = innerThreadIndex;
      this.maxGrays = maxGrays;
      this.innerStart = innerStart;
      this.innerEnd = innerEnd;
  }

  @Override
  public void run()
  {
    // These seed values are replaced by the first pixel scanned.
    this.minGrays[this.innerThreadIndex] = Short.MAX_VALUE;
    this.maxGrays[this.innerThreadIndex] = 0;

    for (int index = this.innerStart; index < this.innerEnd; index++)
    {
      short val = (short) (this.filter.inputPixels[index + this.filter.frameOffset] & 0xFF);

      if (val > this.maxGrays[this.innerThreadIndex]) this.maxGrays[this.innerThreadIndex] = val;
      if (val < this.minGrays[this.innerThreadIndex]) this.minGrays[this.innerThreadIndex] = val;
    }
  }
}

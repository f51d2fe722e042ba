/*
 * Finds the smallest and largest unsigned 16-bit gray value in pixels start to end-1 of the
 * current frame, and stores them in this thread's slot of two arrays that
 * ClaheFilter.findGrayRange merges after joining every thread.
 */
package com.fenvonor.dicomTk.imaging.clahe;

class GrayRangeThread extends Thread {
  final int[] minGrays;
  final int threadIndex;
  final int[] maxGrays;
  final int start;
  final int end;
  final ClaheFilter filter;
  GrayRangeThread(ClaheFilter filter, int[] minGrays, int threadIndex, int[] maxGrays, int start, int end){
    super();
    this.filter = filter;
    this.minGrays = minGrays;
    this.threadIndex = threadIndex;
    this.maxGrays = maxGrays;
    this.start = start;
    this.end = end;
  }
  @Override
  public void run() {
    int grayValue;
    // These seeds let the first pixel replace both values.
    minGrays[threadIndex] = Integer.MAX_VALUE;
    maxGrays[threadIndex] = 0;
    for (int i = start; i < end; i++) {
      grayValue = filter.inputImage[i + filter.frameOffset] & 0x0000FFFF;
      if (grayValue > maxGrays[threadIndex]) {
        maxGrays[threadIndex] = grayValue;
      }
      if (grayValue < minGrays[threadIndex]) {
        minGrays[threadIndex] = grayValue;
      }
    }
  }
}

package com.fenvonor.tools.awt.screen.edid;

import java.util.Comparator;

/**
 * Sorts video modes ascending by pixel count, then by vertical frequency, so the last mode of a
 * sorted list is the one with the highest resolution.
 */
public class VideoModeComparator implements Comparator {

  public int compare(Object first, Object second) {
    VideoMode m0 = (VideoMode) first;
    VideoMode m1 = (VideoMode) second;
    long pixels0 = (long) m0.getHorizontalResolution() * m0.getVerticalResolution();
    long pixels1 = (long) m1.getHorizontalResolution() * m1.getVerticalResolution();
    if (pixels0 != pixels1) {
      return pixels0 < pixels1 ? -1 : 1;
    }
    return m0.getVerticalFrequency() - m1.getVerticalFrequency();
  }
}

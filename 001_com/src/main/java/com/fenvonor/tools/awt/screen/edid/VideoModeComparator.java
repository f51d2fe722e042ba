package com.fenvonor.tools.awt.screen.edid;

import java.util.Comparator;

/**
 * Sorts video modes ascending by the product of horizontal and vertical resolution plus the
 * vertical frequency, the key the 002 TimingIdentificationComparator sorts EDID timings with.
 * Objects that are no VideoMode count as 0.
 */
public class VideoModeComparator implements Comparator {

  public int compare(Object first, Object second) {
    int i0 = 0;
    int i1 = 0;

    if (first instanceof VideoMode) {
      VideoMode m0 = (VideoMode) first;
      i0 = m0.getHorizontalResolution() * m0.getVerticalResolution() + m0.getVerticalFrequency();
    }

    if (second instanceof VideoMode) {
      VideoMode m1 = (VideoMode) second;
      i1 = m1.getHorizontalResolution() * m1.getVerticalResolution() + m1.getVerticalFrequency();
    }

    return i0 - i1;
  }
}

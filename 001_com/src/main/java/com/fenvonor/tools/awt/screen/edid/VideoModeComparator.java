package com.fenvonor.tools.awt.screen.edid;

import java.util.Comparator;

/**
 * Sorts video modes ascending by the product of horizontal and vertical resolution plus the
 * vertical frequency, the key the 002 TimingIdentificationComparator sorts EDID timings with.
 * Objects that are no VideoMode count as 0.
 */
public class VideoModeComparator implements Comparator {

  public int compare(Object first, Object second) {
    int firstKey = 0;
    int secondKey = 0;

    if (first instanceof VideoMode) {
      VideoMode firstMode = (VideoMode) first;
      firstKey = firstMode.getHorizontalResolution() * firstMode.getVerticalResolution() + firstMode.getVerticalFrequency();
    }

    if (second instanceof VideoMode) {
      VideoMode secondMode = (VideoMode) second;
      secondKey = secondMode.getHorizontalResolution() * secondMode.getVerticalResolution() + secondMode.getVerticalFrequency();
    }

    return firstKey - secondKey;
  }
}

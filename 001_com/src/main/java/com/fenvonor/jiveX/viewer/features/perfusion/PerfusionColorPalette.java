/*
 * Supplies display colours from a fixed list of thirteen hex codes, cycling through them by index.
 */
package com.fenvonor.jiveX.viewer.features.perfusion;

import java.awt.Color;
import java.util.ArrayList;

public class PerfusionColorPalette {

  private static final String[] colorHexCodes = { "#5b9bd5", "#70ad47", "#ed9b26", "#913f9d", "#e7ea0d", "#c0261a",
        "#4899b7", "#4ba32c", "#ffc566", "#7462e1", "#f3f60e", "#d34141", "#486cb7" };

  private final ArrayList<Color> colors = new ArrayList<>();

  public PerfusionColorPalette() {
    initColors();
  }

  /**
   * Negative indices give black; others wrap modulo the list size, so index 14 gives the second
   * colour, #70ad47.
   */
  public Color getColor(int index) {
    if ((index < 0) || colors.isEmpty()) {
      return Color.BLACK;
    }
    return colors.get(index % colors.size());
  }

  void initColors() {
    for (String color : colorHexCodes) {
      colors.add(Color.decode(color));
    }
  }

}

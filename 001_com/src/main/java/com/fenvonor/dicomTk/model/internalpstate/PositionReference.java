package com.fenvonor.dicomTk.model.internalpstate;

public enum PositionReference {
  PIXEL_RELATIVE("PIXEL"),
  DISPLAY_RELATIVE("DISPLAY");

  private String label;

  PositionReference(String label) {
    this.label = label;
  }

  public String getLabel() {
    return label;
  }

  /**
   * @param value the value to compare
   * @return true if the given value equals the label of this enumeration element
   */
  public boolean matchesLabel(String value) {
    // The match is exact and case-sensitive. Null never matches.
    if (value == null) {
      return false;
    }
    return label.equals(value);
  }
}

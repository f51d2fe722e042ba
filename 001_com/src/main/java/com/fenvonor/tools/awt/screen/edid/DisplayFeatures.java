/*
 * Decodes one feature byte of display identification data into three power-mode flags, a colour
 * display type and three more flags, all fixed in the constructor and then only read. Callers use
 * the getters, while describe() gives a short report and toString() lists every field.
 */
package com.fenvonor.tools.awt.screen.edid;

public class DisplayFeatures {
  public static final String MONOCHROME       = "Monochrome";
  public static final String RGB_COLOR        = "RGB Color";
  public static final String NON_RGB_MULTICOLOR = "Non-RGB Multicolor";
  public static final String UNDEFINED        = "Undefined";

  private boolean standBy                  = false;
  private boolean suspend                  = false;
  private boolean activeOff                = false;
  private String  displayType;
  private boolean continuousFrequency      = true;
  private boolean rgbColor                 = false;
  private boolean multicolor               = false;
  private boolean standardColorSpace       = false;
  private boolean preferredTimingMode      = false;
  private boolean defaultGtfSupported      = false;


  public DisplayFeatures(int rawFeatures)
  {
    // Bits 7, 6 and 5 are the power modes, bits 4-3 the display type and bits 2, 1 and 0 the last
    // three flags; higher bits are ignored. For example 0xEA sets all three power modes, type 1
    // (RGB colour) and only the preferred-timing flag.
    this.standBy = (rawFeatures & 0x0080) == 0x0080;
    this.suspend = (rawFeatures & 0x0040) == 0x0040;
    this.activeOff = (rawFeatures & 0x0020) == 0x0020;
    // Two-bit type in the range 0..3; value 3 is labelled undefined but sets both the RGB and the
    // multicolour flag.
    int t = (rawFeatures & 0x0018) >> 3;
    if (t == 0) {
      displayType = MONOCHROME;
    } else if (t == 1) {
      displayType = RGB_COLOR;
      rgbColor = true;
    } else if (t == 2) {
      displayType = NON_RGB_MULTICOLOR;
      multicolor = true;
    } else {
      displayType = UNDEFINED;
      multicolor = true;
      rgbColor = true;
    }

    this.standardColorSpace = (rawFeatures & 0x0004) == 0x0004;
    this.preferredTimingMode = (rawFeatures & 0x0002) == 0x0002;
    this.defaultGtfSupported = (rawFeatures & 0x0001) == 0x0001;
  }

  public boolean isStandBy() {
    return standBy;
  }

  public boolean isSuspend() {
    return suspend;
  }

  public boolean isActiveOff() {
    return activeOff;
  }

  public String getDisplayType() {
    return displayType;
  }

  public boolean isContinuousFrequency() {
    return continuousFrequency;
  }

  public boolean isRgbColor() {
    return rgbColor;
  }

  public boolean isMulticolor() {
    return multicolor;
  }

  public boolean isStandardColorSpace() {
    return standardColorSpace;
  }

  public boolean isPreferredTimingMode() {
    return preferredTimingMode;
  }

  public boolean isDefaultGtfSupported() {
    return defaultGtfSupported;
  }

  private String supportedText(boolean boo) {
    return (boo ? "" : "not ") + "supported";
  }

  public String describe() {
    StringBuffer ret = new StringBuffer();
    ret.append("\nDisplay type          : ");
    ret.append(this.displayType);
    // A power-mode line is written only when its flag is set, so an absent mode leaves no line at
    // all rather than a "not supported" one.
    if (standBy) ret.append("\nStandBy               : " + supportedText(standBy));
    if (suspend) ret.append("\nSuspend               : " + supportedText(suspend));
    if (activeOff) ret.append("\nActiveOff/LowPower    : " + supportedText(activeOff));

    return ret.toString();
  }

  public String toString() {
    StringBuffer ret = new StringBuffer();
    ret.append("\n    StandBy                     : ");
    ret.append(supportedText(standBy));
    ret.append("\n    Suspend                     : ");
    ret.append(supportedText(suspend));
    ret.append("\n    ActiveOff/LowPower          : ");
    ret.append(supportedText(activeOff));
    ret.append("\n    Display Type                : ");
    ret.append(this.displayType);
    ret.append("\n    Standard Color Space        : ");
    // The colour-space and GTF flags print as plain true/false, while the other rows go through
    // supportedText.
    ret.append(standardColorSpace);
    ret.append("\n    Prefered Timing Mode        : ");
    ret.append(supportedText(preferredTimingMode));
    ret.append("\n    DefaultGTFSupported         : ");
    ret.append(defaultGtfSupported);

    return ret.toString();

  }

}

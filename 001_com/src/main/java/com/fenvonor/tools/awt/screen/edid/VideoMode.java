/*
 * Holds one display mode (width, height, aspect label, refresh rate and a preset number), built
 * either from a two-byte standard-timing code read off a shared stream or from explicit numbers.
 * describe() gives a fixed-width one-line form that also drives hashCode, while toString() gives a
 * labelled block.
 */
package com.fenvonor.tools.awt.screen.edid;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class VideoMode {
  public static final String ASPECT_16_10 = "16:10";
  public static final String ASPECT_4_3 = "4:3";
  public static final String ASPECT_5_4 = "5:4";
  public static final String ASPECT_16_9 = "16:9";
  public static final String ASPECT_OTHER = "OTHER";
  /**
   * Preset number shown only by toString; equals ignores it.
   */
  private int    index;
  private int    horizontalResolution;
  private int    verticalResolution;
  private String aspectRatio;
  private int    verticalFrequency;

  /**
   * Takes the next two bytes: the width is byte0 * 8 + 248, the top two bits of byte1 pick the
   * aspect and height, and its low six bits are added to 60 Hz. E.g. 0x81 0x80 gives 1280 wide,
   * 5:4, 1024 high, 60 Hz.
   */
  public VideoMode(ByteArrayInputStream bi, int index)
    throws IOException {
    byte[] b = new byte[2];
    bi.read(b);
    this.index = index;
    this.horizontalResolution = ((b[0] & 0x00FF) * 8) + 248;
    int t;
    if ((t = ((b[1] & 0x00C0) >> 6)) == 0) {
      aspectRatio = ASPECT_16_10;
      verticalResolution = horizontalResolution * 10 / 16;
    } else if (t == 1) {
      aspectRatio = ASPECT_4_3;
      verticalResolution = horizontalResolution * 3 / 4;
    } else if (t == 2) {
      aspectRatio = ASPECT_5_4;
      verticalResolution = horizontalResolution * 4 / 5;
    } else if (t == 3) {
      aspectRatio = ASPECT_16_9;
      // Integer division truncates, e.g. 1000 wide at 16:9 gives 562 high.
      verticalResolution = horizontalResolution * 9 / 16;
    }

    verticalFrequency = 60 + (b[1] & 0x003F);
  }

  /**
   * The aspect is inferred: width * 1000 / height, in integer arithmetic, is matched within 10 of
   * 1600, 1777, 1333 and 1250, else OTHER. E.g. 1280x1024 gives 1250 (5:4) and 720x400 gives 1800
   * (OTHER). A height of 0 throws ArithmeticException.
   */
  public VideoMode(int horizontalResolution, int verticalResolution, int verticalFreq,
    int index) {
    this.horizontalResolution = horizontalResolution;
    this.verticalResolution = verticalResolution;
    this.verticalFrequency = verticalFreq;
    this.index = index;
    long ab = horizontalResolution * 1000 / verticalResolution;
    if (Math.abs(ab - (16 * 1000 / 10)) < 10) {
      this.aspectRatio = ASPECT_16_10;
    } else if (Math.abs(ab - (16 * 1000 / 9)) < 10) {
      this.aspectRatio = ASPECT_16_9;
    } else if (Math.abs(ab - (4 * 1000 / 3)) < 10) {
      this.aspectRatio = ASPECT_4_3;
    } else if (Math.abs(ab - (5 * 1000 / 4)) < 10) {
      this.aspectRatio = ASPECT_5_4;
    } else {
      this.aspectRatio = ASPECT_OTHER;
    }
  }

  @Override
  public String toString() {
    StringBuffer ret = new StringBuffer();
    ret.append("\n    Preset ");
    ret.append(index);
    ret.append(":\n        Horizontal Resolution   : ");
    ret.append(horizontalResolution);
    ret.append("\n        Vertical Resolution     : ");
    ret.append(verticalResolution);
    ret.append("\n        Aspect Ratio            : ");
    ret.append(aspectRatio);
    ret.append("\n        Vertical Frequency      : ");
    ret.append(verticalFrequency);

    return ret.toString();
  }

  public String describe() {
    StringBuffer ret = new StringBuffer();
    // Adds one space before widths and heights under 1000 and rates under 100 so rows line up,
    // e.g. " 800 x  600 @  60Hz".
    if (horizontalResolution < 1000) ret.append(" ");
    ret.append(horizontalResolution);
    ret.append(" x ");
    if (verticalResolution < 1000) ret.append(" ");
    ret.append(verticalResolution);
    ret.append(" @ ");
    if (verticalFrequency < 100) ret.append(" ");
    ret.append(verticalFrequency);
    ret.append("Hz");

    return ret.toString();
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof VideoMode)) return false;
    VideoMode vm = (VideoMode)obj;
    return vm.getAspectRatio().equals(aspectRatio) &&
           vm.getHorizontalResolution() == horizontalResolution &&
           vm.getVerticalResolution() == verticalResolution &&
           vm.getVerticalFrequency() == verticalFrequency;
  }

  @Override
  public int hashCode() {
    // Modes that are equal share width, height and rate, and so the same describe() text, which
    // keeps this consistent with equals.
    return describe().hashCode();
  }

  public int getHorizontalResolution() {
    return horizontalResolution;
  }

  public int getVerticalResolution() {
    return verticalResolution;
  }

  public String getAspectRatio() {
    return aspectRatio;
  }

  public int getVerticalFrequency() {
    return verticalFrequency;
  }
}

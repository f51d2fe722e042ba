package com.fenvonor.tools.awt.screen.edid;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * The <b>ChromaInfo</b> class encodes chroma information for an EDID block.
 */
public class ChromaInfo {

  /**
   * BIT 0 of &nbsp; the 1st low bits byte for &nbsp;the red / x low bits.
   */
  static final int REDXLOWBIT0_STD = 0x80;

  /**
   * BIT 1 of &nbsp; the 1st low bits byte for &nbsp;the red / x low bits.
   */
  static final int REDXLOWBIT1_STD = 0x40;

  /**
   * BIT 2 of &nbsp; the 1st low bits byte for &nbsp;the red / y low bits.
   */
  static final int REDYLOWBIT0_STD = 0x20;

  /**
   * BIT 3 of &nbsp; the 1st low bits byte for &nbsp;the red / y low bits.
   */
  static final int REDYLOWBIT1_STD = 0x10;

  /**
   * BIT 4 of &nbsp; the 1st low bits byte for &nbsp;the green / x low bits.
   */
  static final int GREENXLOWBIT0_STD = 0x08;

  /**
   * BIT 5 of &nbsp; the 1st low bits byte for &nbsp;the green / x low bits.
   */
  static final int GREENXLOWBIT1_STD = 0x04;

  /**
   * BIT 6 of &nbsp; the 1st low bits byte for &nbsp;the green / y low bits.
   */
  static final int GREENYLOWBIT0_STD = 0x02;

  /**
   * BIT 7 of &nbsp; the 1st low bits byte for &nbsp;the green / y low bits.
   */
  static final int GREENYLOWBIT1_STD = 0x01;

  /**
   * BIT 0 of &nbsp; the 2nd low bits byte for &nbsp;the blue / x low bits.
   */
  static final int BLUEXLOWBIT0_STD = 0x80;

  /**
   * BIT 1 of &nbsp; the 2nd low bits byte for &nbsp;the blue / x low bits.
   */
  static final int BLUEXLOWBIT1_STD = 0x40;

  /**
   * BIT 2 of &nbsp; the 2nd low bits byte for &nbsp;the blue / y low bits.
   */
  static final int BLUEYLOWBIT0_STD = 0x20;

  /**
   * BIT 3 of &nbsp; the 2nd low bits byte for &nbsp;the blue / y low bits.
   */
  static final int BLUEYLOWBIT1_STD = 0x10;

  /**
   * BIT 4 of &nbsp; the 2nd low bits byte for &nbsp;the white / x low bits.
   */
  static final int WHITEXLOWBIT0_STD = 0x08;

  /**
   * BIT 5 of &nbsp; the 2nd low bits byte for &nbsp;the white / x low bits.
   */
  static final int WHITEXLOWBIT1_STD = 0x04;

  /**
   * BIT 6 of &nbsp; the 2nd low bits byte for &nbsp;the white / y low bits.
   */
  static final int WHITEYLOWBIT0_STD = 0x02;

  /**
   * BIT 7 of &nbsp; the 2nd low bits byte for &nbsp;the white / y low bits.
   */
  static final int WHITEYLOWBIT1_STD = 0x01;

  /**
   * A tolerance to detect degenerate values.
   *
   * @see #isDegenerate()
   */
  static final double TOLERANCE = Math.pow(2, -10);

  /**
   * red chromaticity x value.
   */
  private double redX;

  /**
   * red chromaticity y value.
   */
  private double redY;

  /**
   * green chromaticity x value.
   */
  private double greenX;

  /**
   * green chromaticity y value.
   */
  private double greenY;

  /**
   * blue chromaticity x value.
   */
  private double blueX;

  /**
   * blue chromaticity y value.
   */
  private double blueY;

  /**
   * white chromaticity x value.
   */
  private double whiteX;

  /**
   * white chromaticity y value.
   */
  private double whiteY;

  /**
   * <b>ChromaInfo</b> constructs the Chroma Info data structure
   * of the Extended Display Identification Data
   * <ul>
   * <li><b>00 / 1</b> : red and green x and y low bits</li>
   * <li><b>01 / 1</b> : blue and white x and y low bits</li>
   * <li><b>02 / 1</b> : red / x high bits</li>
   * <li><b>03 / 1</b> : red / y high bits</li>
   * <li><b>04 / 1</b> : green / x high bits</li>
   * <li><b>05 / 1</b> : green / y high bits</li>
   * <li><b>06 / 1</b> : blue / x high bits</li>
   * <li><b>07 / 1</b> : blue / y high bits</li>
   * <li><b>08 / 1</b> : white / x high bits</li>
   * <li><b>09 / 1</b> : white / y high bits</li>
   * </ul>
   * <p>
   *
   * @param theByteStream the byte array to read the chroma data structure from
   * @throws IOException when reading the byte stream fails
   */
  public ChromaInfo(ByteArrayInputStream theByteStream) throws IOException {

    // Freshly allocated arrays start zeroed, so if the stream holds fewer than 10 bytes the unread
    // entries stay 0 and decode as coordinate bits of 0.
    byte[] lows = new byte[2];
    byte[] highs = new byte[8];

    // The two shared low-bits bytes come first and must be read before the eight high bytes;
    // swapping these reads would shift every coordinate.
    theByteStream.read(lows);
    theByteStream.read(highs);

    // Each coordinate is a 10-bit fraction. The high byte is masked to 0..255 against sign
    // extension and supplies bits 9..2, and two bits of a low-bits byte supply bits 1..0. Dividing
    // by 1024 maps this to 0 .. 1023/1024. Example: high 0xA0 (160) with low bits 10 gives (160 <<
    // 2) | 2 = 642, and 642 / 1024 ≈ 0.627.
    redX = (((highs[0] & 0x00FF) << 2) | ((lows[0] & (REDXLOWBIT1_STD | REDXLOWBIT0_STD)) >> 6)) / 1024d;
    // Each pair in a low-bits byte sits two bits below the previous one, so the shift drops from 6
    // to 4 to 2 to 0 in step with the mask.
    redY = (((highs[1] & 0x00FF) << 2) | ((lows[0] & (REDYLOWBIT1_STD | REDYLOWBIT0_STD)) >> 4)) / 1024d;

    greenX = (((highs[2] & 0x00FF) << 2) | ((lows[0] & (GREENXLOWBIT1_STD | GREENXLOWBIT0_STD)) >> 2)) / 1024d;
    // The last pair already occupies bits 1..0, so it needs no shift.
    greenY = (((highs[3] & 0x00FF) << 2) | (lows[0] & (GREENYLOWBIT1_STD | GREENYLOWBIT0_STD))) / 1024d;

    // Blue and white repeat the red and green layout, but read from the second low-bits byte.
    blueX = (((highs[4] & 0x00FF) << 2) | ((lows[1] & (BLUEXLOWBIT1_STD | BLUEXLOWBIT0_STD)) >> 6)) / 1024d;
    blueY = (((highs[5] & 0x00FF) << 2) | ((lows[1] & (BLUEYLOWBIT1_STD | BLUEYLOWBIT0_STD)) >> 4)) / 1024d;

    whiteX = (((highs[6] & 0x00FF) << 2) | ((lows[1] & (WHITEXLOWBIT1_STD | WHITEXLOWBIT0_STD)) >> 2)) / 1024d;
    whiteY = (((highs[7] & 0x00FF) << 2) | (lows[1] & (WHITEYLOWBIT1_STD | WHITEYLOWBIT0_STD))) / 1024d;
  }

  /**
   * {@code getRedX} returns the red channel x chromaticity of the display.
   *
   * @return the red chromaticity x value
   */
  public double getRedX() {
    return redX;
  }

  /**
   * {@code getRedY} returns the red channel y chromaticity of the display.
   *
   * @return the red chromaticity y value
   */
  public double getRedY() {
    return redY;
  }

  /**
   * {@code getGreenX} returns the green channel x chromaticity.
   *
   * @return the green chromaticity x value
   */
  public double getGreenX() {
    return greenX;
  }

  /**
   * {@code getGreenY} returns the green channel y chromaticity.
   *
   * @return the green chromaticity y value
   */
  public double getGreenY() {
    return greenY;
  }

  /**
   * {@code getBlueX} returns the blue channel x chromaticity.
   *
   * @return the blue chromaticity x value
   */
  public double getBlueX() {
    return blueX;
  }

  /**
   * {@code getBlueY} returns the blue channel y chromaticity.
   *
   * @return the blue chromaticity y value
   */
  public double getBlueY() {
    return blueY;
  }

  /**
   * {@code getWhiteX} returns the white channel x chromaticity.
   *
   * @return the white chromaticity x value
   */
  public double getWhiteX() {
    return whiteX;
  }

  /**
   * {@code getWhiteY} returns the white channel y chromaticity.
   *
   * @return the white chromaticity y value
   */
  public double getWhiteY() {
    return whiteY;
  }

  /**
   * {@code isDegenerate} checks whether the red, green and blue color points
   * coincide within {@link #TOLERANCE}.
   *
   * @return true or false depending on whether the color matrix is degenerate or not.
   */
  public boolean isDegenerate() {

    // Every coordinate is a multiple of 1/1024 and TOLERANCE is exactly 1/1024. With the strict
    // comparison, two points count as coinciding only when their encoded values are identical.
    boolean redGreenDegen = ((Math.abs(redX - greenX) < TOLERANCE) && (Math.abs(redY - greenY) < TOLERANCE));
    boolean greenBlueDegen = ((Math.abs(greenX - blueX) < TOLERANCE) && (Math.abs(greenY - blueY) < TOLERANCE));
    boolean blueRedDegen = ((Math.abs(blueX - redX) < TOLERANCE) && (Math.abs(blueY - redY) < TOLERANCE));

    // All three pairs must coincide, so two equal primaries with a distinct third do not count as
    // degenerate.
    return redGreenDegen && greenBlueDegen && blueRedDegen;
  }

  /**
   * The {@code toString} method gives the chroma information in a form
   * for pretty printing.
   */
  @Override
  public String toString() {
    StringBuffer resultBuf = new StringBuffer();

    resultBuf.append("Chroma Information: ");

    resultBuf.append("\n    Channel - Red   X           : ");
    resultBuf.append(redX);
    resultBuf.append("\n    Channel - Red   Y           : ");
    resultBuf.append(redY);
    resultBuf.append("\n    Channel - Green X           : ");
    resultBuf.append(greenX);
    resultBuf.append("\n    Channel - Green Y           : ");
    resultBuf.append(greenY);
    resultBuf.append("\n    Channel - Blue  X           : ");
    resultBuf.append(blueX);
    resultBuf.append("\n    Channel - Blue  Y           : ");
    resultBuf.append(blueY);
    resultBuf.append("\n    Channel - White X           : ");
    resultBuf.append(whiteX);
    resultBuf.append("\n    Channel - White Y           : ");
    resultBuf.append(whiteY);

    return resultBuf.toString();

  }
}

package com.fenvonor.dicomTk.quality;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.data.ValueRepCS;
import com.fenvonor.dicomTk.data.ValueRepDA;
import com.fenvonor.dicomTk.data.ValueRepIS;
import com.fenvonor.dicomTk.data.ValueRepLO;
import com.fenvonor.dicomTk.data.ValueRepOB;
import com.fenvonor.dicomTk.data.ValueRepOW;
import com.fenvonor.dicomTk.data.ValueRepPN;
import com.fenvonor.dicomTk.data.ValueRepSH;
import com.fenvonor.dicomTk.data.ValueRepSS;
import com.fenvonor.dicomTk.data.ValueRepST;
import com.fenvonor.dicomTk.data.ValueRepTM;
import com.fenvonor.dicomTk.data.ValueRepUI;
import com.fenvonor.dicomTk.data.ValueRepUS;
import com.fenvonor.dicomTk.util.UniqueIdentifier;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/**
 * Class for creating various monitor test patterns:
 * <br>Wedge, double wedge, SMPTE, circle wedge, uni-color (black and white)
 *
 */

public class SmpteTestPattern {
  /**
   * PATTERN_WEDGE
   */
  public static final int PATTERN_WEDGE = 1;

  /**
   * PATTERN_DOUBLEWEDGE
   */
  public static final int PATTERN_DOUBLEWEDGE = 2;

  /**
   * PATTERN_CIRCLEWEDGE
   */
  public static final int PATTERN_CIRCLEWEDGE = 3;

  /**
   * PATTERN_SMPTE
   */
  public static final int PATTERN_SMPTE = 4;

  /**
   * PATTERN_BLACK
   */
  public static final int PATTERN_BLACK = 5;

  /**
   * PATTERN_WHITE
   */
  public static final int PATTERN_WHITE = 6;

  /**
   * Static study, series and SOP instance UID used for the black pattern
   */
  public static final String BLACK_PATTERN_UID = "1.2.276.0.50.000001.000001";

  /**
   * No Constructor for Utility Classes
   */
  private SmpteTestPattern() {
  }

  /**
   * Creates a new SMPTE test pattern image of the specified type as byte array.
   *
   * @param columns image columns
   * @param rows image rows
   * @param type Pattern type (PATTERN_WEDGE, PATTERN_DOUBLEWEDGE, PATTERN_CIRCLEWEDGE, PATTERN_SMPTE)
   * @return Test pattern as byte array
   */
  public static byte[] createSmptePatternAsByteArray(int type, int columns, int rows) {
    // -1 means no monitor number is drawn.
    return createSmptePatternAsByteArray(type, columns, rows, -1);
  }

  /**
   * Creates a new SMPTE test pattern image of the specified type and monitor number as byte array.
   * <br>If a monitor number is specified, it is written (as hint) in a corner of the test pattern image.
   *
   * @param columns image columns
   * @param rows image rows
   * @param type Pattern type (PATTERN_WEDGE, PATTERN_DOUBLEWEDGE, PATTERN_CIRCLEWEDGE, PATTERN_SMPTE)
   * @param monitorNr Monitor number (-1 is interpreted as 'no hint')
   * @return Test pattern as byte array
   */
  public static byte[] createSmptePatternAsByteArray(int type, int columns, int rows, int monitorNr) {
    // One byte per pixel, row-major. An unknown type leaves every pixel 0.
    byte[] image = new byte[columns * rows];

    if (type == PATTERN_WEDGE) {
      createWedge(image, columns, rows);
    } else if (type == PATTERN_DOUBLEWEDGE) {
      createDblWedge(image, columns, rows);
    } else if (type == PATTERN_CIRCLEWEDGE) {
      createCircleWedge(image, columns, rows);
    } else if (type == PATTERN_SMPTE) {
      createSmpte(image, columns, rows, monitorNr);
    } else if (type == PATTERN_BLACK) {
      createUniColor(image, columns, rows, (byte) 0x00);
    } else if (type == PATTERN_WHITE) {
      createUniColor(image, columns, rows, (byte) 0xFF);
    }

    return image;
  }

  /**
   * Creates a new Wedge test pattern image of the specified bits and signedness as short array.
   *
   * @param columns image columns
   * @param rows image rows
   * @param bitsUsed number of bits used, e.g. 12 for 12 bit
   * @param unsigned false = signed, true=unsigned
   * @return Test pattern as short array
   */
  public static short[] createWedgePatternAsByteShort(int columns, int rows, int bitsUsed, boolean unsigned) {
    short[] image = new short[columns * rows];

    createWedge(image, columns, rows, bitsUsed, unsigned);

    return image;
  }

  /**
   * Returns a new SMPTE test DicomObject of the specified type.
   *
   * @param columns image columns
   * @param rows image rows
   * @param pattern Pattern type (PATTERN_WEDGE, PATTERN_DOUBLEWEDGE, PATTERN_CIRCLEWEDGE, PATTERN_SMPTE)
   * @return Test DicomObject
   */
  public static DicomObject createPatternAsDicomObject(int pattern, int columns, int rows) {
    // -1 means no monitor number is drawn.
    return createPatternAsDicomObject(pattern, columns, rows, -1);
  }

  /**
   * Returns a new SMPTE test DicomObject of the specified type and monitor number.
   *
   * @param columns image columns
   * @param rows image rows
   * @param pattern Pattern type (PATTERN_WEDGE, PATTERN_DOUBLEWEDGE, PATTERN_CIRCLEWEDGE, PATTERN_SMPTE)
   * @param monitorNr Monitor number (-1 is interpreted as 'no hint')
   * @return Test DicomObject
   */
  public static DicomObject createPatternAsDicomObject(int pattern, int columns, int rows, int monitorNr) {
    // Generated outside the try block, so exceptions from pattern drawing propagate instead of
    // producing null.
    byte[] image = createSmptePatternAsByteArray(pattern, columns, rows, monitorNr);
    try {
      // Set Patient Test Data...
      String studyUID = UniqueIdentifier.generateStudyInstanceUID();
      String seriesUID = UniqueIdentifier.generateSeriesInstanceUID(studyUID);
      String sopUID = UniqueIdentifier.generateSOPInstanceUID(seriesUID);

      // The black pattern discards the generated UIDs, so every black pattern object shares the
      // same study, series and SOP instance UID.
      if (pattern == PATTERN_BLACK) {
        studyUID = BLACK_PATTERN_UID;
        seriesUID = BLACK_PATTERN_UID;
        sopUID = BLACK_PATTERN_UID;
      }

      DicomObject dicomObj = new DicomObject();

      // Descriptive attributes are fixed; only the UIDs differ between calls (except for the black
      // pattern).
      dicomObj.insertDicomElement(new ValueRepDA(new DicomTag(0x00080020), "20040624"));
      dicomObj.insertDicomElement(new ValueRepTM(new DicomTag(0x00080030), "1200"));
      dicomObj.insertDicomElement(new ValueRepSH(new DicomTag(0x00080050), ""));
      dicomObj.insertDicomElement(new ValueRepCS(new DicomTag(0x00080060), "OT")); // Other (Test data)
      dicomObj.insertDicomElement(new ValueRepLO(new DicomTag(0x00080070), "EXAMPLECORP"));
      dicomObj.insertDicomElement(new ValueRepLO(new DicomTag(0x00080080), "EXAMPLECORP"));
      dicomObj.insertDicomElement(new ValueRepST(new DicomTag(0x00080081), "Sample Street 1, 00000 Sample City"));

      dicomObj.insertDicomElement(new ValueRepLO(new DicomTag(0x00081030), "SMPTE Test Pattern"));
      dicomObj.insertDicomElement(new ValueRepLO(new DicomTag(0x0008103E), "8bit unsigned, mono2"));

      dicomObj.insertDicomElement(new ValueRepPN(new DicomTag(0x00100010), "SMPTE^Testpattern"));
      dicomObj.insertDicomElement(new ValueRepLO(new DicomTag(0x00100020), "SMPTE1"));
      dicomObj.insertDicomElement(new ValueRepDA(new DicomTag(0x00100030), "20040624"));
      dicomObj.insertDicomElement(new ValueRepCS(new DicomTag(0x00100040), "O"));

      dicomObj.insertDicomElement(new ValueRepSH(new DicomTag(0x00200010), "SMPTE1"));
      dicomObj.insertDicomElement(new ValueRepUI(new DicomTag(0x00080018), sopUID));
      dicomObj.insertDicomElement(new ValueRepUI(new DicomTag(0x0020000E), seriesUID));
      dicomObj.insertDicomElement(new ValueRepUI(new DicomTag(0x0020000D), studyUID));
      dicomObj.insertDicomElement(new ValueRepUI(new DicomTag(0x00080016), "1.2.840.10008.5.1.4.1.1.7")); //Secondary Capture
      dicomObj.insertDicomElement(new ValueRepIS(new DicomTag(0x00200011), "01"));
      dicomObj.insertDicomElement(new ValueRepIS(new DicomTag(0x00200013), "01"));

      // One sample, 8 bits allocated and stored, high bit 7, unsigned; this matches one byte per
      // pixel in image.
      dicomObj.insertDicomElement(new ValueRepUS(new DicomTag(0x00280002), 1));
      dicomObj.insertDicomElement(new ValueRepCS(new DicomTag(0x00280004), "MONOCHROME2"));
      dicomObj.insertDicomElement(new ValueRepUS(new DicomTag(0x00280010), rows));
      dicomObj.insertDicomElement(new ValueRepUS(new DicomTag(0x00280011), columns));
      dicomObj.insertDicomElement(new ValueRepUS(new DicomTag(0x00280100), 8)); // Bits Allocated
      dicomObj.insertDicomElement(new ValueRepUS(new DicomTag(0x00280101), 8)); // Bits Stored
      dicomObj.insertDicomElement(new ValueRepUS(new DicomTag(0x00280102), 7)); // High Bit
      dicomObj.insertDicomElement(new ValueRepUS(new DicomTag(0x00280103), 0));

      // Declared as the full 8-bit range, not measured from the pixel data.
      dicomObj.insertDicomElement(new ValueRepUS(DicomTagNames.TAG_smallestImagePixelValue, 0));
      dicomObj.insertDicomElement(new ValueRepUS(DicomTagNames.TAG_largestImagePixelValue, 255));

      dicomObj.insertDicomElement(new ValueRepOB(new DicomTag(0x7fe00010), image));

      // An existing meta header is removed first, so the new one reflects only the elements
      // inserted above.
      dicomObj.removeFileMetaHeader();
      dicomObj.createFileMetaHeader("1.2.840.10008.1.2.1");

      return dicomObj;

    } catch (Exception e) {
      // Any failure while building the object yields null; callers must check for it.
      return null;
    }
  }

  /**
   * Returns a new 16bit SMPTE test DicomObject of the specified type.
   *
   * @param columns image columns
   * @param rows   image rows
   * @param unsigned if true, the produced object will be of unsigned type
   * @param mono2 if true, the produced object will be MONOCHROME2, otherwise MONOCHROME1
   * @return Test DicomObject
   */
  public static DicomObject create16BitPatternAsDicomObject(int columns, int rows, boolean unsigned, boolean mono2) {
    // Outside the try block, so exceptions here propagate to the caller.
    short[] image = createWedgePatternAsByteShort(columns, rows, 12, unsigned);
    try {
      // Set Patient Test Data...
      String studyUID = UniqueIdentifier.generateStudyInstanceUID();
      String seriesUID = UniqueIdentifier.generateSeriesInstanceUID(studyUID);
      String sopUID = UniqueIdentifier.generateSOPInstanceUID(seriesUID);

      DicomObject dicomObj = new DicomObject();

      dicomObj.insertDicomElement(new ValueRepDA(new DicomTag(0x00080020), "20040624"));
      dicomObj.insertDicomElement(new ValueRepTM(new DicomTag(0x00080030), "1200"));
      dicomObj.insertDicomElement(new ValueRepSH(new DicomTag(0x00080050), ""));
      dicomObj.insertDicomElement(new ValueRepCS(new DicomTag(0x00080060), "OT")); // Other (Test data)
      dicomObj.insertDicomElement(new ValueRepLO(new DicomTag(0x00080070), "EXAMPLECORP"));
      dicomObj.insertDicomElement(new ValueRepLO(new DicomTag(0x00080080), "EXAMPLECORP"));
      dicomObj.insertDicomElement(new ValueRepST(new DicomTag(0x00080081), "Sample Street 1, 00000 Sample City"));

      dicomObj.insertDicomElement(new ValueRepLO(new DicomTag(0x00081030), "SMPTE Test Pattern"));
      dicomObj.insertDicomElement(new ValueRepLO(new DicomTag(0x0008103E), "16bit unsigned, mono2"));

      dicomObj.insertDicomElement(new ValueRepPN(new DicomTag(0x00100010), "SMPTE^Testpattern"));
      dicomObj.insertDicomElement(new ValueRepLO(new DicomTag(0x00100020), "SMPTE1"));
      dicomObj.insertDicomElement(new ValueRepDA(new DicomTag(0x00100030), "20040624"));
      dicomObj.insertDicomElement(new ValueRepCS(new DicomTag(0x00100040), "O"));

      dicomObj.insertDicomElement(new ValueRepSH(new DicomTag(0x00200010), "SMPTE1"));
      dicomObj.insertDicomElement(new ValueRepUI(new DicomTag(0x00080018), sopUID));
      dicomObj.insertDicomElement(new ValueRepUI(new DicomTag(0x0020000E), seriesUID));
      dicomObj.insertDicomElement(new ValueRepUI(new DicomTag(0x0020000D), studyUID));
      dicomObj.insertDicomElement(new ValueRepUI(new DicomTag(0x00080016), "1.2.840.10008.5.1.4.1.1.7")); //Secondary Capture
      dicomObj.insertDicomElement(new ValueRepIS(new DicomTag(0x00200011), "01"));
      dicomObj.insertDicomElement(new ValueRepIS(new DicomTag(0x00200013), "01"));

      dicomObj.insertDicomElement(new ValueRepUS(new DicomTag(0x00280002), 1));
      if (mono2) {
        dicomObj.insertDicomElement(new ValueRepCS(new DicomTag(0x00280004), "MONOCHROME2"));
      } else {
        dicomObj.insertDicomElement(new ValueRepCS(new DicomTag(0x00280004), "MONOCHROME1"));
      }
      dicomObj.insertDicomElement(new ValueRepUS(new DicomTag(0x00280010), rows));
      dicomObj.insertDicomElement(new ValueRepUS(new DicomTag(0x00280011), columns));
      // 16 bits allocated with 12 stored and high bit 11; the short array holds one value per
      // pixel.
      dicomObj.insertDicomElement(new ValueRepUS(new DicomTag(0x00280100), 16)); // Bits Allocated
      dicomObj.insertDicomElement(new ValueRepUS(new DicomTag(0x00280101), 12)); // Bits Stored
      dicomObj.insertDicomElement(new ValueRepUS(new DicomTag(0x00280102), 11)); // High Bit
      // Pixel Representation: 0 means unsigned and 1 means two's complement, matching the wedge's
      // signed offset.
      dicomObj.insertDicomElement(new ValueRepUS(new DicomTag(0x00280103), unsigned ? 0 : 1));
      // starting point for most positive value
      double maxvalue = Math.pow(2, 12) - 1.0;
      int minpix = 0;
      int maxpix = (int) maxvalue;
      if (unsigned) {
        dicomObj.insertDicomElement(new ValueRepUS(DicomTagNames.TAG_smallestImagePixelValue, minpix));
        dicomObj.insertDicomElement(new ValueRepUS(DicomTagNames.TAG_largestImagePixelValue, maxpix));
      } else {
        // -4096 / 2 = -2048 and 2^11 - 1 = 2047, the signed 12-bit range.
        minpix = -(int) Math.pow(2, 12) / 2;
        maxpix = (int) Math.pow(2, 11) - 1;
        // signed:
        dicomObj.insertDicomElement(new ValueRepSS(DicomTagNames.TAG_smallestImagePixelValue, minpix));
        dicomObj.insertDicomElement(new ValueRepSS(DicomTagNames.TAG_largestImagePixelValue, maxpix));
      }
      dicomObj.insertDicomElement(new ValueRepOW(new DicomTag(0x7fe00010), image));

      dicomObj.removeFileMetaHeader();
      dicomObj.createFileMetaHeader("1.2.840.10008.1.2.1");

      return dicomObj;

    } catch (Exception e) {
      // Any failure while building the object yields null; callers must check for it.
      return null;
    }
  }

  /**
   * Creates a Wedge test pattern image. This will create a horizontal pixel
   * ramp to the right side.
   * @param image The template image byte array where the pattern will be created to
   * @param columns image columns
   * @param rows    image rows
   */
  private static void createWedge(byte[] image, int columns, int rows) {
    byte value;

    for (int y = 0; y < rows; y++) {
      for (int x = 0; x < columns; x++) {
        // x = 0 gives 0 and x = columns - 1 gives 255. For example, columns = 512 and x = 256
        // gives 127.75, which truncates to 127. With columns = 1 the division is 0/0 (NaN), which
        // casts to 0. Values above 127 are stored as negative bytes with the same bit pattern.
        value = (byte) (((double) x / (columns - 1)) * 255);

        image[y * columns + x] = value;
      }
    }
  }

  /**
   * Creates a Wedge test pattern image of the specified bits and signedness.
   * This will create a vertical pixel ramp to the bottom side. Note that
   * the only true range when using signed numbers is one more the positive
   * side, as all negative values cannot be obtained due to the bit encoding.
   * @param image The template image byte array where the pattern will be created to
   * @param columns image columns
   * @param rows   image rows
   * @param bitsUsed number of bits used, e.g. 12 for 12 bit
   * @param unsigned  false = signed, true=unsigned
   */
  private static void createWedge(short[] image, int columns, int rows, int bitsUsed, boolean unsigned) {
    short value;
    // starting point for most positive value
    double maxvalue = Math.pow(2, bitsUsed) - 1.0;
    int minvalue = 0;
    if (!unsigned) {
      minvalue = -(int) Math.pow(2, bitsUsed) / 2;
    }
    for (int y = 0; y < rows; y++) {
      for (int x = 0; x < columns; x++) {
        // Row 0 gets maxvalue / rows, not 0, and the last row gets maxvalue. For example, rows = 4
        // with 12 bits gives 1023 on row 0.
        value = (short) (((y + 1.0) / rows) * maxvalue);
        // For signed output, minvalue is -2^(bitsUsed-1), so this subtracts 2048 for 12 bits. For
        // unsigned output it adds nothing.
        value = (short) (value + minvalue);
        image[y * columns + x] = value;
      }
    }
  }

  /**
   * Create a Double Wedge test pattern image.
   * @param image The template image byte array where the pattern will be created to
   * @param columns image columns
   * @param rows    image rows
   */
  private static void createDblWedge(byte[] image, int columns, int rows) {
    byte value;

    for (int y = 0; y < rows; y++) {
      for (int x = 0; x < columns; x++) {
        value = (byte) (((double) x / (columns - 1)) * 255);

        // Rows after rows / 2 are inverted; row rows / 2 itself still belongs to the upper ramp.
        if (y > (rows / 2)) {
          // The byte arithmetic wraps correctly: for x giving 128, value is -128, 255 - (-128) =
          // 383, and (byte) 383 = 127, which equals 255 - 128.
          value = (byte) (255 - value);
        }

        image[y * columns + x] = value;
      }
    }
  }

  /**
   * Create a Circle Wedge test pattern image.
   * @param image The template image byte array where the pattern will be created to
   * @param columns image columns
   * @param rows    image rows
   */
  private static void createCircleWedge(byte[] image, int columns, int rows) {
    int midX = columns / 2;
    int midY = rows / 2;
    byte value;

    // The radius is the smallest half of the image
    int minDist = columns < rows ? midX : midY;

    for (int y = 0; y < rows; y++) {
      int distY = midY - y;

      for (int x = 0; x < columns; x++) {
        int distX = midX - x;
        // Distance is truncated to an int, so brightness changes in whole-pixel rings.
        int dist = (int) Math.sqrt(distX * distX + distY * distY);
        value = 0;

        // A value greater than the radius will be clipped
        if (dist <= minDist) {
          // Center pixel is 255, fading linearly to 0 at the radius. For example, minDist = 256
          // and dist = 128 gives 127.5, which truncates to 127.
          value = (byte) (255.0 - (((double) dist / minDist) * 255.0));
        }

        image[y * columns + x] = value;
      }
    }
  }

  /**
   * Creates a SMPPTE like image as a test pattern.
   * @param image The template image byte array where the pattern will be created to
   * @param width with of the pattern image
   * @param height height of the pattern image
   * @param monitorNr The monitor number used to draw as hint on the upper left corner
   */
  private static void createSmpte(byte[] image, int width, int height, int monitorNr) {
    byte b0 = 127; // background gray
    int rampstart = width / 2 - 256;
    int colorblock_y = height / 2 - 100;
    int colorblock_x = width / 2 - 300;
    int grid = 100;  // grid pitch

    // Widths up to 900 use the scaled layout: grid, ramp and blocks are half size. The block area
    // is 300 wide instead of 600.
    if (width <= 900) {
      // scaled layout for small images
      grid = 50;
      rampstart = width / 2 - 128;
      colorblock_y = height / 2 - 50;
      colorblock_x = width / 2 - 150;
    }

    // Later rules overwrite earlier ones for the same pixel, in this order: background, frame,
    // grid, ramp, gray blocks, line checks, stripe squares. Reordering them changes which element
    // wins.
    for (int y = 0; y < height; y++) {

      int value;

      for (int x = 0; x < width; x++) {
        value = b0;

        if ((x == 0) || (y == 0) || (x == (width - 1)) || (y == (height - 1))) {
          value = 255;   // Frame -> nur auf Bildrand aussen, und nur 1 Pixel dick
        }

        // Every grid-th column and row is white, including row 0 and column 0.
        if ((x % grid == 0) || (y % grid == 0)) {
          value = 255;

          // scale image overlay grid for small images:
          if (width <= 900) {
            // In the scaled layout, grid lines inside the top-left 100x100 area are removed except
            // row 50. That leaves the area as 50-pixel boxes only along row 50 and the image
            // edges.
            if (x > 0 && x < 100 && y > 0 && y < 100) {
              value = b0;
              if (y == 50) {
                value = 255;
              }
            }
          }
        }

        if (rampstart != -1) {
          if (width > 900) {
            // big ramp from black to white
            if (x >= rampstart && x < (rampstart + 512) && y >= 25 && y < 125) {
              // Ramp is 512 pixels wide, so each gray level covers 2 columns. For width 1024,
              // rampstart is 256, and x = 767 gives 255.
              value = (byte) ((x - rampstart) / 2);
            }
          } else {
            //scaled image ramp:
            if (x >= rampstart && x < (rampstart + 256) && y >= 25 && y < 75) {
              // Scaled ramp is 256 pixels wide, one gray level per column, so (x - rampstart) runs
              // 0..255.
              value = (byte) ((x - rampstart));
            }
          }
        }

        // gray blocks in 10% steps from 0% to 100%
        if (width > 900) {
          if (y >= colorblock_y && y < (colorblock_y + 100)) {
            if (x >= colorblock_x && x < (colorblock_x + 600)) {
              int c = (x - colorblock_x) / 100;
              // Top row, blocks c = 0..5, gives 0, 25, 51, 76, 102, 127. For example, c = 3 gives
              // 255 * 0.3 = 76.5, which truncates to 76.
              value = (byte) (255D * (c / 10.0));
            }
          } else {
            if (y >= (colorblock_y + 100) && y < (colorblock_y + 200)) {
              if (x >= colorblock_x && x < (colorblock_x + 600)) {
                // Second row continues with c = 5..10, giving 127 up to 255.
                int c = 5 + (x - colorblock_x) / 100;
                value = (byte) (255D * (c / 10.0));
              }
            }
          }
        } else {
          // scaled SMPTE image
          if (y >= colorblock_y && y < (colorblock_y + 50)) {
            if (x >= colorblock_x && x < (colorblock_x + 300)) {
              int c = (x - colorblock_x) / 50;
              value = (byte) (255D * (c / 10.0));
            }
          } else {
            if (y >= (colorblock_y + 50) && y < (colorblock_y + 100)) {
              if (x >= colorblock_x && x < (colorblock_x + 300)) {
                int c = 5 + (x - colorblock_x) / 50;
                value = (byte) (255D * (c / 10.0));
              }
            }
          }
        }

        // Line checks:
        if (width > 900) {
          // Band above the gray blocks (colorblock_y - 125 to - 25) is white. Its inner strip (-
          // 100 to - 50) holds a 242 patch and a black patch.
          if (y >= (colorblock_y - 125) && y < (colorblock_y - 25)) {
            if (y >= (colorblock_y - 100) && y < (colorblock_y - 50)) {
              if (x >= (colorblock_x + 100) && x < (colorblock_x + 300)) {
                // 242 / 255 is about 0.95, matching the "95%" label drawn in this strip.
                value = (byte) (242D);
              } else if (x >= (colorblock_x + 300) && x < (colorblock_x + 500)) {
                value = 0;
              } else if (x >= colorblock_x && x < (colorblock_x + 600)) {
                value = (byte) 255;
              }
            } else if (x >= colorblock_x && x < (colorblock_x + 600)) {
              value = (byte) 255;
            }
          } else {
            // Band below the gray blocks (colorblock_y + 225 to + 325) is black. Its inner strip
            // holds a 12 patch and a white patch.
            if (y >= (colorblock_y + 225) && y < (colorblock_y + 325)) {
              if (y >= (colorblock_y + 250) && y < (colorblock_y + 300)) {
                if (x >= (colorblock_x + 100) && x < (colorblock_x + 300)) {
                  // 12 / 255 is about 0.047, matching the "5%" label drawn in this strip.
                  value = 12;
                } else if (x >= (colorblock_x + 300) && x < (colorblock_x + 500)) {
                  value = (byte) 255;
                } else if (x >= colorblock_x && x < (colorblock_x + 600)) {
                  value = 0;
                }
              } else if (x >= colorblock_x && x < (colorblock_x + 600)) {
                value = 0;
              }
            }
          }
        } else {
          // scaled SMPTE:
          if (y >= (colorblock_y - 75) && y < (colorblock_y - 25)) {
            if (y >= (colorblock_y - 60) && y < (colorblock_y - 40)) {
              if (x >= (colorblock_x + 50) && x < (colorblock_x + 150)) {
                value = (byte) (242D);
              } else if (x >= (colorblock_x + 150) && x < (colorblock_x + 250)) {
                value = 0;
              } else if (x >= colorblock_x && x < (colorblock_x + 300)) {
                value = (byte) 255;
              }
            } else if (x >= colorblock_x && x < (colorblock_x + 300)) {
              value = (byte) 255;
            }
          } else {
            if (y >= (colorblock_y + 125) && y < (colorblock_y + 175)) {
              if (y >= (colorblock_y + 140) && y < (colorblock_y + 160)) {
                if (x >= (colorblock_x + 50) && x < (colorblock_x + 150)) {
                  value = 12;
                } else if (x >= (colorblock_x + 150) && x < (colorblock_x + 250)) {
                  value = (byte) 255;
                } else if (x >= colorblock_x && x < (colorblock_x + 300)) {
                  value = 0;
                }
              } else if (x >= colorblock_x && x < (colorblock_x + 300)) {
                value = 0;
              }
            }
          }
        }

        // 1 Pixel Colour points
        if (width > 900) {
          // big Version
          if (y >= (colorblock_y + 350) && y < (colorblock_y + 450)) {
            int t = y;

            if (x >= colorblock_x && x < (colorblock_x + 100)) {
              // Each 100-pixel square is split along its anti-diagonal. Where local row + local
              // column >= 100, stripes follow x (vertical); elsewhere they follow y (horizontal).
              // The same split is used in every square below.
              if ((y - (colorblock_y + 350)) + x - colorblock_x >= 100) {
                t = x;
              }

              // Alternates every pixel: 1-pixel black/white lines.
              if (t % 2 == 0) { // 50% Muster
                value = 0;
              } else {
                value = (byte) 255;
              }
            } else if (x >= (colorblock_x + 100) && x < (colorblock_x + 200)) {
              if ((y - (colorblock_y + 350)) + x - (colorblock_x + 100) >= 100) {
                t = x;
              }
              // t % 4 < 2 gives 2-pixel stripes; t % 6 < 3 in the next square gives 3-pixel
              // stripes.
              if (t % 4 < 2) {
                value = 0;
              } else {
                value = (byte) 255;
              }
            } else if (x >= (colorblock_x + 200) && x < (colorblock_x + 300)) {
              if ((y - (colorblock_y + 350)) + x - (colorblock_x + 200) >= 100) {
                // Using x - 1 shifts the 3-pixel stripe phase by one column in the lower-right
                // half.
                t = x - 1;
              }
              if (t % 6 < 3) {
                value = 0;
              } else {
                value = (byte) 255;
              }
            } else if (x >= (colorblock_x + 300) && x < (colorblock_x + 400)) {
              if ((y - (colorblock_y + 350)) + x - (colorblock_x + 300) >= 100) {
                t = x;
              }
              // The last three squares are low-contrast 2-pixel stripe pairs: 130/127, 130/122 and
              // 135/122.
              if (t % 4 < 2) {
                value = (byte) 130;
              } else {
                value = (byte) 127;
              }
            } else if (x >= (colorblock_x + 400) && x < (colorblock_x + 500)) {
              if ((y - (colorblock_y + 350)) + x - (colorblock_x + 400) >= 100) {
                t = x;
              }
              if (t % 4 < 2) {
                value = (byte) 130;
              } else {
                value = (byte) 122;
              }
            } else if (x >= (colorblock_x + 500) && x < (colorblock_x + 600)) {
              if ((y - (colorblock_y + 350)) + x - (colorblock_x + 500) >= 100) {
                t = x;
              }
              if (t % 4 < 2) {
                value = (byte) 135;
              } else {
                value = (byte) 122;
              }
            }
          }
        } else {
          // scaled version
          if (y >= (colorblock_y + 200) && y < (colorblock_y + 250)) {
            int t = y;
            if (x >= colorblock_x && x < (colorblock_x + 50)) {
              if ((y - (colorblock_y + 200)) + x - colorblock_x >= 50) {
                t = x;
              }
              if (t % 2 == 0) { // 50% Muster
                value = 0;
              } else {
                value = (byte) 255;
              }
            } else if (x >= (colorblock_x + 50) && x < (colorblock_x + 100)) {
              if ((y - (colorblock_y + 200)) + x - (colorblock_x + 50) >= 50) {
                t = x;
              }
              if (t % 4 < 2) {
                value = 0;
              } else {
                value = (byte) 255;
              }
            } else if (x >= (colorblock_x + 100) && x < (colorblock_x + 150)) {
              if ((y - (colorblock_y + 200)) + x - (colorblock_x + 100) >= 50) {
                t = x;
              }
              if (t % 6 < 3) {
                value = 0;
              } else {
                value = (byte) 255;
              }
            } else if (x >= (colorblock_x + 150) && x < (colorblock_x + 200)) {
              if ((y - (colorblock_y + 200)) + x - (colorblock_x + 150) >= 50) {
                t = x;
              }
              if (t % 4 < 2) {
                value = (byte) 130;
              } else {
                value = (byte) 127;
              }
            } else if (x >= (colorblock_x + 200) && x < (colorblock_x + 250)) {
              if ((y - (colorblock_y + 200)) + x - (colorblock_x + 200) >= 50) {
                t = x;
              }
              if (t % 4 < 2) {
                value = (byte) 130;
              } else {
                value = (byte) 122;
              }
            } else if (x >= (colorblock_x + 250) && x < (colorblock_x + 300)) {
              if ((y - (colorblock_y + 200)) + x - (colorblock_x + 250) >= 50) {
                t = x;
              }
              if (t % 4 < 2) {
                value = (byte) 135;
              } else {
                value = (byte) 122;
              }
            }
          }
        }
        // value mixes plain ints up to 255 with negative results of byte casts such as (byte) 242;
        // only the low 8 bits are kept here, so 255 and (byte) 255 give the same pixel.
        image[y * width + x] = (byte) value;
      }
    }

    // Text is applied after all pixels are set, so it always lies on top of the pattern.
    paintOverlayText(image, width, height, colorblock_x, colorblock_y, monitorNr);
  }

  /**
   * SMPTE overlay texts.
   * @param image The template image byte array where the pattern will be added to
   * @param width image columns
   * @param height    image rows
   * @param colorblock_y Y of the color block in pixels
   * @param colorblock_x X of the color block in pixels
   * @param monitorNr display number to be added to overlay
   */
  private static void paintOverlayText(byte[] image, final int width, final int height,
                                       final int colorblock_x, final int colorblock_y, final int monitorNr) {
    // Text is drawn on a separate ARGB layer first because the 8-bit pattern array cannot be drawn
    // on directly.
    BufferedImage overlayImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB_PRE);
    Graphics2D g = overlayImage.createGraphics();
    // text
    g.drawString("Size", 10, 70);
    g.drawString(width + "x" + height + " pix", 10, 85);
    g.drawString("Each box is", 10, 20);
    // Drawn only when a monitor number was given.
    if (monitorNr != -1) {
      g.drawString("Monitor " + monitorNr, 10, 120);
    }

    if (width > 900) {
      int y = 35;
      int w = 100;
      g.drawString(w + "x" + w + " pix", 10, y);

      // colours text
      g.setColor(Color.black);
      // At colorblock_y - 70, inside the upper inner strip (- 100 to - 50).
      g.drawString("95%", colorblock_x + (w / 10), colorblock_y - 70);
      g.setColor(Color.white);
      // At colorblock_y + 280, inside the lower inner strip (+ 250 to + 300). White stays active
      // for the top row labels, which sit on the darker blocks.
      g.drawString("5%", colorblock_x + (w / 10), colorblock_y + 280);

      g.drawString("0%", colorblock_x, colorblock_y + 10);
      g.drawString("10%", (colorblock_x + w), colorblock_y + 10);
      g.drawString("20%", (colorblock_x + (2 * w)), colorblock_y + 10);
      g.drawString("30%", (colorblock_x + (3 * w)), colorblock_y + 10);
      g.drawString("40%", (colorblock_x + (4 * w)), colorblock_y + 10);
      g.drawString("50%", (colorblock_x + (5 * w)), colorblock_y + 10);

      g.setColor(Color.black);
      // w * 1.1 = 110 places these labels inside the second block row (100 to 200 below
      // colorblock_y).
      g.drawString("50%", colorblock_x, colorblock_y + (int) (w * 1.1));
      g.drawString("60%", colorblock_x + w, colorblock_y + (int) (w * 1.1));
      g.drawString("70%", (colorblock_x + 2 * w), colorblock_y + (int) (w * 1.1));
      g.drawString("80%", (colorblock_x + 3 * w), colorblock_y + (int) (w * 1.1));
      g.drawString("90%", (colorblock_x + 4 * w), colorblock_y + (int) (w * 1.1));
      g.drawString("100%", (colorblock_x + 5 * w), colorblock_y + (int) (w * 1.1));
    } else {
      int y = 35;
      int w = 50;
      g.drawString(w + "x" + w + " pix", 10, y);

      // colours text
      g.setColor(Color.black);
      // At colorblock_y - 45, inside the scaled upper inner strip (- 60 to - 40).
      g.drawString("95%", colorblock_x + (w / 5), colorblock_y - 45);
      g.setColor(Color.white);
      // 50 * 3.1 = 155, inside the scaled lower inner strip (+ 140 to + 160).
      g.drawString("5%", colorblock_x + (w / 5), colorblock_y + (int) (w * 3.1));

      g.drawString("0%", colorblock_x, colorblock_y + 10);
      g.drawString("10%", (colorblock_x + w), colorblock_y + 10);
      g.drawString("20%", (colorblock_x + (2 * w)), colorblock_y + 10);
      g.drawString("30%", (colorblock_x + (3 * w)), colorblock_y + 10);
      g.drawString("40%", (colorblock_x + (4 * w)), colorblock_y + 10);
      g.drawString("50%", (colorblock_x + (5 * w)), colorblock_y + 10);

      g.setColor(Color.black);
      // w * 1.2 = 60 places these labels inside the scaled second block row (50 to 100).
      g.drawString("50%", colorblock_x, colorblock_y + (int) (w * 1.2));
      g.drawString("60%", colorblock_x + w, colorblock_y + (int) (w * 1.2));
      g.drawString("70%", (colorblock_x + 2 * w), colorblock_y + (int) (w * 1.2));
      g.drawString("80%", (colorblock_x + 3 * w), colorblock_y + (int) (w * 1.2));
      g.drawString("90%", (colorblock_x + 4 * w), colorblock_y + (int) (w * 1.2));
      g.drawString("100%", (colorblock_x + 5 * w), colorblock_y + (int) (w * 1.2));
    }
    g.dispose();

    final int imageSize = width * height;
    // draw the transparent text overlay onto a gray copy of the pattern
    BufferedImage grayImage = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
    // getData returns the raster's backing array, so copying into it sets the gray image's pixels
    // directly. A new TYPE_BYTE_GRAY image stores one byte per pixel with no row padding, so the
    // layout matches image.
    byte[] grayImageData = ((DataBufferByte) grayImage.getRaster().getDataBuffer()).getData();
    System.arraycopy(image, 0, grayImageData, 0, imageSize);
    Graphics grayGraphics = grayImage.createGraphics();
    try {
      // The overlay starts fully transparent, so only the text pixels change the gray copy. The
      // result is then copied back, so image must hold at least width * height bytes.
      grayGraphics.drawImage(overlayImage, 0, 0, null);
      System.arraycopy(grayImageData, 0, image, 0, imageSize);
    } finally {
      // Released in finally so the graphics context is freed even if drawing fails.
      grayGraphics.dispose();
    }
    grayImage.flush();
    overlayImage.flush();
  }

  /**
   * Creates a uniform color test pattern image.
   * @param image The template image byte array where the pattern will be created to
   * @param columns image columns
   * @param rows   image rows
   * @param color  The color to be used (8-bit gray)
   */
  private static void createUniColor(byte[] image, int columns, int rows, byte color) {
    int imageSize = columns * rows;
    // Fills the whole columns * rows area with the single gray value.
    for (int j = 0; j < imageSize; j++) {
      image[j] = color;
    }
  }
}

package com.fenvonor.tools.awt.screen.edid;

import com.fenvonor.tools.lang.StringTool;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * The <b>DescriptorBlock</b> class provides information on the descriptor block
 * for EDID.
 */
public class DescriptorBlock {

  /**
   * the index of this descriptor block.
   */
  private int index;

  /**
   * tells whether this is a detailed timing block or not.
   */
  boolean detailed = false;

  /**
   * pixel clock in this mode.
   */
  private int pixelClock;

  /**
   * maximum pixel clock for all modes.
   */
  private int maxPixelClock;

  /**
   * horizontal active pixels.
   */
  private byte[] horizontalActiveLow = new byte[1];

  /**
   * horizontal blanking pixels.
   */
  private byte[] horizontalBlankingLow = new byte[1];

  /**
   * high bits of the horizontal active and blanking pixels.
   */
  private byte[] horizontalHighBits = new byte[1];

  /**
   * vertical active pixels.
   */
  private byte[] verticalActiveLow = new byte[1];

  /**
   * vertical blanking pixels.
   */
  private byte[] verticalBlankingLow = new byte[1];

  /**
   * high bits of the vertical active and blanking lines.
   */
  private byte[] verticalHighBits = new byte[1];

  /**
   * horizontal sync offset.
   */
  private byte[] syncOffsetLow = new byte[1];

  /**
   * horizontal sync pulse width.
   */
  private byte[] syncPulseWidthLow = new byte[1];

  /**
   * vertical sync offset and pulse width.
   */
  private byte[] verticalSyncLow = new byte[1];

  /**
   * high bits of the sync offsets and pulse widths.
   */
  private byte[] syncHighBits = new byte[1];

  /**
   * horizontal image size in mm.
   */
  private int imageWidth;

  /**
   * vertical image size in mm.
   */
  private int imageHeight;

  /**
   * horizontal border in pixels.
   */
  private byte[] borderHorizontal = new byte[1];

  /**
   * vertical border in pixels.
   */
  private byte[] borderVertical = new byte[1];

  /**
   * flags.
   */
  private byte[] flags = new byte[1];

  /**
   * skipped byte around the tag of a descriptor block.
   */
  private byte[] padding = new byte[1];

  /**
   * the initial tag / flag value of a descriptor block.
   */
  private int tag = 0;

  /**
   * the descriptor data.
   */
  private byte[] data = new byte[13];

  /**
   * a possible monitor serial descriptor.
   */
  private String monitorSerial = null;

  /**
   * a possible ASCII string descriptor.
   */
  private String asciiString = null;

  /**
   * a possible monitor name descriptor.
   */
  private String monitorName = null;

  /**
   * a possible minimum vertical frequency descriptor.
   */
  private int minVerticalRate;

  /**
   * a possible maximum vertical frequency descriptor.
   */
  private int maxVerticalRate;

  /**
   * a possible minimum horizontal frequency descriptor.
   */
  private int minHorizontalRate;

  /**
   * a possible maximum horizontal frequency descriptor.
   */
  private int maxHorizontalRate;

  /**
   * <b>DescriptorBlock</b> constructs a DescriptorBlock data structure
   * The structure depends on its leading pixel clock value: a non zero
   * value denotes a detailed timing description, otherwise the block
   * is a tagged descriptor.
   * <p/>
   * Detailed timing description:
   * <ul>
   * <li><b>00 .. 01 </b> : pixel clock</li>
   * <li><b>02       </b> : horizontal active pixels (low bits)</li>
   * <li><b>03       </b> : horizontal blanking pixels (low bits)</li>
   * <li><b>04       </b> : horizontal active (upper nibble) and blanking (lower nibble) high bits</li>
   * <li><b>05       </b> : vertical active lines (low bits)</li>
   * <li><b>06       </b> : vertical blanking lines (low bits)</li>
   * <li><b>07       </b> : vertical active (upper nibble) and blanking (lower nibble) high bits</li>
   * <li><b>08       </b> : horizontal sync offset (low bits)</li>
   * <li><b>09       </b> : horizontal sync pulse width (low bits)</li>
   * <li><b>10       </b> : vertical sync offset and pulse width (low bits)</li>
   * <li><b>11       </b> : sync offset and pulse width high bits</li>
   * <li><b>12 .. 14 </b> : horizontal and vertical image size (mm)</li>
   * <li><b>15       </b> : horizontal border</li>
   * <li><b>16       </b> : vertical border</li>
   * <li><b>17       </b> : flags (interlaced / not interlaced, stereo modes)</li>
   * </ul>
   * <p/>
   * Tagged descriptor:
   * <ul>
   * <li><b>02       </b> : skipped</li>
   * <li><b>03       </b> : tag</li>
   * <li><b>04       </b> : skipped</li>
   * <li><b>05 .. 17 </b> : descriptor data</li>
   * </ul>
   *
   * @param theByteStream the byte array to read the descriptor block from
   * @param theIndex      the index of this descriptor block
   * @throws IOException when reading the byte stream fails
   */
  public DescriptorBlock(ByteArrayInputStream theByteStream, int theIndex) throws IOException {

    // store the index we are working on
    index = theIndex;

    // read the 2 bytes of typical timing pixel clock
    byte[] pixClockBytes = new byte[2];

    // and save the extracted result
    theByteStream.read(pixClockBytes);
    // The second byte is the high byte, and the integer division by 100 truncates: bytes
    // 0x02 0x3A give 14850 / 100 = 148.
    int rawPixelClock = ((pixClockBytes[1] & 0xFF) << 8) | (pixClockBytes[0] & 0xFF);
    pixelClock = rawPixelClock / 100;

    // A zero raw value selects the tagged-descriptor layout. Both branches consume 16 more bytes,
    // 18 in total, so a following block starts on its own boundary.
    if (rawPixelClock != 0) {

      // Only the fields of the branch taken are filled; getters for the other layout return 0 or
      // null.
      detailed = true;

      // These reads must follow the byte order listed in the constructor documentation. Each
      // single-byte array is filled in place and decoded later in toString.
      theByteStream.read(horizontalActiveLow);
      theByteStream.read(horizontalBlankingLow);
      theByteStream.read(horizontalHighBits);

      theByteStream.read(verticalActiveLow);
      theByteStream.read(verticalBlankingLow);
      theByteStream.read(verticalHighBits);

      theByteStream.read(syncOffsetLow);
      theByteStream.read(syncPulseWidthLow);
      theByteStream.read(verticalSyncLow);

      theByteStream.read(syncHighBits);

      byte[] image = new byte[3];
      theByteStream.read(image);
      theByteStream.read(borderHorizontal);
      theByteStream.read(borderVertical);
      theByteStream.read(flags);

      // calculate the image integral dimensions
      imageWidth = (((image[2] & 0x00F0) >> 4) << 8) | (image[0] & 0x00FF);
      // Image sizes are 12-bit. The upper nibble of image[2] gives bits 11..8 of the width and the
      // lower nibble those of the height. Example: image[0] = 0x2C and image[2] = 0x21 give a
      // width of (2 << 8) | 44 = 556.
      imageHeight = ((image[2] & 0x000F) << 8) | (image[1] & 0x00FF);

    } else {

      // read out the data (if any) for display range limits, names, adhoc data or serial
      theByteStream.read(padding);
      // read() returns 0..255, or -1 once the stream is exhausted, so the tag needs no masking and
      // an exhausted stream matches no known tag.
      tag = theByteStream.read();
      // The same one-byte buffer serves both skipped bytes; its content is never used.
      theByteStream.read(padding);

      // All 13 data bytes are kept. For the string tags they are converted with the platform
      // default charset and nothing is trimmed.
      theByteStream.read(data);

      // check for a serial number
      if (tag == 0x00FF) {

        // save the serial number, nothing more to do
        monitorSerial = new String(data);

      } else if (tag == 0x00FE) {

        // save the ascii string, nothing more to do
        asciiString = new String(data);

      } else if (tag == 0x00FC) {

        // save the monitor name
        monitorName = new String(data);

      } else if (tag == 0x00FD) {

        // The range limits come from the first five data bytes, each masked to an unsigned 0..255.
        minVerticalRate = data[0] & 0x00FF;
        maxVerticalRate = data[1] & 0x00FF;

        minHorizontalRate = data[2] & 0xFF;
        maxHorizontalRate = data[3] & 0xFF;

        // The clock byte is scaled by 10, so 0x11 (17) gives 170.
        maxPixelClock = (data[4] & 0xFF) * 10;

      }
    }
  }

  /**
   * The {@code getMonitorSerial} method allows to retrieve the
   * monitor serial number if it has been set.
   */
  public String getMonitorSerial() {
    return monitorSerial;
  }

  /**
   * The {@code getMonitorName} method allows to retrieve the
   * monitor name (vendor supplied) of the monitor.
   *
   * @return the monitor name, vendor supplied if set or null otherwise
   */
  public String getMonitorName() {
    return monitorName;
  }

  /**
   * {@code getMaxPixelClock} returns the maximum possible
   * pixel clock of the device.
   *
   * @return the maximum allowed pixel clock in MHz.
   */
  public int getMaxPixelClock() {
    return maxPixelClock;
  }

  /**
   * {@code getMinVerticalRate} returns the minimum possible
   * vertical refresh frequency of the device.
   *
   * @return the minimum allowed vertical refresh frequency in Hz.
   */
  public int getMinVerticalRate() {
    return minVerticalRate;
  }

  /**
   * {@code getMaxVerticalRate} returns the maximum possible
   * vertical refresh frequency of the device.
   *
   * @return the maximum allowed vertical refresh frequency in Hz.
   */
  public int getMaxVerticalRate() {
    return maxVerticalRate;
  }

  /**
   * {@code getMinHorizontalRate} returns the minimum possible
   * horizontal refresh frequency of the device.
   *
   * @return the minimum allowed horizontal refresh frequency in KHz.
   */
  public int getMinHorizontalRate() {
    return minHorizontalRate;
  }

  /**
   * {@code getMaxHorizontalRate} returns the maximum possible
   * horizontal refresh frequency of the device.
   *
   * @return the maximum allowed horizontal refresh frequency in KHz.
   */
  public int getMaxHorizontalRate() {
    return maxHorizontalRate;
  }

  /**
   * {@code getImageWidth} returns the image width in mm (quantized in 1 mm).
   *
   * @return the image width in mm.
   */
  public int getImageWidth() {
    return imageWidth;
  }

  /**
   * {@code getImageHeight} returns the image height in mm (quantized in 1 mm).
   *
   * @return the image height in mm.
   */
  public int getImageHeight() {
    return imageHeight;
  }

  /**
   * The {@code toString} method gives the descriptor block in a form
   * for pretty printing.
   */
  @Override
  public String toString() {

    StringBuffer resultBuf = new StringBuffer();
    resultBuf.append("DescriptorBlock ");
    resultBuf.append(index);

    // Tagged blocks print their type and value, then return early; the timing lines below use
    // fields that only detailed blocks fill.
    if (!detailed) {

      // describe the tagged descriptor type
      resultBuf.append("\n    Block Type");

      // Tags 0xFF, 0xFE and 0xFC print the string stored by the constructor. The other recognised
      // tags and any unknown value dump the 13 raw data bytes in hex.
      if (tag == 0x00FF) {

        resultBuf.append("                  : Monitor Serial Number");
        resultBuf.append("\n    Block Value                 : ");
        resultBuf.append(monitorSerial);

      } else if (tag == 0x00FE) {

        resultBuf.append("                  : ASCII String");
        resultBuf.append("\n    Block Value                 : ");
        resultBuf.append(asciiString);

      } else if (tag == 0x00FC) {

        resultBuf.append("                  : Monitor Name");
        resultBuf.append("\n    Block Value                 : ");
        resultBuf.append(monitorName);

      } else if (tag == 0x00FD) {

        resultBuf.append("                  : Monitor Range Limits");
        resultBuf.append("\n    Vertical Frequency          : ");
        resultBuf.append(minVerticalRate);
        resultBuf.append(" - ");
        resultBuf.append(maxVerticalRate);
        resultBuf.append(" Hz");
        resultBuf.append("\n    Horizontal Frequency        : ");
        resultBuf.append(minHorizontalRate);
        resultBuf.append(" - ");
        resultBuf.append(maxHorizontalRate);
        resultBuf.append(" kHz");
        resultBuf.append("\n    Maximum Pixel Clock         : ");
        resultBuf.append(maxPixelClock);
        resultBuf.append(" MHz");

      } else if (tag == 0x00FB) {

        resultBuf.append("                  : Color Point Data");
        resultBuf.append("\n    Block Value                 : ");
        resultBuf.append(StringTool.byteArraytoHexString(data));

      } else if (tag == 0x00FA) {

        resultBuf.append("                  : Standard Timing Data");
        resultBuf.append("\n    Block Value                 : ");
        resultBuf.append(StringTool.byteArraytoHexString(data));

      } else if (tag == 0x00F9) {

        resultBuf.append("                  : Currently Undefined");
        resultBuf.append("\n    Block Value                 : ");
        resultBuf.append(StringTool.byteArraytoHexString(data));

      } else if (tag == 0x00F8) {

        resultBuf.append("                  : Defined by manufacturer");
        resultBuf.append("\n    Block Value                 : ");
        resultBuf.append(StringTool.byteArraytoHexString(data));

      } else {

        resultBuf.append("                  : NON STANDARD CONFORM DATA");
        resultBuf.append("\n    Block Value                 : ");
        resultBuf.append(StringTool.byteArraytoHexString(data));
      }

      return resultBuf.toString();
    }

    // otherwise, display the timing information
    resultBuf.append("\n    Pixel Clock                 : ");
    resultBuf.append(pixelClock);

    resultBuf.append(" MHz");
    resultBuf.append("\n    Horizontal Active           : ");
    // Active and blanking counts are 12-bit, 0..4095. The upper nibble of the high-bits byte
    // supplies bits 11..8 of the active count. Example: high bits 0x51 with low byte 0x80 give (5
    // << 8) + 128 = 1408.
    resultBuf.append(((horizontalHighBits[0] & 0x00F0) >> 4 << 8) + (horizontalActiveLow[0] & 0x00FF));

    resultBuf.append(" Pixels");
    resultBuf.append("\n    Vertical Active             : ");
    resultBuf.append(((verticalHighBits[0] & 0x00F0) >> 4 << 8) + (verticalActiveLow[0] & 0x00FF));

    resultBuf.append(" Pixels");
    resultBuf.append("\n    Horizontal Blanking         : ");
    // Blanking takes its bits 11..8 from the lower nibble of the same high-bits byte; with 0x51
    // that adds 1 << 8 = 256.
    resultBuf.append(((horizontalHighBits[0] & 0x0F) << 8) + (horizontalBlankingLow[0] & 0x00FF));

    resultBuf.append(" Pixels");
    resultBuf.append("\n    Vertical Blanking           : ");
    resultBuf.append(((verticalHighBits[0] & 0x0F) << 8) + (verticalBlankingLow[0] & 0x00FF));

    resultBuf.append(" Lines");
    resultBuf.append("\n    Horizontal Sync Offset      : ");
    // syncHighBits packs two bits each for horizontal offset (7..6), horizontal pulse width
    // (5..4), vertical offset (3..2) and vertical pulse width (1..0). This makes the horizontal
    // values 10-bit, 0..1023.
    resultBuf.append(((syncHighBits[0] & 0x00C0) >> 6 << 8) + (syncOffsetLow[0] & 0x00FF));

    resultBuf.append(" Pixels");
    resultBuf.append("\n    Horizontal Sync Pulse Width : ");
    resultBuf.append(((syncHighBits[0] & 0x0030) >> 4 << 8) + (syncPulseWidthLow[0] & 0x00FF));

    resultBuf.append(" Pixels");
    resultBuf.append("\n    Vertical Sync Offset        : ");
    // Vertical values are 6-bit, 0..63, with the two high bits placed above a 4-bit nibble of
    // verticalSyncLow. The upper nibble holds the offset and the lower nibble the pulse width.
    resultBuf.append((((syncHighBits[0] & 0x000C) >> 2) << 4) | ((verticalSyncLow[0] & 0x00F0) >> 4));

    resultBuf.append(" Lines");
    resultBuf.append("\n    Vertical Sync Pulse Width   : ");
    resultBuf.append(((syncHighBits[0] & 0x0003) << 4) | (verticalSyncLow[0] & 0x000F));

    resultBuf.append(" Lines");
    resultBuf.append("\n    Horizontal Image Size       : ");
    resultBuf.append(imageWidth);

    resultBuf.append(" mm");
    resultBuf.append("\n    Vertical Image Size         : ");
    resultBuf.append(imageHeight);

    resultBuf.append(" mm");
    resultBuf.append("\n    Horizontal Border           : ");
    // Masked to 0..255 so a byte above 0x7F does not print as negative.
    resultBuf.append(borderHorizontal[0] & 0xFF);

    resultBuf.append(" mm");
    resultBuf.append("\n    Vertical Border             : ");
    resultBuf.append(borderVertical[0] & 0xFF);

    resultBuf.append(" mm");
    resultBuf.append("\n    Interlaced                  : ");
    // Bit 7 marks interlacing; bits 6..5 are only tested for being non-zero and bits 4..3 for
    // both being set, not decoded into modes.
    resultBuf.append((flags[0] & 0x80) == 0x80);
    resultBuf.append("\n    Stereo                      : ");
    resultBuf.append((flags[0] & 0x60) != 0);
    resultBuf.append("\n    Separate Sync               : ");
    resultBuf.append((flags[0] & 0x18) == 0x18);
    resultBuf.append("\n    Vertical Sync               : ");
    resultBuf.append((flags[0] & 0x04) != 0 ? "positive" : "negative");
    resultBuf.append("\n    Horizontal Sync             : ");
    resultBuf.append((flags[0] & 0x02) != 0 ? "positive" : "negative");

    // Bit 0 is shown only when a stereo bit in 6..5 is set.
    if ((flags[0] & 0x60) != 0) {
      resultBuf.append("\n    Stereo Mode                 : ");
      resultBuf.append(flags[0] & 0x01);
    }

    return resultBuf.toString();
  }
}

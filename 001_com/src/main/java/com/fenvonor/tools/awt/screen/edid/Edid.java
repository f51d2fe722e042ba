/*
 * Parses a raw EDID byte array once, at construction, into header, vendor and product codes, basic
 * display parameters, colour data, a sorted list of video modes and four descriptor blocks. Every
 * field is read in turn from one stream that the ChromaInfo, VideoMode and DescriptorBlock
 * constructors also consume, so the order of reads decides which bytes each part sees. Monitor
 * name, serial, frequency limits, pixel clock and image size are looked up in the descriptors on
 * demand, taking the first block that has a value. describe() and toString() build a short and a
 * full text report, and the VESA, Plug and Play and driver IDs come only through setters.
 */
package com.fenvonor.tools.awt.screen.edid;

import com.fenvonor.tools.lang.StringTool;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

/**
 * The Edid class model the Extended Display Identification Data (EDID) 
 * defined by VESA.
 */
public class Edid
{
  /**
   * The array passed to the constructor, kept by reference; getRawData hands back this same array.
   */
  private byte[] rawData;
  
  private byte[]           header         = new byte[8];
  private byte[]           manufacturerId = new byte[2];
  private byte[]           productId      = new byte[2];
  private byte[]           serialNumber   = new byte[4];
  private int              manufactureWeek;
  private int              manufactureYear;
  private int              version;
  private int              revision;
  private VideoInputDefinition inputType;
  private int              maxImageWidth;
  private int              maxImageHeight;
  private double           gamma;
  private DisplayFeatures  features;
  private ChromaInfo       chromaticity;
  /**
   * Holds the established timings, then the standard timings wider than 256 pixels, sorted once
   * parsing ends.
   */
  private ArrayList        videoModes = new ArrayList();
  private byte[]           reservedTimings = new byte[1];
  private DescriptorBlock[] descriptors = new DescriptorBlock[4];
  private int              extensionBlocks;
  private int              checksum;

  /**
   * Parsing never sets these three; each stays null until its setter is called, and the reports
   * skip the line while it is null.
   */
  private String vesaMonitorId = null;
  private String plugAndPlayId = null;
  private String driverId      = null;
  
  public Edid(byte[] rawData)
    throws IOException
  {
    this.rawData = rawData;
    parseFields(rawData);
  }
  
  public static Edid parse(byte[] data)
    throws IOException
  {
    return new Edid(data);
  }
  
  /**
   * Reverses b in place through a temporary copy, e.g. {0x34, 0x12} becomes {0x12, 0x34}, so the
   * hex text shows the last stored byte first.
   */
  private void reverseBytes(byte[] b)
  {
    byte tmp[] = new byte[b.length];
          
    for (int i = 0; i < tmp.length; i++) { 
      tmp[i] = b[b.length-(i+1)]; 
    } 
          
    System.arraycopy(tmp, 0, b, 0, b.length); 

  }

  private void parseFields(byte[] data)
    throws IOException
  {
    // Each read below advances this one stream. ByteArrayInputStream.read() returns -1 once the
    // data ends, and read(byte[]) then leaves the array unchanged, so short input gives -1 fields
    // or zero arrays here instead of an exception.
    ByteArrayInputStream bi = new ByteArrayInputStream(data);
    bi.read(header);
    bi.read(manufacturerId);
    bi.read(productId);
    reverseBytes(productId);
    bi.read(serialNumber);
    reverseBytes(serialNumber);
    manufactureWeek = bi.read();
    manufactureYear = bi.read();
    version         = bi.read();
    revision        = bi.read();
    inputType       = new VideoInputDefinition(bi.read());
    maxImageWidth   = bi.read();
    maxImageHeight  = bi.read();
    // The stored byte is (gamma - 1) * 100; e.g. 120 gives 120 / 100 + 1.0 = 2.2.
    gamma           = (((double)bi.read())/100)+1.0;
    features        = new DisplayFeatures(bi.read());
    // ChromaInfo takes its own bytes from the same stream, so it must run here, between the
    // feature byte and the established timings.
    chromaticity    = new ChromaInfo(bi);
    
    // Preset number for the established modes; it advances only when a mode is actually added.
    int index = 0;
    
    byte[] buffer = new byte[1];
    /* established video modes, one bit per mode in two bytes */
    bi.read(buffer);
    // First established-timings byte, one mode per bit from bit 7 down; e.g. 0x21 adds 640x480 at
    // 60 and 800x600 at 60.
    if ((buffer[0] & 0x00FF) != 0) {
      if ((buffer[0] & 0x0080) == 0x0080)
        videoModes.add(new VideoMode(720, 400, 70, index++));
      if ((buffer[0] & 0x0040) == 0x0040)
        videoModes.add(new VideoMode(720, 400, 88, index++));
      if ((buffer[0] & 0x0020) == 0x0020)    
        videoModes.add(new VideoMode(640, 480, 60, index++));
      if ((buffer[0] & 0x0010) == 0x0010)    
        videoModes.add(new VideoMode(640, 480, 67, index++));
      if ((buffer[0] & 0x0008) == 0x0008)    
        videoModes.add(new VideoMode(640, 480, 72, index++));
      if ((buffer[0] & 0x0004) == 0x0004)    
        videoModes.add(new VideoMode(640, 480, 75, index++));
      if ((buffer[0] & 0x0002) == 0x0002)    
        videoModes.add(new VideoMode(800, 600, 56, index++));
      if ((buffer[0] & 0x0001) == 0x0001)    
        videoModes.add(new VideoMode(800, 600, 60, index++));
    }

    bi.read(buffer);
    // The second byte follows the same scheme; 0x08 alone adds only 1024x768 at 60.
    if ((buffer[0] & 0x00FF) != 0) {
      if ((buffer[0] & 0x0080) == 0x0080)    
        videoModes.add(new VideoMode(800, 600, 72, index++));
      if ((buffer[0] & 0x0040) == 0x0040)    
        videoModes.add(new VideoMode(800, 600, 75, index++));
      if ((buffer[0] & 0x0020) == 0x0020)    
        videoModes.add(new VideoMode(832, 624, 75, index++));
      if ((buffer[0] & 0x0010) == 0x0010)    
        videoModes.add(new VideoMode(1024, 768, 87, index++));
      if ((buffer[0] & 0x0008) == 0x0008)    
        videoModes.add(new VideoMode(1024, 768, 60, index++));
      if ((buffer[0] & 0x0004) == 0x0004)    
        videoModes.add(new VideoMode(1024, 768, 70, index++));
      if ((buffer[0] & 0x0002) == 0x0002)    
        videoModes.add(new VideoMode(1024, 768, 75, index++));
      if ((buffer[0] & 0x0001) == 0x0001)
        videoModes.add(new VideoMode(1280, 1024, 75, index++));
    }
    /* end of (optional) video modes */

    /* manufacturer's reserved timings */
    bi.read(reservedTimings);

    /* 8 standard timings; only those wider than 256 pixels are kept */
    for (int i = 0; i < 8; i++) {
      // Each two-byte slot gives a width of byte * 8 + 248, so a first byte of 0 or 1 yields 248
      // or 256 and the test below drops that slot.
      VideoMode mode = new VideoMode(bi, index);
      if (mode.getHorizontalResolution() > 256)
        videoModes.add(mode);
    }
    // describe() treats the last entry after this sort as the maximum resolution, so the
    // comparator's order decides that line.
    Collections.sort(videoModes, new VideoModeComparator());

    /* 4 descriptor blocks */
    for (int i = 0; i < descriptors.length; i++) {
      // Blocks are numbered 1 to 4, and each takes its bytes from the shared stream in turn,
      // filling every slot.
      descriptors[i] = new DescriptorBlock(bi, i+1);
    }

    /* Number of extension blocks to follow */
    extensionBlocks = bi.read();

    /* Checksum */
    checksum = bi.read();
  }

  /* three 5-bit letters packed into two bytes, 1 meaning 'A' */
  private String decodeManufacturerId(byte[] b)
  {
    // Letters come from bits 6-2 of the first byte, bits 1-0 of the first byte joined with bits
    // 7-5 of the second, and bits 4-0 of the second; adding 64 maps 1 to 'A'. E.g. 0x04 0x21
    // decodes to "AAA". Null gives null, and any length other than two gives the bytes as hex.
    if (b == null) return null;
    if (b.length != 2) return StringTool.byteArraytoHexString(b);
    StringBuffer ret = new StringBuffer();
    ret.append((char) (((b[0] & 0x7C) >> 2) + 64));
    ret.append(
      (char) (((b[0] & 0x03) << 3 | ((b[1] & 0xE0) >> 5)) + 64));
    ret.append((char)((b[1] & 0x1F) + 64));
    return ret.toString();
  }

  
  /**
   * Short report. The name, serial and ID lines appear only when a value exists, while image size
   * and frequency ranges print 0 when no descriptor supplies them.
   */
  public String describe()
  {
    StringBuffer ret = new StringBuffer();
    ret.append("EDID Version ");
    ret.append(version);
    ret.append(".");
    ret.append(revision);
    ret.append("\nManufacturer ID       : ");
    ret.append(decodeManufacturerId(manufacturerId));
    ret.append("\nProduct ID Code       : 0x");
    ret.append(StringTool.byteArraytoHexString(productId));
    ret.append("\nProduct Serial Number : 0x");
    ret.append(StringTool.byteArraytoHexString(serialNumber));

    String tmp = getMonitorName();
    if (tmp != null) {
      ret.append("\nMonitor Name          : ");
      ret.append(tmp.replace('\n', ' ').trim());
    }
    tmp = getMonitorSerialNumber();
    if (tmp != null) {
      ret.append("\nMonitor Serial Number : ");
      ret.append(tmp.replace('\n', ' ').trim());
    }
    if (vesaMonitorId != null) {
      ret.append("\nVESA Monitor ID       : ");
      ret.append(vesaMonitorId);
    }
    if (driverId != null) {
      ret.append("\nDriver ID             : ");
      ret.append(driverId);
    }
    ret.append("\nManufacture Week      : ");
    // The year byte is an offset from 1990 and is printed before the week.
    ret.append(this.manufactureYear + 1990);
    ret.append(" / ");
    ret.append(manufactureWeek);
    ret.append("\nInput type            : ");
    ret.append(inputType.isDigital() ? "Digital" : "Analog");
    ret.append("\nMaximum Image Size    : ");
    // The maximum-size bytes are in centimetres, so they are multiplied by 10 to print
    // millimetres; the descriptor image size below is printed unchanged.
    ret.append(maxImageWidth * 10);
    ret.append(" x ");
    ret.append(maxImageHeight * 10);
    ret.append(" mm");
    ret.append("\nImage Size            : ");
    ret.append(getImageWidth());
    ret.append(" x ");
    ret.append(getImageHeight());
    ret.append(" mm");
    ret.append("\nDisplay Gamma         : ");
    ret.append(gamma);
    ret.append(features.describe());
    ret.append("\nMaximum Resolution    : ");
    // An empty list prints "unknown" so that the last-element lookup never runs on index -1.
    if (videoModes.isEmpty()) {
      ret.append("unknown");
    } else {
      VideoMode maxVM = (VideoMode) videoModes.get(videoModes.size() - 1);
      ret.append(maxVM.describe());
    }

    ret.append("\nHorizontal Frequency  : ");
    ret.append(getMinHorizontalFrequency());
    ret.append(" - ");
    ret.append(getMaxHorizontalFrequency());
    ret.append(" kHz");
    ret.append("\nVertical Frequency    : ");
    ret.append(getMinVerticalFrequency());
    ret.append(" - ");
    ret.append(getMaxVerticalFrequency());
    ret.append(" Hz");

    return ret.toString();
  }

  public String toString()
  {
    int i;
    StringBuffer ret = new StringBuffer();
    ret.append("Extended Display Identification Data (EDID) Version ");
    ret.append(this.version);
    ret.append(".");
    ret.append(this.revision);
    ret.append("\n\nManufacturer ID                 : 0x");
    ret.append(StringTool.byteArraytoHexString(manufacturerId));
    ret.append(" (");
    ret.append(decodeManufacturerId(manufacturerId));
    ret.append(")");
    ret.append("\nProduct ID Code                 : 0x");
    ret.append(StringTool.byteArraytoHexString(productId));
    ret.append("\nSerial Number                   : 0x");
    ret.append(StringTool.byteArraytoHexString(serialNumber));
    if (vesaMonitorId != null) {
      ret.append("\nVESA Monitor ID                 : ");
      ret.append(vesaMonitorId);
    }
    if (plugAndPlayId != null) {
      ret.append("\nPlug and Play ID                : ");
      ret.append(plugAndPlayId);
    }
    if (driverId != null) {
      ret.append("\nDriver ID                       : ");
      ret.append(driverId);
    }
    ret.append("\nManufacture Week                : ");
    ret.append(manufactureYear + 1990);
    ret.append(" / ");
    ret.append(manufactureWeek);
    ret.append("\n\nMaximum Image Size              : ");
    ret.append(maxImageWidth * 10);
    ret.append(" x ");
    ret.append(maxImageHeight * 10);
    ret.append(" mm");
    ret.append("\nImage Size                      : ");
    ret.append(getImageWidth());
    ret.append(" x ");
    ret.append(getImageHeight());
    ret.append(" mm");
    ret.append("\nDisplay Gamma                   : ");
    ret.append(gamma);
    ret.append("\n\n");
    // Input definition, features and colour data each print through their own toString.
    ret.append(inputType);
    ret.append("\n\nSupported Features: ");
    ret.append(features.toString());
    ret.append("\n\n");
    ret.append(chromaticity);

    if (!videoModes.isEmpty()) {
      ret.append("\n\nSupported Video Modes: ");
      for (Iterator it = videoModes.iterator(); it.hasNext();) {
        VideoMode vm = (VideoMode) it.next();
        ret.append("\n    ");
        ret.append(vm.describe());
      }
    }

    // Only the number of set bits in the reserved-timings byte is printed, e.g. 0x81 prints 2; a
    // zero byte skips the whole section.
    if ((reservedTimings[0] & 0x00FF) != 0) {
      ret.append("\n\nManufacturer's Reserved Timings: ");
      i = 0;
      if ((reservedTimings[0] & 0x0080) == 0x0080)
        i++;
      if ((reservedTimings[0] & 0x0040) == 0x0040)
        i++;
      if ((reservedTimings[0] & 0x0020) == 0x0020)
        i++;
      if ((reservedTimings[0] & 0x0010) == 0x0010)
        i++;
      if ((reservedTimings[0] & 0x0008) == 0x0008)
        i++;
      if ((reservedTimings[0] & 0x0004) == 0x0004)
        i++;
      if ((reservedTimings[0] & 0x0002) == 0x0002)
        i++;
      if ((reservedTimings[0] & 0x0001) == 0x0001)
        i++;
      ret.append(i);
    }

    for (i = 0; i < descriptors.length; i++) {
      ret.append("\n\n");
      ret.append(descriptors[i].toString());
    }

    ret.append("\nExtension EDID Block(s): ");
    ret.append(extensionBlocks);
    ret.append("\nChecksum: ");
    // Printed as the raw byte read last from the stream.
    ret.append(checksum);

    return ret.toString();
  }

  /**
   * Return the raw EDID data.
   */
  public byte[] getRawData()
  {
      // Because this is the caller's own array, later changes to it show up here but do not update
      // the parsed fields.
      return rawData;
  }
  
  public byte[] getHeader()
  {
    // Returns the internal array itself; the reserved-timings and descriptor getters below do the
    // same.
    return header;
  }

  public String getManufacturerId()
  {
    // Gives the decoded three-letter code; no getter returns the two raw bytes.
    return decodeManufacturerId(manufacturerId);
  }

  public String getProductId()
  {
      // Hex text of the product bytes after their reversal in parseFields.
      return StringTool.byteArraytoHexString(productId);
  }

  public String getSerialNumber()
  {
      return StringTool.byteArraytoHexString(serialNumber);
  }

  public int getManufactureWeek()
  {
    return manufactureWeek;
  }

  public int getManufactureYear()
  {
    // Raw year byte; the reports add 1990 to it.
    return manufactureYear;
  }

  public int getVersion()
  {
    return version;
  }

  public int getRevision()
  {
    return revision;
  }

  public VideoInputDefinition getInputType()
  {
    return inputType;
  }

  public int getMaxImageWidth()
  {
    // Raw value in centimetres; the reports multiply it by 10.
    return maxImageWidth;
  }

  public int getMaxImageHeight()
  {
    return maxImageHeight;
  }

  public double getGamma()
  {
    return gamma;
  }

  public DisplayFeatures getFeatures()
  {
    return features;
  }

  public ChromaInfo getChromaticity() {
    return chromaticity;
  }

  public Collection getVideoModes()
  {
    // The live, already sorted list, so a caller that changes it also changes what the reports
    // show.
    return videoModes;
  }

  public byte[] getReservedTimings()
  {
    return reservedTimings;
  }

  public DescriptorBlock[] getDescriptors()
  {
    return descriptors;
  }

  public int getExtensionBlocks()
  {
    return extensionBlocks;
  }

  public int getChecksum()
  {
    return checksum;
  }

  public String getMonitorName()
  {
    // The first descriptor that gives a name wins, with newlines turned into spaces and the ends
    // trimmed; null if no block has one.
    for (int i = 0; i < descriptors.length; i++) {
      String ret = descriptors[i].getMonitorName();
      if (ret != null) {
        return ret.replace('\n', ' ').trim();
      }
    }
    return null;
  }

  public String getMonitorSerialNumber()
  {
    for (int i = 0; i < descriptors.length; i++) {
      String ret = descriptors[i].getMonitorSerial();
      if (ret != null) {
        return ret.replace('\n', ' ').trim();
      }
    }
    return null;
  }

  public int getMinHorizontalFrequency()
  {
    // Scans the descriptors in order and returns the first non-zero rate, treating 0 as absent.
    // The other frequency, clock and image-size getters below use the same rule and return 0 when
    // no block has a value.
    for (int i = 0; i < descriptors.length; i++) {
      int ret = descriptors[i].getMinHorizontalRate();
      if (ret != 0) {
        return ret; 
      }
    }
    return 0;
  }

  public int getMinVerticalFrequency()
  {
    for (int i = 0; i < descriptors.length; i++) {
      int ret = descriptors[i].getMinVerticalRate();
      if (ret != 0) return ret; 
    }
    return 0;
  }

  public int getMaxHorizontalFrequency()
  {
    for (int i = 0; i < descriptors.length; i++) {
      int ret = descriptors[i].getMaxHorizontalRate();
      if (ret != 0) return ret; 
    }
    return 0;
  }

  public int getMaxVerticalFrequency()
  {
    for (int i = 0; i < descriptors.length; i++) {
      int ret = descriptors[i].getMaxVerticalRate();
      if (ret != 0) return ret;
    }
    return 0;
  }

  public int getPixelClock()
  {
    for (int i = 0; i < descriptors.length; i++) {
      int ret = descriptors[i].getMaxPixelClock();
      if (ret != 0) return ret;
    }
    return 0;
  }

  public int getImageWidth()
  {
    for (int i = 0; i < descriptors.length; i++) {
      int ret = descriptors[i].getImageWidth();
      if (ret != 0) return ret;
    }
    return 0;
  }

  public int getImageHeight()
  {
    for (int i = 0; i < descriptors.length; i++) {
      int ret = descriptors[i].getImageHeight();
      if (ret != 0) return ret;
    }
    return 0;
  }

  public String getVesaMonitorId()
  {
    return vesaMonitorId;
  }

  public void setVesaMonitorId(String vesaMonitorId)
  {
    this.vesaMonitorId = vesaMonitorId;
  }

  public String getPlugAndPlayId()
  {
    return plugAndPlayId;
  }

  public void setPlugAndPlayId(String plugAndPlayId)
  {
    this.plugAndPlayId = plugAndPlayId;
  }

  public String getDriverId()
  {
    return driverId;
  }

  /**
   * EdidComparator orders instances by the numeric tail of this ID, so setting it changes sort
   * order.
   */
  public void setDriverId(String driverId)
  {
    this.driverId = driverId;
  }

}

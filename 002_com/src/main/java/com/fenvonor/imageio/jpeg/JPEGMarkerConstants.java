package com.fenvonor.imageio.jpeg;

/**
 * The second byte of the JPEG markers (ISO/IEC 10918-1, table B.1); each marker is written as
 * 0xFF followed by this byte.
 */
public interface JPEGMarkerConstants {
  public static final byte MARKER_SOI = (byte)0xd8;
  public static final byte MARKER_EOI = (byte)0xd9;
  public static final byte MARKER_SOS = (byte)0xda;
  public static final byte MARKER_DQT = (byte)0xdb;
  public static final byte MARKER_DNL = (byte)0xdc;
  public static final byte MARKER_DRI = (byte)0xdd;
  public static final byte MARKER_DHP = (byte)0xde;
  public static final byte MARKER_EXP = (byte)0xdf;
  public static final byte MARKER_DHT = (byte)0xc4;
  public static final byte MARKER_DAC = (byte)0xcc;
  public static final byte MARKER_RST0 = (byte)0xd0;
  public static final byte MARKER_RST7 = (byte)0xd7;
  public static final byte MARKER_APP0 = (byte)0xe0;
  public static final byte MARKER_APP15 = (byte)0xef;
  public static final byte MARKER_COM = (byte)0xfe;
  public static final byte MARKER_TEM = (byte)0x01;
}

/*
 * Second bytes of JPEG start-of-frame markers, one per coding process. In these values, bit 3 set
 * means arithmetic rather than Huffman coding and bit 2 set means hierarchical. The low two bits
 * give baseline (0), extended (1), progressive (2) or lossless (3); the decoder's lossless test
 * relies on that last pattern.
 */
package com.fenvonor.imageio.jpeg;

public interface JPEGProcessConstants {
  public static final byte JPEG_BASELINE = (byte)0xc0;
  public static final byte JPEG_EXTENDED_HUFFMAN = (byte)0xc1;
  public static final byte JPEG_EXTENDED_ARITHMETIC = (byte)0xc9;
  public static final byte JPEG_PROGRESSIVE_HUFFMAN = (byte)0xc2;
  public static final byte JPEG_PROGRESSIVE_ARITHMETIC = (byte)0xca;
  public static final byte JPEG_LOSSLESS_HUFFMAN = (byte)0xc3;
  public static final byte JPEG_LOSSLESS_ARITHMETIC = (byte)0xcb;
  public static final byte JPEG_HIERARCHICAL_EXTENDED_HUFFMAN = (byte)0xc5;
  public static final byte JPEG_HIERARCHICAL_EXTENDED_ARITHMETIC = (byte)0xcd;
  public static final byte JPEG_HIERARCHICAL_PROGRESSIVE_HUFFMAN = (byte)0xc6;
  public static final byte JPEG_HIERARCHICAL_PROGRESSIVE_ARITHMETIC = (byte)0xce;
  public static final byte JPEG_HIERARCHICAL_LOSSLESS_HUFFMAN = (byte)0xc7;
  public static final byte JPEG_HIERARCHICAL_LOSSLESS_ARITHMETIC = (byte)0xcf;
}

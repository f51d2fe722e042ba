package com.fenvonor.imageio.jpeg;

import com.fenvonor.dicomTk.LessMemoryException;
import com.fenvonor.imageio.jpeg.frames.JPEGFrame;
import com.fenvonor.imageio.jpeg.tables.ArithmeticTable;
import com.fenvonor.imageio.jpeg.tables.EntropyTable;
import com.fenvonor.imageio.jpeg.tables.HuffmanTable;
import com.fenvonor.imageio.jpeg.huffman.QuantizationTable;

import java.io.IOException;
import java.io.InputStream;

/**
 * Java JPEG decoder for the baseline, extended sequential, progressive and lossless Huffman
 * processes. It reads the table and restart segments, hands the frame to a <code>JPEGFrame</code>
 * of its process and provides the tables and the restart interval to it.
 */
public class JPEGDecoder implements JPEGDecoderInterface, JPEGMarkerConstants, JPEGProcessConstants {

  private final InputStream source;
  private JPEGInputStream in;
  private final QuantizationTable[] qTables = new QuantizationTable[QuantizationTable.TABLE_COUNT];
  private final EntropyTable[] dcTables = new EntropyTable[EntropyTable.TABLES];
  private final EntropyTable[] acTables = new EntropyTable[EntropyTable.TABLES];
  private int restartInterval;
  private byte process;
  private JPEGFrame frame;
  private int[][][] samples;

  /**
   * @param in the JPEG data, starting with the SOI marker
   */
  public JPEGDecoder(InputStream in) {
    this.source = in;
  }

  public void decode() throws IOException, JPEGDecodingException, LessMemoryException {
    in = new JPEGInputStream(source);
    in.skipToMarker();
    if ((byte) in.reRead() != MARKER_SOI)
      throw new JPEGDecodingException("SOI expected");
    while (frame == null) {
      in.skipToMarker();
      byte marker = (byte) in.reRead();
      if (isStartOfFrame(marker)) {
        process = marker;
        frame = JPEGFrame.create(in);
        try {
          frame.decode(in, this);
          samples = frame.getResizedSamples();
        } catch (OutOfMemoryError e) {
          frame = null;
          throw new LessMemoryException("not enough memory to decode the JPEG image");
        }
      } else if (marker == MARKER_EOI) {
        throw new JPEGDecodingException("no frame in JPEG data");
      } else {
        interpretMarker();
      }
    }
  }

  private static boolean isStartOfFrame(byte marker) {
    int m = marker & 0xff;
    return m >= 0xc0 && m <= 0xcf && m != 0xc4 && m != 0xc8 && m != 0xcc;
  }

  /**
   * Interprets the marker last read: reads table and restart interval segments, skips the
   * segments of any other marker.
   */
  public void interpretMarker() throws IOException, JPEGDecodingException {
    byte marker = (byte) in.reRead();
    if (marker == MARKER_DQT) {
      QuantizationTable.readTables(in, qTables);
    } else if (marker == MARKER_DHT) {
      HuffmanTable.decode(in, dcTables, acTables);
    } else if (marker == MARKER_DAC) {
      ArithmeticTable.decode(in, dcTables, acTables);
    } else if (marker == MARKER_DRI) {
      in.readWord();
      restartInterval = in.readWord();
    } else if (marker == MARKER_SOI || marker == MARKER_EOI || marker == MARKER_TEM || in.isRestart()) {
      // markers without a segment
    } else {
      int len = in.readWord();
      in.skip(len - 2);
    }
  }

  /** @return the quantization table of the index, null if none was read */
  public QuantizationTable getQuantizationTable(int index) {
    return qTables[index];
  }

  public EntropyTable getEntropyTableDC(int index) throws JPEGDecodingException {
    if (index < 0 || index >= dcTables.length)
      throw new JPEGDecodingException("illegal DC table index " + index);
    return dcTables[index];
  }

  public EntropyTable getEntropyTableAC(int index) throws JPEGDecodingException {
    if (index < 0 || index >= acTables.length)
      throw new JPEGDecodingException("illegal AC table index " + index);
    return acTables[index];
  }

  /** @return the restart interval in MCUs, 0 if none */
  public int getRestartInterval() {
    return restartInterval;
  }

  public boolean isReady() {
    return true;
  }

  public int getWidth() {
    return frame == null ? 0 : frame.getWidth();
  }

  public int getHeight() {
    return frame == null ? 0 : frame.getHeight();
  }

  public int getPrecision() {
    return frame == null ? 0 : frame.getPrecision();
  }

  public int getComponentCount() {
    return frame == null ? 0 : frame.getComponentCount();
  }

  public boolean isLossless() {
    return process == JPEG_LOSSLESS_HUFFMAN || process == JPEG_LOSSLESS_ARITHMETIC
        || process == JPEG_HIERARCHICAL_LOSSLESS_HUFFMAN || process == JPEG_HIERARCHICAL_LOSSLESS_ARITHMETIC;
  }

  public int[][][] getSamples() {
    return samples;
  }
}

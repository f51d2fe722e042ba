package com.fenvonor.imageio.jpeg;

import com.fenvonor.imageio.jpeg.frames.JPEGFrame;
import com.fenvonor.imageio.jpeg.tables.EntropyTable;
import com.fenvonor.imageio.jpeg.huffman.QuantizationTable;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Java JPEG encoder for the sequential (SOF0, SOF1) and lossless (SOF3) Huffman processes. The
 * frame of the process chooses the tables (<code>JPEGFrame.initEncoder</code>); this class keeps
 * them and writes the stream: SOI, tables, frame and scan, EOI.
 */
public class JPEGEncoder implements JPEGMarkerConstants, JPEGProcessConstants {

  private final byte process;
  private final float quality;
  private final QuantizationTable[] qTables = new QuantizationTable[QuantizationTable.TABLE_COUNT];
  private final EntropyTable[] dcTables = new EntropyTable[EntropyTable.TABLES];
  private final EntropyTable[] acTables = new EntropyTable[EntropyTable.TABLES];

  /**
   * @param process the SOF marker byte of the process (see <code>JPEGProcessConstants</code>)
   * @param quality the quality from 0 (worst) to 1 (best), for lossy processes
   */
  public JPEGEncoder(byte process, float quality) {
    this.process = process;
    this.quality = quality;
  }

  /**
   * Encodes the samples.
   * @param samples the samples, <code>[component][row][column]</code>
   * @param precision the sample precision in bits
   * @param os the stream to write the JPEG data to
   */
  public void encode(int[][][] samples, int precision, OutputStream os) throws IOException, JPEGEncodingException {
    JPEGFrame frame = JPEGFrame.create(process, samples, precision);
    frame.initEncoder(this);
    JPEGOutputStream out = new JPEGOutputStream(os);
    out.writeMarker(MARKER_SOI);
    QuantizationTable.writeTables(out, qTables);
    EntropyTable.encode(out, dcTables, acTables);
    frame.encode(out, this);
    out.flush();
    out.writeMarker(MARKER_EOI);
    out.flush();
  }

  public byte getProcess() {
    return process;
  }

  public float getQuality() {
    return quality;
  }

  public QuantizationTable getQuantizationTable(int index) {
    return qTables[index];
  }

  public void setQuantizationTable(int index, QuantizationTable table) {
    qTables[index] = table;
  }

  public EntropyTable getEntropyTableDC(int index) {
    return dcTables[index];
  }

  public void setEntropyTableDC(int index, EntropyTable table) {
    dcTables[index] = table;
  }

  public EntropyTable getEntropyTableAC(int index) {
    return acTables[index];
  }

  public void setEntropyTableAC(int index, EntropyTable table) {
    acTables[index] = table;
  }
}

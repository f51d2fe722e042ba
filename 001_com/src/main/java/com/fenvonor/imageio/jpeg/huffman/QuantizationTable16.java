package com.fenvonor.imageio.jpeg.huffman;

import com.fenvonor.imageio.jpeg.JpegBitWriter;
import com.fenvonor.imageio.jpeg.JpegMarkerReader;

import java.io.IOException;

/**
 * 16-bit precision: values built from a base are clamped to 1..65535.
 */
public final class QuantizationTable16 extends QuantizationTable {

  public QuantizationTable16(int index, int[] base, float q) {
    super(index, base, q, 65535);
  }

  protected QuantizationTable16(int index, JpegMarkerReader reader) throws IOException {
    super(index);
    for (int i = 0; i < BLOCK_SIZE; i++) {
      values[i] = reader.readShort();
    }
  }

  /**
   * Payload is 129 bytes: a precision/index byte, then two bytes per value. Precision nibble 1
   * matches readTables.
   */
  @Override
  protected void writeBody(JpegBitWriter writer) throws IOException {
    // DQT marker (0xDB)
    writer.writeMarkerWithLength((byte) -37, 1 + BLOCK_SIZE * 2);
    writer.writeNibbles(1, index);
    for (int i = 0; i < BLOCK_SIZE; i++) {
      writer.writeShort(values[i]);
    }
  }
}

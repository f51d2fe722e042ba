/*
 * Quantization table at 8-bit precision: scaled values are capped at 255, read as 64 single bytes,
 * and written with precision nibble 0 after a header counting 64 value bytes plus one index byte.
 */
package com.fenvonor.imageio.jpeg.huffman;

import com.fenvonor.imageio.jpeg.JPEGOutputStream;
import com.fenvonor.imageio.jpeg.JPEGInputStream;

import java.io.IOException;

public final class QuantizationTable8 extends QuantizationTable {

  public QuantizationTable8(int index, int[] base, float q) {
    super(index, base, q, 255);
  }

  protected QuantizationTable8(int index, JPEGInputStream reader) throws IOException {
    super(index);
    for (int i = 0; i < BLOCK_SIZE; i++) {
      values[i] = reader.read();
    }
  }

  @Override
  protected void writeBody(JPEGOutputStream writer) throws IOException {
    // DQT marker (0xDB)
    writer.writeSegmentHeader((byte) -37, BLOCK_SIZE + 1);
    writer.writeNibbles(0, index);
    for (int i = 0; i < BLOCK_SIZE; i++) {
      writer.write(values[i]);
    }
  }
}

/*
 * Quantization table at 16-bit precision: scaled values are capped at 65535, read as 64 words, and
 * written with precision nibble 1 after a header counting one index byte plus 128 value bytes.
 */
package com.fenvonor.imageio.jpeg.huffman;

import com.fenvonor.imageio.jpeg.JPEGOutputStream;
import com.fenvonor.imageio.jpeg.JPEGInputStream;

import java.io.IOException;

public final class QuantizationTable16 extends QuantizationTable {

  public QuantizationTable16(int index, int[] base, float q) {
    super(index, base, q, 65535);
  }

  protected QuantizationTable16(int index, JPEGInputStream reader) throws IOException {
    super(index);
    for (int i = 0; i < BLOCK_SIZE; i++) {
      values[i] = reader.readWord();
    }
  }

  @Override
  protected void writeBody(JPEGOutputStream writer) throws IOException {
    // DQT marker (0xDB)
    writer.writeSegmentHeader((byte) -37, 1 + BLOCK_SIZE * 2);
    writer.writeNibbles(1, index);
    for (int i = 0; i < BLOCK_SIZE; i++) {
      writer.writeWord(values[i]);
    }
  }
}

/*
 * Holds one DC conditioning entry of a DAC segment. Its byte splits into a high value nibble and a
 * low threshold nibble, and it is written back after a class nibble of 0.
 */
package com.fenvonor.imageio.jpeg.huffman;

import com.fenvonor.imageio.jpeg.JPEGOutputStream;
import com.fenvonor.imageio.jpeg.JPEGInputStream;

import java.io.IOException;

public final class ArithmeticDcCondition extends ArithmeticTable {
  private int value, threshold;

  protected ArithmeticDcCondition(int index, JPEGInputStream reader) throws IOException {
    super(index);
    // The byte read here is the one the two nibble calls below take apart.
    reader.read();
    value = reader.reReadHighNibble();
    threshold = reader.reReadLowNibble();
  }

  @Override
  protected void writeBody(JPEGOutputStream writer) throws IOException {
    super.writeBody(writer);
    writer.writeNibbles(0, index);
    writer.writeNibbles(value, threshold);
  }
}

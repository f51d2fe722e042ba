/*
 * Holds one AC conditioning entry of a DAC segment. Its single byte is read whole and written back
 * after a class nibble of 1 and the table index.
 */
package com.fenvonor.imageio.jpeg.huffman;

import com.fenvonor.imageio.jpeg.JPEGOutputStream;
import com.fenvonor.imageio.jpeg.JPEGInputStream;

import java.io.IOException;

public final class ArithmeticAcCondition extends ArithmeticTable {
  private int value;

  protected ArithmeticAcCondition(int index, JPEGInputStream reader) throws IOException {
    super(index);
    value = reader.read();
  }

  @Override
  protected void writeBody(JPEGOutputStream writer) throws IOException {
    super.writeBody(writer);
    writer.writeNibbles(1, index);
    writer.write(value);
  }
}

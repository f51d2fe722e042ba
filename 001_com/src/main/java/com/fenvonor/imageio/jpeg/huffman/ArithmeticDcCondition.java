package com.fenvonor.imageio.jpeg.huffman;

import com.fenvonor.imageio.jpeg.JpegBitWriter;
import com.fenvonor.imageio.jpeg.JpegMarkerReader;

import java.io.IOException;

/**
 * A DC entry keeps the two nibbles of its byte separately; writeBody joins them back into the same
 * byte.
 */
public final class ArithmeticDcCondition extends ArithmeticTable {
  private int value, threshold;

  protected ArithmeticDcCondition(int index, JpegMarkerReader reader) throws IOException {
    super(index);
    // read() loads the byte that the nibble getters then split.
    reader.read();
    value = reader.getHighNibble();
    threshold = reader.getLowNibble();
  }

  @Override
  protected void writeBody(JpegBitWriter writer) throws IOException {
    super.writeBody(writer);
    writer.writeNibbles(0, index);
    writer.writeNibbles(value, threshold);
  }
}

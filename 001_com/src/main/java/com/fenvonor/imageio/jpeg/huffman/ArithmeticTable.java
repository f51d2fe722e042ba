/*
 * Reads DAC segments into DC or AC conditioning entries by class nibble, and writes each entry
 * back behind its own DAC segment header. Entropy coding through these tables is not available, so
 * decode and encode always throw.
 */
package com.fenvonor.imageio.jpeg.huffman;

import com.fenvonor.imageio.jpeg.JPEGDecodingException;
import com.fenvonor.imageio.jpeg.JPEGEncodingException;
import com.fenvonor.imageio.jpeg.JPEGOutputStream;
import com.fenvonor.imageio.jpeg.JPEGInputStream;

import java.io.IOException;

public abstract class ArithmeticTable extends EntropyTable {
  protected ArithmeticTable(int index) {
    super(index);
  }

  public static void readTables(JPEGInputStream reader, EntropyTable[] dcTables, EntropyTable[] acTables)
      throws IOException {
    // The length word counts its own two bytes, so subtracting 2 leaves the payload; entries are
    // read while getMarkDistance stays below it.
    int length = reader.readWord() - 2;
    reader.mark(length);
    while (reader.getMarkDistance() < length) {
      reader.read();
      int tableIndex = reader.reReadLowNibble();
      // A nibble is at most 15, so only indexes 4 to 15 reach this check and fail.
      if (tableIndex >= TABLE_COUNT) {
        throw new IOException("invalid arithmetic table index: " + tableIndex);
      }
      if (reader.reReadHighNibble() == 0) {
        dcTables[tableIndex] = new ArithmeticDcCondition(tableIndex, reader);
      }
      else {
        acTables[tableIndex] = new ArithmeticAcCondition(tableIndex, reader);
      }
    }
    reader.unmark();
  }

  @Override
  protected void writeBody(JPEGOutputStream writer) throws IOException {
    // DAC marker (0xCC)
    writer.writeSegmentHeader((byte) -52, 2);
  }

  @Override
  public int decode(JPEGInputStream reader) throws IOException, JPEGDecodingException {
    throw new JPEGDecodingException("arithmetic decoding not supported");
  }

  @Override
  public void encode(JPEGOutputStream writer, int value) throws IOException, JPEGEncodingException {
    throw new JPEGEncodingException("arithmetic encoding not supported");
  }
}

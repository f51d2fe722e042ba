/*
 * Holds 64 quantization divisors for slot 0 to 3, scaled from a base table by a quality value or
 * read from a DQT segment, and divides or multiplies coefficient blocks in place. readTables picks
 * the 8-bit or 16-bit subclass per entry; writeTables writes occupied slots in index order.
 */
package com.fenvonor.imageio.jpeg.huffman;

import com.fenvonor.imageio.jpeg.JPEGOutputStream;
import com.fenvonor.imageio.jpeg.JPEGInputStream;
import com.fenvonor.imageio.jpeg.JPEGMarkerConstants;

import java.io.IOException;

public abstract class QuantizationTable implements JPEGMarkerConstants {
  public static final int[] STANDARD_LUMINANCE = new int[] { 16, 11, 12, 14, 12, 10, 16, 14, 13, 14, 18, 17, 16, 19,
      24, 40, 26, 24, 22, 22, 24, 49, 35, 37, 29, 40, 58, 51, 61, 60, 57, 51, 56, 55, 64, 72, 92, 78, 64, 68, 87, 69,
      55, 56, 80, 109, 81, 87, 95, 98, 103, 104, 103, 62, 77, 113, 121, 112, 100, 120, 92, 101, 103, 99 };

  public static final int[] STANDARD_CHROMINANCE = new int[] { 17, 18, 18, 24, 21, 24, 47, 26, 26, 47, 99, 66, 56, 66,
      99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99,
      99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99 };

  public static final int TABLE_COUNT = 4;

  protected static final int BLOCK_SIZE = 64;

  protected int index;
  protected int[] values;

  protected QuantizationTable(int index, int[] base, float q, int max) {
    this.index = index;
    this.values = new int[BLOCK_SIZE];
    // factor is 1000000 to the power q - 0.5: q of 0.5 gives 1 and keeps base; q of 1 gives 1000,
    // so 16 rounds to 0 and is raised to 1; q of 0 gives 0.001, so 16 becomes 16000 and is capped
    // at max.
    float factor = (float) Math.pow(1000 * 1000, q - 0.5);
    for (int i = 0; i < BLOCK_SIZE; i++) {
      int v = Math.round(base[i] / factor);
      if (v < 1)
        v = 1;
      else if (v > max)
        v = max;
      values[i] = v;
    }
  }

  protected QuantizationTable(int index) {
    this.index = index;
    // Values stay zero until the subclass reader constructor fills them.
    this.values = new int[BLOCK_SIZE];
  }

  public final int getIndex() {
    return index;
  }

  public final static void readTables(JPEGInputStream reader, QuantizationTable[] tables) throws IOException {
    int length = reader.readWord() - 2;
    reader.mark(length);
    while (reader.getMarkDistance() < length) {
      reader.read();
      int tableIndex = reader.reReadLowNibble();
      if (tableIndex >= TABLE_COUNT) {
        throw new IOException("invalid quantization table index: " + tableIndex);
      }
      // High nibble 0 selects one byte per value, anything else two.
      if (reader.reReadHighNibble() == 0) {
        tables[tableIndex] = new QuantizationTable8(tableIndex, reader);
      }
      else {
        tables[tableIndex] = new QuantizationTable16(tableIndex, reader);
      }
    }
    reader.unmark();
  }

  public final static void writeTables(JPEGOutputStream writer, QuantizationTable[] tables) throws IOException {
    for (int t = 0; t < TABLE_COUNT; t++) {
      if (tables[t] != null) {
        tables[t].writeBody(writer);
      }
    }
  }

  public final void dequantize(int[] block) {
    for (int i = 0; i < BLOCK_SIZE; i++) {
      block[i] *= values[i];
    }
  }

  public final void quantize(int[] block) {
    for (int i = 0; i < BLOCK_SIZE; i++) {
      // Integer division truncates toward zero: 37 and -37 over 16 give 2 and -2, and dequantize
      // restores only 32 and -32.
      block[i] /= values[i];
    }
  }

  protected abstract void writeBody(JPEGOutputStream writer) throws IOException;
}

/*
 * Base for DC and AC entropy tables that occupy an index slot from 0 to 3. writeTables serializes
 * a pair of slot arrays, while each subclass supplies its own segment body, decoding and encoding.
 */
package com.fenvonor.imageio.jpeg.huffman;

import com.fenvonor.imageio.jpeg.JPEGDecodingException;
import com.fenvonor.imageio.jpeg.JPEGEncodingException;
import com.fenvonor.imageio.jpeg.JPEGOutputStream;
import com.fenvonor.imageio.jpeg.JPEGInputStream;
import com.fenvonor.imageio.jpeg.JPEGMarkerConstants;

import java.io.IOException;

public abstract class EntropyTable implements JPEGMarkerConstants {
  public static final int TABLE_COUNT = 4;

  protected int index;

  protected EntropyTable(int index) {
    this.index = index;
  }

  public final int getIndex() {
    return index;
  }

  /**
   * Both arrays need at least TABLE_COUNT slots; for each index the DC table goes out before the
   * AC one, and null slots are skipped.
   */
  public final static void writeTables(JPEGOutputStream writer, EntropyTable[] dcTables, EntropyTable[] acTables)
      throws IOException {
    for (int t = 0; t < TABLE_COUNT; t++) {
      if (dcTables[t] != null) {
        dcTables[t].writeBody(writer);
      }
      if (acTables[t] != null) {
        acTables[t].writeBody(writer);
      }
    }
  }

  protected abstract void writeBody(JPEGOutputStream writer) throws IOException;

  public abstract int decode(JPEGInputStream reader) throws IOException, JPEGDecodingException;

  public abstract void encode(JPEGOutputStream writer, int value) throws IOException, JPEGEncodingException;
}

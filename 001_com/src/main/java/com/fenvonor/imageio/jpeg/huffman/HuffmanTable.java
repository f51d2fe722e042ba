/*
 * Three parallel arrays of code length, code and value describe one Huffman table, taken from a
 * supplied array triple such as the defaults, from a DHT segment, or from a subclass. Codes are
 * canonical: sorted by length, consecutive within a length and shifted left at each length step.
 * decode, encode and writeBody all rely on that order, and readTables wraps stream failures in a
 * decoding exception.
 */
package com.fenvonor.imageio.jpeg.huffman;

import com.fenvonor.imageio.jpeg.JPEGDecodingException;
import com.fenvonor.imageio.jpeg.JPEGEncodingException;
import com.fenvonor.imageio.jpeg.JPEGOutputStream;
import com.fenvonor.imageio.jpeg.JPEGInputStream;

import java.io.IOException;

public class HuffmanTable extends EntropyTable {
  public static final int[][] DC_TABLE_DEFAULTS = {
      {
          // code length for each value
          2, 3, 3, 3, 3, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14
      },
      {
          // corresponding code
          0, 2, 3, 4, 5, 6, 14, 30, 62, 126, 254, 510, 1022, 2046, 4094, 8190, 16382
      },
      {
          // associated value
          0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16
      }
  };

  public static final int[][] AC_TABLE_DEFAULTS = {
      {
          // code length for each value
          2, 2, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16
      },
      {
          // corresponding code
          0, 1, 2, 6, 14, 30, 62, 126, 254, 510, 1022, 2046, 4094, 8190, 16382, 32766, 65534
      },
      {
          // associated value
          0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16
      }
  };

  protected static final int MAX_CODE_LENGTH = 16;

  protected int count = 0;
  protected int[] codeLengths;
  protected int[] codes;
  protected int[] values;

  protected boolean isDc;

  protected HuffmanTable(int index, boolean isDc) {
    super(index);
    this.isDc = isDc;
  }

  public HuffmanTable(int index, boolean isDc, int[][] tables) {
    this(index, isDc);
    this.codeLengths = tables[0];
    this.codes = tables[1];
    this.values = tables[2];
    this.count = codeLengths.length;
  }

  private HuffmanTable(int index, boolean isDc, JPEGInputStream reader) throws IOException {
    super(index);
    this.isDc = isDc;
    // The segment first gives, for each length 1 to 16, how many codes have it; their sum sizes
    // the arrays.
    int[] bitCount = new int[MAX_CODE_LENGTH];
    for (int i = 0; i < bitCount.length; i++) {
      count += bitCount[i] = reader.read();
    }
    codeLengths = new int[count];
    codes = new int[count];
    values = new int[count];
    int k = 0;
    int code = 0;
    // Example: counts 0,1,5 for lengths 1 to 3 give one 2-bit code 0; code then becomes 1 and
    // shifts to 2, so the five 3-bit codes are 2 to 6, and length 4 starts at 14.
    for (int i = 0; i < MAX_CODE_LENGTH; i++) {
      for (int b = 0; b < bitCount[i]; b++) {
        codeLengths[k] = i + 1;
        codes[k] = code;
        values[k] = reader.read();
        k++;
        code++;
      }
      code <<= 1;
    }
  }

  public final static void readTables(JPEGInputStream reader, EntropyTable[] dcTables, EntropyTable[] acTables)
      throws JPEGDecodingException {
    try {
      int length = reader.readWord() - 2;
      reader.mark(length);
      while (reader.getMarkDistance() < length) {
        reader.read();
        int tableIndex = reader.reReadLowNibble();
        if (tableIndex >= TABLE_COUNT) {
          throw new IOException("invalid huffman table index: " + tableIndex);
        }
        if (reader.reReadHighNibble() == 0) {
          dcTables[tableIndex] = new HuffmanTable(tableIndex, true, reader);
        }
        else {
          acTables[tableIndex] = new HuffmanTable(tableIndex, false, reader);
        }
      }
      reader.unmark();
    }
    catch (IOException e) {
      throw new JPEGDecodingException(e);
    }
  }

  @Override
  protected final void writeBody(JPEGOutputStream writer) throws IOException {
    // DHT marker (0xC4)
    writer.writeSegmentHeader((byte) -60, 17 + count);
    // Class nibble 0 marks DC and 1 marks AC, ahead of the index.
    writer.writeNibbles(isDc ? 0 : 1, index);
    // Counts per length are rebuilt by walking codeLengths, which must be ascending, or entries
    // after the first break go uncounted.
    for (int i = 0, c = 1; c <= MAX_CODE_LENGTH; c++) {
      int l = 0;
      while (i < count && codeLengths[i] == c) {
        i++;
        l++;
      }
      writer.write(l);
    }
    for (int i = 0; i < values.length; i++) {
      writer.write(values[i]);
    }
  }

  @Override
  public final int decode(JPEGInputStream reader) throws IOException, JPEGDecodingException {
    // Example with the DC defaults and bits 1,1,0: after two bits code is 3 and misses code 0; the
    // third bit makes 6, which misses 2 to 5 and matches the sixth entry, giving value 5. With no
    // match it throws after reading up to the last entry's length.
    int code = 0;
    int bits = 0;
    for (int i = 0; i < count; i++) {
      // codes are sorted by length, so only read the bits still missing for this entry
      while (bits < codeLengths[i]) {
        code <<= 1;
        if (reader.readBit())
          code |= 1;
        bits++;
      }
      if (code == codes[i])
        return values[i];
    }
    throw new JPEGDecodingException("illegal huffman code");
  }

  @Override
  public void encode(JPEGOutputStream writer, int value) throws IOException, JPEGEncodingException {
    for (int i = 0; i < count; i++) {
      if (values[i] == value) {
        // Subtraction binds tighter than the shift, so m is 1 << (length - 1) and bits go out most
        // significant first: length 3, code 6 writes 1,1,0.
        int m = 1 << codeLengths[i] - 1;
        while (m != 0) {
          writer.writeBit((codes[i] & m) != 0);
          m >>>= 1;
        }
        return;
      }
    }
    throw new JPEGEncodingException("no huffman code for value: " + value);
  }
}

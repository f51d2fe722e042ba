package com.fenvonor.imageio.jpeg;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a JPEG stream byte-wise, word-wise and bit-wise (MSB first, with the 0xFF00 byte stuffing
 * of entropy-coded data removed). The last byte read can be read again, whole or by nibbles,
 * which is how markers and packed table parameters are interpreted. The stream is read into
 * memory at construction; one mark position is kept.
 */
public class JPEGInputStream extends InputStream implements JPEGMarkerConstants {
  private final byte[] data;
  private int pos;
  private int last = -1;
  private int markPos = -1;
  private int bits, bitCount;

  public JPEGInputStream(InputStream in) throws IOException {
    this.data = in.readAllBytes();
  }

  public JPEGInputStream(byte[] data) {
    this.data = data;
  }

  /** Reads one byte (0..255) and keeps it for <code>reRead</code>. */
  public int read() throws IOException {
    bitCount = 0;
    if (pos >= data.length) throw new EOFException("unexpected end of JPEG data");
    last = data[pos++] & 0xff;
    return last;
  }

  /** Reads a big endian 16 bit word. */
  public final int readWord() throws IOException {
    int high = read();
    return (high << 8) | read();
  }

  /** @return the last byte read */
  public final int reRead() {
    return last;
  }

  /** @return the high nibble of the last byte read */
  public final int reReadHighNibble() {
    return (last >>> 4) & 0x0f;
  }

  /** @return the low nibble of the last byte read */
  public final int reReadLowNibble() {
    return last & 0x0f;
  }

  public long skip(long n) {
    bitCount = 0;
    long s = Math.max(0, Math.min(n, data.length - pos));
    pos += (int) s;
    return s;
  }

  public int available() {
    return data.length - pos;
  }

  public boolean markSupported() {
    return true;
  }

  /** Marks the current position; <code>readlimit</code> is not needed, all data stays in memory. */
  public void mark(int readlimit) {
    markPos = pos;
  }

  /** Returns to the marked position. */
  public void reset() throws IOException {
    if (markPos < 0) throw new IOException("no mark set");
    pos = markPos;
    bitCount = 0;
  }

  /** Forgets the mark. */
  public final void unmark() {
    markPos = -1;
  }

  /** @return the number of bytes read since the mark */
  public final int getMarkDistance() {
    return markPos < 0 ? 0 : pos - markPos;
  }

  /**
   * Skips to the next marker: the remaining bits of the current byte are dropped, then bytes up
   * to a 0xFF followed by a byte other than 0x00 and 0xFF. The marker's second byte is then the
   * last byte read.
   */
  public final void skipToMarker() throws IOException {
    bitCount = 0;
    while (true) {
      if (read() != 0xff) continue;
      int b;
      do {
        b = read();
      } while (b == 0xff);
      if (b != 0x00) return;
    }
  }

  /** Reads a marker (0xFF, any fill bytes 0xFF, the code) and returns its code, 0..255. */
  public final int readMarker() throws IOException {
    if (read() != 0xff) throw new IOException("JPEG marker expected");
    int b;
    do {
      b = read();
    } while (b == 0xff);
    return b;
  }

  public final boolean isStartOfScan() {
    return (byte) last == MARKER_SOS;
  }

  public final boolean isEndOfImage() {
    return (byte) last == MARKER_EOI;
  }

  public final boolean isRestart() {
    return last >= (MARKER_RST0 & 0xff) && last <= (MARKER_RST7 & 0xff);
  }

  /**
   * Reads the next bit of entropy-coded data. A stuffed 0x00 after 0xFF is skipped; at a marker
   * the data ends and zero bits are returned without moving past the marker.
   */
  public final boolean readBit() throws IOException {
    if (bitCount == 0) {
      if (pos >= data.length) throw new EOFException("unexpected end of JPEG data");
      int b = data[pos] & 0xff;
      if (b == 0xff) {
        int next = pos + 1 < data.length ? data[pos + 1] & 0xff : 0;
        if (next != 0x00) {
          // a marker: no more data in this interval
          return false;
        }
        pos += 2;
      } else {
        pos++;
      }
      bits = b;
      bitCount = 8;
    }
    bitCount--;
    return ((bits >>> bitCount) & 1) != 0;
  }
}

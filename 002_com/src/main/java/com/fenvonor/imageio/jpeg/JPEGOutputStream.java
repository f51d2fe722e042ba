/*
 * Writes JPEG stream pieces to a wrapped stream: single bytes, big-endian 16-bit words, packed
 * nibbles, 0xFF-prefixed markers, segment headers and single bits packed most significant first.
 * Bit writes build a pending byte in `data`/`mask`. Any byte-level write or flush first emits that
 * partial byte, with its unused low bits left zero, so bit and byte output can be mixed in order.
 */
package com.fenvonor.imageio.jpeg;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class JPEGOutputStream extends FilterOutputStream implements JPEGMarkerConstants, JPEGProcessConstants {
  private boolean bitwise = false;
  private int mask, data;

  public JPEGOutputStream(OutputStream out) {
    super(out);
  }

  public void write(int v) throws IOException {
    if (bitwise) flushBitwise();
    out.write(v);
  }

  public final void writeWord(int v) throws IOException {
    // High byte first: 0x1234 is written as 0x12 then 0x34.
    write((v >>> 8) & 0xff);
    write(v & 0xff);
  }

  public final void writeNibbles(int high, int low) throws IOException {
    write(((high << 4) & 0xf0) | (low & 0x0f));
  }

  public final void writeMarker(byte marker) throws IOException {
    write(0xff);
    write(marker);
  }

  public final void writeSegmentHeader(byte marker, int length) throws IOException {
    writeMarker(marker);
    // The length word counts its own two bytes, so a 5-byte payload gives a stored length of 7.
    writeWord(2 + length);
  }

  public void writeBit(boolean bit) throws IOException {
    if (!bitwise) {
      data = 0;
      mask = 128;
      bitwise = true;
    }
    if (bit) data |= mask;
    if ((mask >>>= 1) == 0) {
      flushBitwise();
      // A completed bit byte equal to 0xFF is followed by a zero byte so the entropy data cannot
      // be read as a marker.
      if ((byte)data == (byte)0xff) write(0x00);
    }
  }

  public void flush() throws IOException {
    flushBitwise();
    out.flush();
  }

  private final void flushBitwise() throws IOException {
    if (bitwise) {
      out.write(data);
      bitwise = false;
    }
  }
}

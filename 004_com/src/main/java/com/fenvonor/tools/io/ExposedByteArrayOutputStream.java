package com.fenvonor.tools.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * This is a enhanced output stream for in-memory output to a byte array.
 * 
 * @see java.io.ByteArrayOutputStream
 */
public class ExposedByteArrayOutputStream extends ByteArrayOutputStream {

  /**
   * Creates a new byte array output stream. The buffer capacity is initially 32 bytes, though its size increases if necessary.
   */
  public ExposedByteArrayOutputStream() {
    super();
  }

  /**
   * Creates a new byte array output stream, with a buffer capacity of the specified size, in bytes.
   * 
   * @param size the initial size.
   */
  public ExposedByteArrayOutputStream(int size) {
    super(size);
  }

  /**
   * Deletes all data and deallocates the buffer.
   */
  public void release() throws IOException {
    count = 0;
    // Drops the array for garbage collection; the stream must not be written to afterwards.
    buf = null;
  }

  /**
   * Returns the backing array if it is completely filled, otherwise a sized copy.
   * 
   * @return Sized copy or directly backing array.
   */
  public byte[] toUnsizedArray() {
    // The full backing array is returned without a copy, so later writes or a reset change the
    // bytes the caller holds.
    if (buf.length == count) {
      return buf;
    }
    else {
      return super.toByteArray();
    }
  }
}

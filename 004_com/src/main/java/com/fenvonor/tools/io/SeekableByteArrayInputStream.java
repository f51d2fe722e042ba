package com.fenvonor.tools.io;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Byte array input stream whose read position can be queried and set.
 * 
 * @see java.io.ByteArrayInputStream
 */
public class SeekableByteArrayInputStream extends ByteArrayInputStream {

  /**
   * Creates this stream with a fixed size buffer.
   * 
   * @param bytes buffer.
   */
  public SeekableByteArrayInputStream(byte[] bytes) {
    super(bytes);
  }

  /**
   * Deallocate all buffers.
   */
  @Override
  public void close() throws IOException {
    super.close();

    // Drops the array for garbage collection. With count 0, later reads see no data.
    count = 0;
    buf = null;
  }

  /**
   * Returns the actual seek position.
   * 
   * @return position.
   */
  public int getPosition() {
    return pos;
  }

  /**
   * Sets the read position.
   * 
   * @param position new position.
   */
  public void setPosition(int position) {
    // There is no bounds check. A position at or past count reads as end of stream.
    pos = position;
  }
}

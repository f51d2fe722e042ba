package com.fenvonor.tools.io;

import java.io.BufferedOutputStream;
import java.io.OutputStream;

/**
 * Buffered output stream which uses the given array as its buffer.
 */
public class MinimalBufferOutputStream extends BufferedOutputStream {

  /**
   * Creates a new instance of class MinimalBufferOutputStream.
   * 
   * @param out output stream where data should be written to.
   * @param buf buffer which is used.
   */
  public MinimalBufferOutputStream(OutputStream out, byte[] buf) {
    // Size 1 keeps the superclass allocation minimal, since the buffer is replaced right away. Its
    // length becomes the flush threshold.
    super(out, 1);

    this.buf = buf;
  }
}

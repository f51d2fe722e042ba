package com.fenvonor.tools.io;

import java.io.OutputStream;
import java.util.zip.ZipOutputStream;

/**
 * This class provides an enhancement of the ZipOutputStream class,
 * which allows to specify the internal buffer size.
 */
public class SizedZipOutputStream extends ZipOutputStream {

  /**
   * Creates a new instance of class SizedZipOutputStream.
   * 
   * @param out output stream where data should be written to.
   * @param bufferSize the size of the compression buffer (number of bytes).
   */
  public SizedZipOutputStream(OutputStream out, int bufferSize) {
    super(out);

    // Replaces the default buffer the superclass constructor allocated; its length sets how much
    // compressed data is written per chunk.
    this.buf = new byte[bufferSize];
  }
}

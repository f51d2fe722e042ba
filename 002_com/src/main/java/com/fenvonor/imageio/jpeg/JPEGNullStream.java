package com.fenvonor.imageio.jpeg;

import java.io.OutputStream;

/**
 * A <code>JPEGOutputStream</code> that discards everything written to it; used to run an
 * encoding pass only for its side effects (e.g. gathering Huffman statistics).
 */
public class JPEGNullStream extends JPEGOutputStream {

  public JPEGNullStream() {
    super(OutputStream.nullOutputStream());
  }
}

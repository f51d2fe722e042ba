package com.fenvonor.imageio.jpeg;

import com.fenvonor.dicomTk.LessMemoryException;

import java.io.IOException;

/**
 * A JPEG decoder as <code>JPEGFile</code> uses it: decode once, then read the image description
 * and the samples (<code>[component][row][column]</code>).
 */
public interface JPEGDecoderInterface {

  /** Decodes the data given at construction. */
  public void decode() throws IOException, JPEGDecodingException, LessMemoryException;

  /** @return true if the decoder can decode (e.g. its library is loaded) */
  public boolean isReady();

  public int getWidth();

  public int getHeight();

  public int getPrecision();

  public int getComponentCount();

  /** @return true for a lossless process */
  public boolean isLossless();

  /** @return the decoded samples, <code>[component][row][column]</code> */
  public int[][][] getSamples();
}

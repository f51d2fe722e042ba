package com.fenvonor.imageio.codec;

/**
 * Add this interface to codec services to enforce that
 * only the most recent codec version gets registered
 * with JAI.
 */

public interface CodecVersion
{
  /**
   * Return codec version.
   */

  public int getCodecVersion();
}

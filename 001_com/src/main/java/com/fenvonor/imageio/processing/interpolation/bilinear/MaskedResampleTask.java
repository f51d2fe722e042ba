/*
 * Holds the bit mask that row tasks AND into each copied sample.
 */
package com.fenvonor.imageio.processing.interpolation.bilinear;

public abstract class MaskedResampleTask {
  private int mask;

  public int getMask() {
    return mask;
  }

  public void setMask(int mask) {
    this.mask = mask;
  }
}

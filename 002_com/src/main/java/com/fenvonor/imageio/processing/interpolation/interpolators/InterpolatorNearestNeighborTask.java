/*
 * Stores the mask that byte and short tasks apply to each source pixel.
 */
package com.fenvonor.imageio.processing.interpolation.interpolators;

public abstract class InterpolatorNearestNeighborTask {
  private int signConstant;

  public int getSignConstant() {
    return signConstant;
  }

  public void setSignConstant(int signConstant) {
    this.signConstant = signConstant;
  }

}

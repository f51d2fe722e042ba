package com.fenvonor.dicomTk.imaging.filter;

/**
 * The parameters of the unsharp filter.
 */
public class UnsharpMaskParameters extends FilterParameters {

  /**
   * Defaults used by the no-argument constructor.
   */
  public final static double DEFAULT_SHARPEN_RADIUS = 0.5;
  public final static double DEFAULT_SHARPEN_AMOUNT = 0.8;

  double sharpenRadius;
  /**
   * createUnsharpMaskKernel only accepts amounts within 0.1..0.9.
   */
  double sharpenAmount; // sensitive: 0.1 - 0.9; default: 0.8

  public UnsharpMaskParameters() {
    sharpenRadius = DEFAULT_SHARPEN_RADIUS;
    sharpenAmount = DEFAULT_SHARPEN_AMOUNT;
  }

  public UnsharpMaskParameters(double sharpenRadius, double sharpenAmount) {
    this.sharpenRadius = sharpenRadius;
    this.sharpenAmount = sharpenAmount;
  }

  /**
   * @return the sharpening radius.
   */
  public double getSharpenRadius() {
    return sharpenRadius;
  }

  /**
   * Sets the sharpenRadius.
   * 
   * @param sharpenRadius The sharpenRadius to set
   */
  public void setSharpenRadius(double sharpenRadius) {
    this.sharpenRadius = sharpenRadius;
  }

  /**
   * @return the sharpening amount.
   */
  public double getSharpenAmount() {
    return sharpenAmount;
  }

  /**
   * Sets the sharpenAmount.
   * 
   * @param sharpenAmount The sharpenAmount to set (sensitive: 0.1 - 0.9; default: 0.8)
   */
  public void setSharpenAmount(double sharpenAmount) {
    this.sharpenAmount = sharpenAmount;
  }

  /**
   * @param obj The UnsharpMaskParameters to compare.
   * @return equals.
   */
  @Override
  public boolean equals(Object obj) {
    // Exact double comparison of both fields.
    if (obj instanceof UnsharpMaskParameters ump) {
      return (this.sharpenRadius == ump.sharpenRadius && this.sharpenAmount == ump.sharpenAmount);
    }
    return false;
  }

  /**
   * @return the hashcode
   */
  @Override
  public int hashCode() {
    // Equal parameters give equal hashes. For the defaults: 987.2*0.8 + 23.7*0.5 = 801.61,
    // truncated to 801.
    return (int) (987.2 * sharpenAmount + 23.7 * sharpenRadius);
  }
}

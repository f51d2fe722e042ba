/*
 * Five quality levels spaced 0.25 apart on a 0-to-1 scale.
 */
package com.fenvonor.imageio.jpeg;

public interface JPEGQualityConstants {
  public static final float QUALITY_WORST = 0f;
  public static final float QUALITY_LOW = 1f/4f;
  public static final float QUALITY_MEDIUM = 2f/4f;
  public static final float QUALITY_HIGH = 3f/4f;
  public static final float QUALITY_BEST = 4f/4f;
}

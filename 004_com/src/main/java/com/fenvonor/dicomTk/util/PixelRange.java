package com.fenvonor.dicomTk.util;

import java.util.StringTokenizer;

/**
 * Pixel range values, used for computing window/level.
 * 
 */
public class PixelRange {
  private int smallest;
  private int largest;
  private int afterSmallest; // greater than smallest
  private int beforeLargest; // smaller than largest
  private boolean innerBounds = false;

  /**
   * Standard constructor.
   */
  public PixelRange() {
    // No normalize here: all bounds are 0 and innerBounds is false.
    super();
  }

  /**
   * Constructor.
   * 
   * @param aSmallest
   *        the possible smallest value
   * @param aLargest
   *        the possible largest value
   */
  public PixelRange(int aSmallest, int aLargest) {
    // With inner bounds equal to outer bounds, both tails are 0, so normalize leaves innerBounds
    // false.
    this(aSmallest, aSmallest, aLargest, aLargest);
  }

  /**
   * Copy-constructor.
   * 
   * @param anOtherPixelRange
   *        another pixel range.
   */
  public PixelRange(PixelRange anOtherPixelRange) {
    // The argument order smallest, afterSmallest, largest, beforeLargest matches the four-value
    // constructor. innerBounds is recomputed by normalize, not copied.
    this(anOtherPixelRange.smallest, anOtherPixelRange.afterSmallest,
        anOtherPixelRange.largest, anOtherPixelRange.beforeLargest);
  }

  /**
   * Constructor.
   * 
   * @param aSmallest
   *        the possible smallest value
   * @param aAfterSmallest
   *        the probable smallest value (greater than smallest)
   * @param aLargest
   *        the possible largest value
   * @param aBeforeLargest
   *        the probable largest value (smaller than largest)
   */
  public PixelRange(int aSmallest, int aAfterSmallest, int aLargest,
      int aBeforeLargest) {
    super();
    smallest = aSmallest;
    afterSmallest = aAfterSmallest;
    largest = aLargest;
    beforeLargest = aBeforeLargest;
    normalize();
  }

  /**
   * Reads the string representation of a PixelRange and sets the values. Used
   * for Hashing
   * 
   * @throws IllegalArgumentException
   *         if anything could not be read properly
   * @param aPixelRangeString
   *        the String
   */
  public static PixelRange fromString(String aPixelRangeString) {
    try {
      // Expects the toKeyString order smallest_afterSmallest_largest_beforeLargest. Adjacent '_'
      // count as one separator, and tokens after the fourth are ignored.
      StringTokenizer tok = new StringTokenizer(aPixelRangeString, "_");
      return new PixelRange(Integer.parseInt(tok.nextToken()), Integer
          .parseInt(tok.nextToken()), Integer.parseInt(tok.nextToken()),
          Integer.parseInt(tok.nextToken()));
    } catch (Exception e) {
      // Null input, a missing token and a non-integer token all end up here as
      // IllegalArgumentException.
      throw new IllegalArgumentException("Error decoding PixelRange String: "
          + aPixelRangeString + "! " + e.toString());
    }
  }

  /**
   * Determines the inner bounds and sets the normalized attribute for this
   * PixelRange.
   */
  public final void normalize() {
    // Inner bounds are used when either tail exceeds 2% of the outer span. With smallest 0 and
    // largest 1000 the limit is 20, so afterSmallest 50 switches to inner bounds. Otherwise the
    // flag is cleared.
    if (Math.max((afterSmallest - smallest), (largest - beforeLargest)) > Math
        .abs((largest - smallest)) * 0.02) {
      innerBounds = true;
    } else {
      innerBounds = false;
    }
    // Inner bounds given crosswise are replaced by the outer ones. The flag test above has already
    // run on the crosswise values.
    if ((smallest == beforeLargest) && (largest == afterSmallest)) {
      beforeLargest = largest;
      afterSmallest = smallest;
    }
  }

  /**
   * Set the inner bounds explicitly.
   * 
   * @param aInnerMin
   *        inner minimum
   * @param aInnerMax
   *        inner maximum
   */
  public void setInnerBounds(int aInnerMin, int aInnerMax) {
    afterSmallest = aInnerMin;
    beforeLargest = aInnerMax;
    normalize();
  }

  /**
   * @return the smallest
   */
  public int getSmallest() {
    return smallest;
  }

  /**
   * @param aSmallest
   *        the smallest to set
   */
  public void setSmallest(int aSmallest) {
    // Does not call normalize, so innerBounds keeps its earlier value. The same holds for the
    // other single setters.
    smallest = aSmallest;
  }

  /**
   * @return the largest
   */
  public int getLargest() {
    return largest;
  }

  /**
   * @param aLargest
   *        the largest to set
   */
  public void setLargest(int aLargest) {
    largest = aLargest;
  }

  /**
   * Checks whether two pixel ranges are equal.
   * 
   * @param anOtherRange
   *        the pixel range to compare with.
   * 
   * @return true if both ranges are the same ranges.
   */
  public boolean isSameRange(PixelRange anOtherRange) {
    // innerBounds is not compared. A null argument yields false.
    if (anOtherRange != null) {
      if (anOtherRange.largest != largest) {
        return false;
      }
      if (anOtherRange.smallest != smallest) {
        return false;
      }
      if (anOtherRange.afterSmallest != afterSmallest) {
        return false;
      }
      if (anOtherRange.beforeLargest != beforeLargest) {
        return false;
      }
      return true;
    }
    return false;
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    return "PixelRange - smallest: " + smallest + ", largest: " + largest
        + "(afterSmallest: " + afterSmallest + ", beforeLargest: "
        + beforeLargest + ")";
  }

  /**
   * @return the afterSmallest
   */
  public int getAfterSmallest() {
    return afterSmallest;
  }

  /**
   * @param aAfterSmallest
   *        the afterSmallest to set
   */
  public void setAfterSmallest(int aAfterSmallest) {
    afterSmallest = aAfterSmallest;
  }

  /**
   * @return the beforeLargest
   */
  public int getBeforeLargest() {
    return beforeLargest;
  }

  /**
   * @param aBeforeLargest
   *        the beforeLargest to set
   */
  public void setBeforeLargest(int aBeforeLargest) {
    beforeLargest = aBeforeLargest;
  }

  /**
   * @return true if this pixel range should be windows by using only the inner
   * bounds.
   */
  public boolean isInnerRange() {
    return innerBounds;
  }

  /**
   * Converts this PixelRange object to a DicomWindow object.
   * 
   * @return a normal DicomWindow.
   */
  public DicomWindow toDicomWindow() {
    double center, width;
    if (innerBounds) {
      // Width counts both ends inclusively: afterSmallest 0 and beforeLargest 99 give center 49.5
      // and width 100.
      center = (beforeLargest + afterSmallest) / 2.0;
      width = (beforeLargest - afterSmallest + 1.0);
    } else {
      center = (largest + smallest) / 2.0;
      width = (largest - smallest + 1.0);
    }

    return new DicomWindow(center, width);
  }

  /**
   * Converts this PixelRange object to a DicomWindow object by using the outer
   * values.
   * 
   * @return a normal DicomWindow.
   */
  public DicomWindow toOuterDicomWindow() {
    double center = (largest + smallest) / 2.0;
    double width = (largest - smallest + 1.0);
    return new DicomWindow(center, width);
  }

  /**
   * @return
   * This pixelrange object as a string. This could be used as a key
   * for hashing.
   */
  public String toKeyString() {
    // Field order must stay in step with fromString.
    return smallest + "_" + afterSmallest + "_" + largest + "_" + beforeLargest;
  }

}

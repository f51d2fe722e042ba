package com.fenvonor.dicomTk.util;

import java.util.StringTokenizer;

/**
 * A helper class to store the pixel range of an image or series. Also offers a normalization method that determines
 * whether the range between afterSmallest and beforeLargest differs noticeably from the full range. If it does, the
 * window is computed from afterSmallest and beforeLargest, otherwise from smallest and largest.
 */
public class PixelRange {

   /**
    * smallest and largest are the outer bounds; afterSmallest and beforeLargest are the inner
    * bounds used when the range is non-degenerate.
    */
   private int smallest, largest;
   private int afterSmallest, beforeLargest;
   /**
    * Only normalize() sets or clears this flag. The single-value setters do
    * not call normalize().
    */
   private boolean nonDegenerate = false;

   /**
    * All values stay 0 and normalize() is not run, so nonDegenerate is false.
    */
   public PixelRange() {
   }

   public PixelRange(int smallest, int largest) {
      // Inner bounds equal the outer bounds, so rangeBias is 0 and this range is never
      // non-degenerate.
      this(smallest, smallest, largest, largest);
   }

   public PixelRange(PixelRange pixelRange) {
      // normalize() recomputes nonDegenerate from the copied values; the flag itself is not
      // copied.
      this(pixelRange.smallest, pixelRange.afterSmallest, pixelRange.largest, pixelRange.beforeLargest);
   }

   public PixelRange(int smallest, int afterSmallest, int largest, int beforeLargest) {
      this.smallest = smallest;
      this.afterSmallest = afterSmallest;
      this.largest = largest;
      this.beforeLargest = beforeLargest;

      normalize();
   }

   /**
    * Creates a pixel range from a string value. The value must consist of four decimal numbers separated by
    * underscores in this order: smallest, afterSmallest, largest, beforeLargest (as produced by toKey()).
    * 
    * @param decimalValues - the given string with values (for example "0_340_4053_4057")
    * @return the pixel range value from the given values
    */
   public static PixelRange fromString(String decimalValues) {
      try {
         // Empty tokens are skipped, so repeated underscores count as one, and tokens after the
         // fourth are ignored. Fewer tokens, a null string or bad numbers end in
         // IllegalArgumentException.
         final StringTokenizer decoder = new StringTokenizer(decimalValues, "_");

         return new PixelRange(Integer.parseInt(decoder.nextToken()), Integer.parseInt(decoder.nextToken()),
            Integer.parseInt(decoder.nextToken()), Integer.parseInt(decoder.nextToken()));
      } catch (Exception e) {
         throw new IllegalArgumentException("Error decoding PixelRange String: " + decimalValues + "! " + e.toString());
      }
   }

   /**
    * Normalize the values.
    */
   public final void normalize() {
      // we compute the range as if the largest (smallest) value was considered
      // not part of the range. Then compute the largest difference to the
      // actually designated largest ranges.
      int rangeBias = Math.max(afterSmallest - smallest, largest - beforeLargest);

      // now we determine if this rangeBias span is relevant to the overall range

      // threshold of 2% of the total range
      if (rangeBias > Math.abs(largest - smallest) * 0.02) {
         // Example: smallest 0, afterSmallest 300, largest 4000 and beforeLargest 3990 give
         // rangeBias 300. That exceeds 80, so the inner range is used.
         nonDegenerate = true;
      } else {
         nonDegenerate = false;
      }

      // if afterSmallest and beforeLargest are swapped, reset them to the full range
      if ((smallest == beforeLargest) && (largest == afterSmallest)) {
         // nonDegenerate has already been decided from the values as they were before this reset.
         beforeLargest = largest;
         afterSmallest = smallest;
      }
   }

   /**
    * Unlike the single setters, this re-runs normalize().
    */
   public void setAfterAndBefore(int newAfterSmallest, int newBeforeLargest) {
      this.afterSmallest = newAfterSmallest;
      this.beforeLargest = newBeforeLargest;

      normalize();
   }

   public int getSmallest() {
      return smallest;
   }

   public void setSmallest(int smallest) {
      this.smallest = smallest;
   }

   public int getLargest() {
      return largest;
   }

   public void setLargest(int largest) {
      this.largest = largest;
   }

   /**
    * Returns true if both objects represent the same range.
    * 
    * @param otherPixelRange the object to compare with
    */
   public boolean sameRangeAs(PixelRange otherPixelRange) {
      // nonDegenerate is not compared.
      return (otherPixelRange != null) && (otherPixelRange.largest == largest) && (otherPixelRange.smallest == smallest)
         && (otherPixelRange.afterSmallest == afterSmallest) && (otherPixelRange.beforeLargest == beforeLargest);
   }

   /**
    * Readable description of all four range values.
    */
   @Override
   public String toString() {
      StringBuilder output = new StringBuilder();
      output.append("PixelRange - smallest: ").append(smallest).append(", largest: ").append(largest)
         .append("(afterSmallest: ").append(afterSmallest).append(", beforeLargest: ").append(beforeLargest)
         .append(")");
      return output.toString();
   }

   public int getAfterSmallest() {
      return afterSmallest;
   }

   public void setAfterSmallest(int afterSmallest) {
      this.afterSmallest = afterSmallest;
   }

   public int getBeforeLargest() {
      return beforeLargest;
   }

   public void setBeforeLargest(int beforeLargest) {
      this.beforeLargest = beforeLargest;
   }

   /**
    * Indicates if normalization found the inner range to differ from the full range by more than 2%.
    * 
    * @return true, if this range is not a degenerate range
    */
   public boolean isNonDegenerate() {
      return nonDegenerate;
   }

   public DicomWindow toWindow() {

      double center, width;

      if (nonDegenerate) {
         // Adding 1 counts both end values, e.g. afterSmallest 100 and beforeLargest 899 give
         // center 499.5 and width 800.
         center = (beforeLargest + afterSmallest) / 2.0;
         width = beforeLargest - afterSmallest + 1.0;
      } else {
         center = (largest + smallest) / 2.0;
         width = largest - smallest + 1.0;
      }

      return new DicomWindow(center, width);
   }

   /**
    * Creates a Dicom Window based on the pixel range values: smallest and largest EXCLUDING afterSmallest and
    * beforeLargest.
    */
   public DicomWindow toFullWindow() {

      // Always uses smallest and largest, whatever nonDegenerate says; e.g. 0 and 4095 give center
      // 2047.5 and width 4096.
      final double center = (largest + smallest) / 2.0;
      final double width = largest - smallest + 1.0;

      return new DicomWindow(center, width);
   }

   /**
    * The key consists of the four values concatenated with an underscore: smallest, afterSmallest, largest,
    * beforeLargest.
    */
   public String toKey() {

      final StringBuilder selectionKey = new StringBuilder();

      // fromString() reads this form back. Negative values survive because only '_' separates,
      // e.g. "-1024_-1000_3071_3000".
      selectionKey.append(smallest).append("_").append(afterSmallest).append("_").append(largest).append("_")
         .append(beforeLargest);

      return selectionKey.toString();
   }
}

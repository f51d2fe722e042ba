/*
 * Holds a display window as a center and width (doubles), with an optional name, four independent
 * flags and a set of attribute keys, and converts windows to and from a compact
 * "type_center_width" string. A width of zero or below marks the window invalid, and the
 * no-argument constructor starts in that state. Equality and hashing cover center, width, name and
 * the four flags but not the attributes. The copy paths differ: the copy constructor and clone()
 * carry over center, width and name only, while createCopy() also copies the attributes.
 */
package com.fenvonor.dicomTk.util;

import java.io.Serializable;
import java.util.HashSet;

public class DicomWindow implements Serializable {

   private static final long serialVersionUID = 2813837962990544260L;

   /**
    * Keys for the attribute set; WindowCalculator tags its series-based windows with
    * ATTR_DICOMWINDOW_FROM_SERIES.
    */
   public static final String ATTR_DICOMWINDOW_FROM_CAPTURE = "fromCapture";
   public static final String ATTR_DICOMWINDOW_FROM_SERIES = "fromSeries";

   private double width;
   private double center;

   private String explanation = null;

   private boolean isOffsetWindow = false;
   private boolean isWindowRange = false;
   private boolean isOptimalWindow = false;
   private boolean isUserPreset = false;

   /**
    * Marker keys added through setAttribute; a duplicate key is stored once, and the set takes no
    * part in equals, hashCode or toString.
    */
   private HashSet<Object> attributes = new HashSet<Object>();

   public DicomWindow() {
      // Width -1 makes isInvalid() true until a width above zero is set.
      this(-1, -1, null);
   }

   public DicomWindow(DicomWindow other) {
      // Flags and attributes of other are not carried over, so the new window starts with all
      // flags false and an empty attribute set.
      this(other.center, other.width, other.explanation);
   }

   public DicomWindow(double center, double width) {
      this.center = center;
      this.width = width;
   }

   public DicomWindow(double center, double width, String explanation) {
      this.center = center;
      this.width = width;
      this.explanation = explanation;
   }

   public double getWidth() {
      return width;
   }

   public void setWidth(double width) {
      this.width = width;
   }

   public String getExplanation() {
      return explanation;
   }

   public void setExplanation(String explanation) {
      this.explanation = explanation;
   }

   public boolean isOffsetWindow() {
      return isOffsetWindow;
   }

   public void setOffsetWindow(boolean isOffset) {
      this.isOffsetWindow = isOffset;
   }

   public boolean isUserPreset() {
      return isUserPreset;
   }

   public void setUserPreset(boolean isUserPreset) {
      this.isUserPreset = isUserPreset;
   }

   public boolean isWindowRange() {
      return isWindowRange;
   }

   public void setWindowRange(boolean isOffsetWindowRange) {
      this.isWindowRange = isOffsetWindowRange;
   }

   public boolean isOptimalWindow() {
      return isOptimalWindow;
   }

   public void setOptimalWindow(boolean isOptimalWindow) {
      this.isOptimalWindow = isOptimalWindow;
   }

   public double getCenter() {
      return center;
   }

   /**
    * Truncates toward zero: 40.7 gives 40, and -40.7 gives -40.
    */
   public int getCenterAsInt() {
      return (int)center;
   }

   public int getWidthAsInt() {
      return (int)width;
   }

   public void setInvalid() {
      width = -1;
   }

   public boolean isInvalid() {
      // Zero counts as invalid too, so a window built with width 0 reports invalid.
      return width <= 0;
   }

   public void setCenter(double center) {
      this.center = center;
   }

   @Override
   public String toString() {
      if (explanation == null) {
         return "width/center : " + width + "/" + center + " isOffsetWindow:" + isOffsetWindow + " isOptimalWindow:"
            + isOptimalWindow + " isUserPreset:" + isUserPreset + " isWindowRange:" + isWindowRange;
      } else {
         return "Name: " + explanation + "; width/center: " + width + "/" + center + " isOffsetWindow:" + isOffsetWindow
            + " isOptimalWindow:" + isOptimalWindow + " isUserPreset:" + isUserPreset + " isWindowRange:"
            + isWindowRange;
      }
   }

   @Override
   public int hashCode() {
      final int prime = 31;
      int result = 1;
      long temp;
      // Bit patterns are used here as in equals, so 0.0 and -0.0 give different hashes and NaN
      // matches NaN.
      temp = Double.doubleToLongBits(center);
      result = prime * result + (int) (temp ^ (temp >>> 32));
      result = prime * result + ((explanation == null) ? 0 : explanation.hashCode());
      result = prime * result + (isOffsetWindow ? 1231 : 1237);
      result = prime * result + (isOptimalWindow ? 1231 : 1237);
      result = prime * result + (isUserPreset ? 1231 : 1237);
      result = prime * result + (isWindowRange ? 1231 : 1237);
      temp = Double.doubleToLongBits(width);
      result = prime * result + (int) (temp ^ (temp >>> 32));
      return result;
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj)
         return true;
      if (obj == null)
         return false;
      if (getClass() != obj.getClass())
         return false;
      DicomWindow other = (DicomWindow) obj;
      if (Double.doubleToLongBits(center) != Double.doubleToLongBits(other.center))
         return false;
      if (explanation == null) {
         if (other.explanation != null)
            return false;
      } else if (!explanation.equals(other.explanation))
         return false;
      if (isOffsetWindow != other.isOffsetWindow)
         return false;
      if (isOptimalWindow != other.isOptimalWindow)
         return false;
      if (isUserPreset != other.isUserPreset)
         return false;
      if (isWindowRange != other.isWindowRange)
         return false;
      if (Double.doubleToLongBits(width) != Double.doubleToLongBits(other.width))
         return false;
      return true;
   }

   @Override
   public Object clone() {
      // Flags and attributes are not copied, so the result does not equal this window when any
      // flag is set.
      return new DicomWindow(center, width, explanation);
   }

   public DicomWindow createCopy() {
      DicomWindow copy = new DicomWindow(center, width, explanation);
      copy.attributes = new HashSet<Object>(attributes);
      return copy;
   }

   /**
    * Encodes only the type, center and width of this window as "type_center_width".
    * 
    * @param type The window type for this window
    */
   public final String createString_(String type) {
      // Center and width are truncated to int: type "W", center 40.6 and width 400.9 give
      // "W_40_400".
      StringBuilder sb = new StringBuilder();
      sb.append(type).append("_");
      sb.append((int) center).append("_");
      sb.append((int) width);
      return sb.toString();
   }

   public static final DicomWindow createFromString_(String str) throws IllegalArgumentException {

      if (str != null && str.length() >= 3) {
         // The type before the first underscore is skipped and discarded; with no underscore at
         // all, indexOf gives -1 and parsing starts at index 0.
         int start = str.indexOf('_') + 1;

         int indexOf_ = str.indexOf('_', start);

         // A second underscore is required: "40_400" has none after index 3 and is rejected, while
         // "W_40_400" yields center 40 and width 400, with no name and all flags false.
         if (indexOf_ == -1) {
            throw new IllegalArgumentException("Invalid Data for String " + str);
         }

         // Non-numeric parts throw NumberFormatException, a subclass of IllegalArgumentException,
         // so callers see one exception type.
         return new DicomWindow(Integer.parseInt(str.substring(start, indexOf_)),
            Integer.parseInt(str.substring(indexOf_ + 1, str.length())));
      }

      throw new IllegalArgumentException("Invalid Data for String " + str);
   }

   public void setAttribute(Object key) {
      attributes.add(key);
   }

   public boolean hasAttribute(Object key) {
      return attributes.contains(key);
   }

   public void clearAttributes() {
      attributes.clear();
   }
}

package com.fenvonor.dicomTk.util;

import java.io.Serializable;
import java.util.HashSet;

/**
 * Encapsulation of Dicom Widows and functionality around them.
 */
public class DicomWindow implements Serializable {
  /**
   * Special window atribute.
   */
  public static final String ATTR_DICOMWINDOW_FROM_CAPTURE = "fromCapture";

  /**
   * Changing this value makes previously serialized DicomWindow instances fail to deserialize.
   */
  private static final long serialVersionUID = 2813837962990544260L;
  private String explanation = null;
  private double center;
  private double width;
  private boolean isOffsetWindow = false;
  private boolean isWindowRange = false;
  private boolean isOptimalWindow = false;
  private boolean isUserPreset = false;
  /**
   * Attributes take no part in equals or hashCode. Windows made by the copy constructor, clone or
   * createCopy start with an empty set and all flags false.
   */
  private HashSet attributes = new HashSet();

  /**
   * Default Constructor creating an invalid window.
   */
  public DicomWindow() {
    // A width of -1 makes isInvalid return true.
    this(-1, -1, null);
  }

  /**
   * Copy Constructor.
   * 
   * @param src the source window.
   */
  public DicomWindow(DicomWindow src) {
    // Only center, width and explanation are carried over. The flags and attributes of src are
    // not.
    this(src.center, src.width, src.explanation);
  }

  /**
   * Standard Constructor using a width and a center.
   * 
   * @param windowCenter the window center
   * @param windowWidth the windows width
   */
  public DicomWindow(double windowCenter, double windowWidth) {
    center = windowCenter;
    width = windowWidth;
    explanation = null;
  }

  /**
   * 
   * @param windowCenter The center of the dicom window.
   * @param windowWidth The width of the dicom window.
   * @param anExplanation an optional explanation.
   */
  public DicomWindow(double windowCenter, double windowWidth, String anExplanation) {
    center = windowCenter;
    width = windowWidth;
    explanation = anExplanation;
  }

  /**
   * Get the width of this DICOMWindow.
   * 
   * @return the width.
   */
  public double getWidth() {
    return width;
  }

  /**
   * Set the width of this DICOMWindow.
   * 
   * @param wid the width.
   */
  public void setWidth(double wid) {
    width = wid;
  }

  /**
   * Getter for a comment or an explained selector string.
   * 
   * @return comment or explanation.
   */
  public String getExplanation() {
    return explanation;
  }

  /**
   * Set the comment or explained selector string.
   * 
   * @param anExplanation comment or explanation.
   */
  public void setExplanation(String anExplanation) {
    explanation = anExplanation;
  }

  /**
   * True if this window was an Offset-window.
   * 
   * @return true if this window was an Offset-window.
   */
  public boolean isOffsetWindow() {
    return isOffsetWindow;
  }

  /**
   * Declare this window to be an Offset Window
   * 
   * @param aIsOffsetWindow the new value.
   */
  public void setOffsetWindow(boolean aIsOffsetWindow) {
    isOffsetWindow = aIsOffsetWindow;
  }

  /**
   * @return If true, this window has been declared a user preset.
   */
  public boolean isUserPreset() {
    return isUserPreset;
  }

  /**
   * Sets the userPreset property.
   * 
   * @param aIsUserPreset - the new value
   */
  public void setUserPreset(boolean aIsUserPreset) {
    isUserPreset = aIsUserPreset;
  }

  /**
   * @return true if this window has been declared a window range.
   */
  public boolean isWindowRange() {
    return isWindowRange;
  }

  /**
   * Sets the windowRange property.
   */
  public void setWindowRange(boolean aIsWindowRange) {
    isWindowRange = aIsWindowRange;
  }

  /**
   * @return true if this window is to be defined as optimal window.
   */
  public boolean isOptimalWindow() {
    return this.isOptimalWindow;
  }

  /**
   * Sets the optimalWindow property.
   * 
   * @param aIsOptimalWindow - the new value
   */
  public void setOptimalWindow(boolean aIsOptimalWindow) {
    this.isOptimalWindow = aIsOptimalWindow;
  }

  /**
   * Get the center of this DICOMWindow.
   * 
   * @return the center.
   */
  public double getCenter() {
    return center;
  }

  /**
   * Get the center of this DICOMWindow, truncated to an int.
   * 
   * @return the center.
   */
  public int getCenterAsInt() {
    // The cast truncates toward zero, so 40.7 gives 40 and -40.7 gives -40.
    return (int) center;
  }

  /**
   * Get the width of this DICOMWindow, truncated to an int.
   * 
   * @return the width.
   */
  public int getWidthAsInt() {
    return (int) width;
  }

  /**
   * Marks this DICOMWindow as invalid by setting its width to -1.
   */
  public void setInvalid() {
    width = -1;
  }

  /**
   * Check if this DICOMWindow is invalid.
   * 
   * @return true if the width is invalid, false otherwise.
   */
  public boolean isInvalid() {
    // Any width of zero or below counts as invalid, not only the -1 set by setInvalid.
    return (width <= 0);
  }

  /**
   * Set the center of this DICOMWindow.
   * 
   * @param ctr the center.
   */
  public void setCenter(double ctr) {
    center = ctr;
  }

  /*
   * @see java.lang.Object#toString()
   */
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

  /* (non-Javadoc)
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    // Uses exactly the fields compared in equals, so equal windows hash alike. Keep both methods
    // in step when adding a field.
    final int prime = 31;
    int result = 1;
    long temp;
    temp = Double.doubleToLongBits(center);
    result = prime * result + (int) (temp ^ (temp >>> 32));
    result = prime * result + ((explanation == null) ? 0 : explanation.hashCode());
    // 1231 and 1237 are the values Boolean.hashCode returns for true and false.
    result = prime * result + (isOffsetWindow ? 1231 : 1237);
    result = prime * result + (isOptimalWindow ? 1231 : 1237);
    result = prime * result + (isUserPreset ? 1231 : 1237);
    result = prime * result + (isWindowRange ? 1231 : 1237);
    temp = Double.doubleToLongBits(width);
    result = prime * result + (int) (temp ^ (temp >>> 32));
    return result;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    // getClass rather than instanceof, so a subclass instance never equals a plain DicomWindow.
    if (this.getClass() != obj.getClass()) {
      return false;
    }
    DicomWindow other = (DicomWindow) obj;
    // Comparing bit patterns makes NaN equal to NaN and 0.0 differ from -0.0, which matches the
    // doubleToLongBits folding in hashCode.
    if (Double.doubleToLongBits(center) != Double.doubleToLongBits(other.center)) {
      return false;
    }
    if (explanation == null) {
      if (other.explanation != null) {
        return false;
      }
    } else if (!explanation.equals(other.explanation)) {
      return false;
    }
    if (isOffsetWindow != other.isOffsetWindow) {
      return false;
    }
    if (isOptimalWindow != other.isOptimalWindow) {
      return false;
    }
    if (isUserPreset != other.isUserPreset) {
      return false;
    }
    if (isWindowRange != other.isWindowRange) {
      return false;
    }
    if (Double.doubleToLongBits(width) != Double.doubleToLongBits(other.width)) {
      return false;
    }
    return true;
  }

  /**
   * Creates a new window with the same center, width and explanation.
   * 
   * @see java.lang.Object#clone()
   */
  @Override
  public Object clone() {
    // Built through the constructor instead of super.clone, so it does not need Cloneable. The
    // copy has no flags and no attributes.
    return new DicomWindow(center, width, explanation);
  }

  /**
   * NonCloningClone is a clone that performs construction-directly instead of
   * relying on the cloning mechanisms of java.lang.Object.
   * 
   * @return a new DicomWindow with the same values as this object.
   */
  public DicomWindow createCopy() {
    return new DicomWindow(center, width, explanation);
  }

  /**
   * Creates a String representing this window objects values. This could be
   * the key in a Hashtable to get this window as an object again. The format
   * is prefix_center(as integer)_width(as integer)
   * 
   * @param aPrefix the leading part of the string.
   * 
   * @return a String representing this window objects values
   */
  public final String createString_(String aPrefix) {
    // Both values are truncated: prefix "W", center 40.6 and width 400 give "W_40_400". A round
    // trip through createFromString_ loses fractions, flags and explanation.
    return aPrefix + "_" + ((int) center) + "_" + ((int) width);
  }

  /**
   * Creates a window from a String of the format
   * prefix_center(as integer)_width(as integer).
   * 
   * @throws IllegalArgumentException if creation failed due to invalid data
   */
  public static final DicomWindow createFromString_(String aDicomWindowString) throws IllegalArgumentException {
    // The length check only rejects trivially short input. Malformed strings that pass it are
    // caught by the separator search or by parseInt below.
    if (aDicomWindowString == null || aDicomWindowString.length() < 3) {
      throw new IllegalArgumentException("Invalid Data for String " + aDicomWindowString);
    }
    // With no '_' at all, indexOf gives -1, so first becomes 0 and last stays -1, which throws
    // below.
    int first = aDicomWindowString.indexOf('_') + 1;
    // The center is read between the first and second '_', so the prefix must not contain '_'.
    // "W_40_400" gives first 2 and last 4.
    int last = aDicomWindowString.indexOf('_', first);
    if (last == -1) {
      throw new IllegalArgumentException("Invalid Data for String " + aDicomWindowString);
    }
    // parseInt throws NumberFormatException, a subclass of IllegalArgumentException, for
    // non-integer parts such as "40.5". A negative part like "-600" parses.
    return new DicomWindow(Integer.parseInt(aDicomWindowString.substring(first, last)), Integer.parseInt(aDicomWindowString
        .substring(last + 1, aDicomWindowString.length())));
  }

  /**
   * Sets an attribute to this window.
   * 
   * @param attributeString string referring to an attribute.
   */
  public void setAttribute(Object attributeString) {
    // Set semantics: adding an attribute that is already present, by equals, has no effect.
    attributes.add(attributeString);
  }

  /**
   * Checks if this window has been given a special attribute string.
   * 
   * @param attributeString string referring to an attribute.
   * 
   * @return true if it had been set.
   */
  public boolean hasAttribute(Object attributeString) {
    return attributes.contains(attributeString);
  }

  /**
   * Clears all attributes of this window.
   */
  public void clearAttributes() {
    attributes.clear();
  }

}

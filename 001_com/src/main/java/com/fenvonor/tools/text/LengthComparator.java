package com.fenvonor.tools.text;

import java.util.Comparator;

/**
 * Provides a Comparator for ascending and descending sorting of objects by their String representation length.
 * 
 */
public class LengthComparator implements Comparator {
  private boolean asc = true;

  /**
   * Creates a new comparator with ascending order.
   */
  public LengthComparator() {
  }

  /**
   * Creates a new comparator object with the specified sorting order.
   * 
   * @param asc
   *          <tt>true</tt> for ascending order <tt>false</tt> for descending order
   */
  public LengthComparator(boolean asc) {
    this.asc = asc;
  }

  /**
   * Compares two objects based on the length of their String value and returns the length difference.
   * 
   * @param o1
   *          the first object
   * @param o2
   *          the second object
   * 
   * @return a negative integer, a zero, or a positive integer as the first String value is shorter than, equal in
   *         length to, or longer than the second.
   */
  @Override
  public int compare(Object o1, Object o2) {
    if (asc) {
      return String.valueOf(o1).length() - String.valueOf(o2).length();
    } else {
      return String.valueOf(o2).length() - String.valueOf(o1).length();
    }
  } // compare
} // class LengthComparator

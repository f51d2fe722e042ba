package com.fenvonor.tools.text;

import java.util.Comparator;

/**
 * Provides a Comparator for ascending and descending sorting of objects by their String representation. Case of
 * characters is ignored.
 */
public class IgnoreCaseComparator implements Comparator<Object> {
  private boolean asc = true;

  /**
   * Creates a new (case-insensitive) comparator with ascending order.
   */
  public IgnoreCaseComparator() {
  }

  /**
   * Creates a new (case-insensitive) comparator with the specified sorting order.
   * 
   * @param asc
   *          <tt>true</tt> for ascending order <tt>false</tt> for descending order
   */
  public IgnoreCaseComparator(boolean asc) {
    this.asc = asc;
  }

  /**
   * Compares two objects using their String value and returns their ignore case lexicographic difference.
   * 
   * @param o1
   *          the first object
   * @param o2
   *          the second object
   * 
   * @return a negative integer, a zero, or a positive integer as the first String value is less than equal to, or
   *         greater than the second.
   */
  @Override
  public int compare(Object o1, Object o2) {
    if (asc) {
      return String.valueOf(o1).compareToIgnoreCase(String.valueOf(o2));
    } else {
      return String.valueOf(o2).compareToIgnoreCase(String.valueOf(o1));
    }
  } // compare
} // class IgnoreCaseComparator

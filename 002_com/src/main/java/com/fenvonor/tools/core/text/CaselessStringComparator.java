package com.fenvonor.tools.core.text;

import java.util.Comparator;

public class CaselessStringComparator implements Comparator<Object> {
  
  private boolean asc = true;
  
  public CaselessStringComparator() {
  }
  
  public CaselessStringComparator(boolean asc) {
    this.asc = asc;
  }
  
  /**
   * Compares objects of type String:<br/>
   * Allows sorting in ascending order.
   * compare(Object o1, Object o2) - ascending order<br/>
   * compare(Object o2, Object o1) - descending order<br/>
   * Sort is not case sensitive.
   * @param o1
   *       -  Object of type String
   * @param o2
   *      -   Object of type String
   * @return
   *      -   returns values as defined by String.compareToIgnoreCase(String) method
   *         otherwise String representations of Objects are compared.
   *         
   */
  @Override
  public int compare(Object o1, Object o2) {
    if (asc) {
      return String.valueOf(o1).compareToIgnoreCase(String.valueOf(o2));

    }
    return String.valueOf(o2).compareToIgnoreCase(String.valueOf(o1));
  }
}

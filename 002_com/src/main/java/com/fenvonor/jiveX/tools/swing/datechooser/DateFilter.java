package com.fenvonor.jiveX.tools.swing.datechooser;

import java.util.Calendar;

/**
 * 
 * Filters allow to customize which dates are selectable by the user. For example dates which are in
 * the past might be forbidden to be selected even tough they can be displayed in the
 * {@link DateModel} over which the user can navigate.
 * 
 */
public interface DateFilter {
  /**
   * Checks if the date represented by the provided calendar should be selectable by the user.
   * 
   * @param date
   *          the Calendar representing the date to be tested
   * @return <code>true</code> to indicate that the date can be selected,
   *         <code>false</code> if not
   */
  
  boolean isDateValid(Calendar date);

  /**
   * 
   * @return Calendar which represents the smallest date which can be selected.
   */
  
  Calendar getMinDate();

  /**
   * 
   * @return Calendar which represents the largest date which can be selected.
   */
  
  Calendar getMaxDate();
}

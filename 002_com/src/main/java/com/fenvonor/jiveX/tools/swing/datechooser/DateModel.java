package com.fenvonor.jiveX.tools.swing.datechooser;

import java.text.DateFormat;
import java.util.Calendar;

/**
 * The dates a DateChooserPanel offers and the format its dates are shown in. Listeners hear of
 * changes of the valid range.
 */
public interface DateModel {

  boolean isValidDate(Calendar date);

  DateFormat getDateFormat();

  void setDateFormat(DateFormat format);

  void addDateModelListener(DateModelListener listener);

  void removeDateModelListener(DateModelListener listener);
}

/*
 * Holds one selected Date, or null, and tells its DateSelectionListeners, kept in an
 * EventListenerList, each time the value really changes. DateChooserPanel writes to it and reads
 * it back to mark a day.
 */
package com.fenvonor.jiveX.tools.swing.datechooser;

import java.util.Date;

import javax.swing.event.EventListenerList;

/**
 * The selected date of a DateChooserPanel (null for none). Listeners hear of every change.
 */
public class DateSelectionModel {

  private final EventListenerList listeners = new EventListenerList();

  private Date selectedDate;

  public Date getSelectedDate() {
    return selectedDate;
  }

  public void setSelectedDate(Date date) {
    // Equal dates, or null twice, return early, so listeners hear only real changes. Date.equals
    // compares instants, so the same day at another time still counts as a change.
    if (date == null ? selectedDate == null : date.equals(selectedDate)) {
      return;
    }
    selectedDate = date;
    DateSelectionEvent event = new DateSelectionEvent(this);
    for (DateSelectionListener listener : listeners.getListeners(DateSelectionListener.class)) {
      listener.valueChanged(event);
    }
  }

  public void addDateSelectionListener(DateSelectionListener listener) {
    listeners.add(DateSelectionListener.class, listener);
  }

  public void removeDateSelectionListener(DateSelectionListener listener) {
    listeners.remove(DateSelectionListener.class, listener);
  }
}

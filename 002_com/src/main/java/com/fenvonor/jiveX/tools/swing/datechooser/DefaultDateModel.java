/*
 * Judges a date valid by comparing whole-day keys against an optional lower and upper limit, and
 * tells its DateModelListeners of every new limit. The date format is only stored and fires no
 * event.
 */
package com.fenvonor.jiveX.tools.swing.datechooser;

import java.text.DateFormat;
import java.util.Calendar;

import javax.swing.event.EventListenerList;

/**
 * Date model with an optional earliest and latest date (whole days). Without limits every date is
 * valid.
 */
public class DefaultDateModel implements DateModel {

  private final EventListenerList listeners = new EventListenerList();

  private Calendar minDate;

  private Calendar maxDate;

  private DateFormat dateFormat = DateFormat.getDateInstance();

  public Calendar getMinDate() {
    return minDate;
  }

  public void setMinDate(Calendar minDate) {
    this.minDate = minDate;
    // Fires on every call, even when the same limit is set again, so a listening DateChooserPanel
    // rebuilds its grid each time.
    fireDateModelChanged(DateModelEvent.DATE_RANGE_CHANGED);
  }

  public Calendar getMaxDate() {
    return maxDate;
  }

  public void setMaxDate(Calendar maxDate) {
    this.maxDate = maxDate;
    fireDateModelChanged(DateModelEvent.DATE_RANGE_CHANGED);
  }

  /**
   * A null date is not valid. The limits count by day, so any time on the day of maxDate is valid.
   */
  @Override
  public boolean isValidDate(Calendar date) {
    if (date == null) {
      return false;
    }
    if (minDate != null && dayOf(date) < dayOf(minDate)) {
      return false;
    }
    return maxDate == null || dayOf(date) <= dayOf(maxDate);
  }

  /**
   * Year times 1000 plus day of year gives a key that orders like the dates themselves, since a
   * day of year never reaches 1000. For example, 2024 day 60 gives 2024060, which sorts before
   * 2025 day 1 at 2025001. Time of day is ignored.
   */
  private static long dayOf(Calendar calendar) {
    return calendar.get(Calendar.YEAR) * 1000L + calendar.get(Calendar.DAY_OF_YEAR);
  }

  @Override
  public DateFormat getDateFormat() {
    return dateFormat;
  }

  @Override
  public void setDateFormat(DateFormat dateFormat) {
    this.dateFormat = dateFormat;
  }

  @Override
  public void addDateModelListener(DateModelListener listener) {
    listeners.add(DateModelListener.class, listener);
  }

  @Override
  public void removeDateModelListener(DateModelListener listener) {
    listeners.remove(DateModelListener.class, listener);
  }

  protected void fireDateModelChanged(int type) {
    DateModelEvent event = new DateModelEvent(this, type);
    for (DateModelListener listener : listeners.getListeners(DateModelListener.class)) {
      listener.dateModelChanged(event);
    }
  }
}

/*
 * Keeps a low and a high threshold as fractions, exposes them as whole percents, and notifies
 * ChangeListeners when a value is set. The percent setters and setThresholds fire only when the
 * stored fraction actually changes. The package-private fraction setters fire on every call.
 */
package com.fenvonor.jiveX.viewer.features.cad.marker.config;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * Internal model for the threshold panel.
 */
public class ThresholdModel {

  private final EventListenerList listeners = new EventListenerList();
  /**
   * Created on the first notification and reused for every later one, since its only content is
   * this source.
   */
  private ChangeEvent changeEvent = null;

  private double lowThreshold = 0.33;
  private double highThreshold = 0.67;

  double getLowThreshold() {
    return lowThreshold;
  }

  void setLowThreshold(double lowThreshold) {
    this.lowThreshold = lowThreshold;
    fireStateChanged();
  }

  double getHighThreshold() {
    return highThreshold;
  }

  void setHighThreshold(double highThreshold) {
    this.highThreshold = highThreshold;
    fireStateChanged();
  }

  private void fireStateChanged() {
    Object[] listenerList = listeners.getListenerList();
    // EventListenerList stores class and listener pairs in one flat array. The loop therefore
    // steps by two from the end, so the listener added most recently is notified first.
    for (int i = listenerList.length - 2; i >= 0; i -= 2) {
      if (listenerList[i] == ChangeListener.class) {
        // Lazily create the event:
        if (changeEvent == null)
          changeEvent = new ChangeEvent(this);
        ((ChangeListener) listenerList[i + 1]).stateChanged(changeEvent);
      }
    }
  }

  public void addChangeListener(ChangeListener listener) {
    listeners.add(ChangeListener.class, listener);
  }

  public void removeChangeListener(ChangeListener listener) {
    listeners.remove(ChangeListener.class, listener);
  }

  public int getLowThresholdPercent() {
    // The cast truncates toward zero: a stored 0.339 yields 33.
    return (int) (lowThreshold * 100);
  }

  public void setLowThresholdPercent(int lowThreshold) {
    if (lowThreshold / 100.0 != this.lowThreshold) {
      this.lowThreshold = lowThreshold / 100.0;
      fireStateChanged();
    }
  }

  public int getHighThresholdPercent() {
    return (int) (highThreshold * 100);
  }

  public void setHighThresholdPercent(int highThreshold) {
    double c = highThreshold / 100.0;
    if (c != this.highThreshold) {
      this.highThreshold = c;
      fireStateChanged();
    }
  }

  public void setThresholds(int low, int high) {
    double lw = low / 100.0;
    double hg = high / 100.0;
    // Fires at most once for both values. For example, setThresholds(33, 67) on the defaults
    // divides to 0.33 and 0.67, which equal the stored values, so no event is sent.
    if (lw != this.lowThreshold || hg != this.highThreshold) {
      this.lowThreshold = lw;
      this.highThreshold = hg;
      fireStateChanged();
    }
  }
}

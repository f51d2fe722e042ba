package com.fenvonor.jiveX.tools.swing.cezannelf;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;

public class ThemeChangeRVEvent extends RVEvent<ThemeChangeRVEvent.ThemeChangeRVEventType> {
  public static enum ThemeChangeRVEventType implements RVEventType {
    BRIGHTNESS_CHANGED,
    CONTRAST_CHANGED;
  }

  /**
   * Create RVEvent as a signal that indicates brightness or contrast changes
   * 
   * @param eventType the kind of theme change
   */
  public ThemeChangeRVEvent(ThemeChangeRVEventType eventType) {
    super(RVEventGroup.General, eventType);
    // Creating the event sends it, so callers need no separate send.
    sendImmediately();
  }
}

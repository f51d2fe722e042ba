/*
 * Event type for brightness or contrast changes; the constructor files it under the General event
 * group and calls sendImmediately, so constructing one is the only step a caller takes.
 */
package com.fenvonor.jiveX.tools.swing.appearance;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;

/**
 * Informiert über Änderungen von Helligkeit oder Kontrast.
 */
public class AppearanceEvent
  extends RVEvent<AppearanceEvent.Type>
{
  public static enum Type
    implements RVEventType
  {
    BRIGHTNESS_CHANGED,
    CONTRAST_CHANGED;
  }
  
  public AppearanceEvent(AppearanceEvent.Type type)
  {
    super(RVEventGroup.General, type);
    
    sendImmediately();
  }
}

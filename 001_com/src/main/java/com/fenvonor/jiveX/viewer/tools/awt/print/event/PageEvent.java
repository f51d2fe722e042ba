/*
 * Carries the object whose page format, area or component changed. A null source is rejected.
 */
package com.fenvonor.jiveX.viewer.tools.awt.print.event;

import java.util.EventObject;

public class PageEvent
  extends EventObject
{
  public PageEvent(Object source)
  {
    super(source);
    if (source == null) {
      throw new IllegalArgumentException("source=null");
    }
  }
}

/*
 * Callbacks for page format, area and component changes, each receiving a PageEvent that names its
 * source.
 */
package com.fenvonor.jiveX.viewer.tools.awt.print.event;

import java.util.EventListener;

public abstract interface PageEventListener
  extends EventListener
{
  public abstract void onFormatChanged(PageEvent evt);
  
  public abstract void onAreaChanged(PageEvent evt);
  
  public abstract void onComponentChanged(PageEvent evt);
}

/*
 * Listens for changes to a page model. The constants are the change codes that PageModel passes to
 * onModelChanged.
 */
package com.fenvonor.jiveX.viewer.tools.awt.print.document;

public abstract interface ModelChangeListener
{
  public static final int CHANGE_BACKGROUND = 4;
  public static final int CHANGE_AREA = 5;
  public static final int CHANGE_FORMAT = 6;
  public static final int CHANGE_COMPONENT = 7;
  public static final int CHANGE_HEADER = 8;
  public static final int CHANGE_FOOTER = 9;
  
  public abstract void onModelChanged(int paramInt);
}

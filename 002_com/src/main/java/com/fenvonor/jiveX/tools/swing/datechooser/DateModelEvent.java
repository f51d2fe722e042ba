package com.fenvonor.jiveX.tools.swing.datechooser;

import java.util.EventObject;

/**
 * {@link EventObject} which is fired by from a {@link DateModel} to notify 
 * {@link DateModelListener}s.
 * 
 * The type tells which kind of change in the underlying 
 * {@link DateModel} took place.
 * 
 */
public class DateModelEvent extends EventObject {
  
  /**
   * Values for getType. An event built with the one-argument constructor has type 0, which equals
   * INVALID_DATE_CHANGED.
   */
  public static final int INVALID_DATE_CHANGED = 0;
  public static final int DATE_FILTER_CHANGED = 1;
  public static final int DATE_RANGE_CHANGED = 2;
         
  private int _type;
  
  public DateModelEvent(Object source) {
    super(source);
  }
  
  public DateModelEvent(Object source, int type) {
    super(source);
    _type = type;
  }

  public int getType(){
    return _type;
  }
  
  public void setType(int type) {
    _type = type;
  }
}

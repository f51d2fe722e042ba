package com.fenvonor.jiveX.tools.swing.views;

import javax.swing.JScrollBar;

/**
 * Scroll bar that can also be read and set with values mirrored within its range.
 */
public class VisusInvertedScrollBar extends JScrollBar {

  public VisusInvertedScrollBar(int orientation) {
    super(orientation);
  }
  
  public int getInvertedValue(){
    return calcInvert( getMaximum() - getVisibleAmount(), getMinimum(), getValue() );
  }

  public void setInvertedValue(int value){
    setValue( calcInvert( getMaximum() - getVisibleAmount(), getMinimum(), value ) );
  }

  public void setInvertedValues(int val, int ext, int min, int max){
    setValues( calcInvert( max - ext, min, val ), ext, min, max);
  }
  
  /**
   * Mirrors val within the range. With min 0 and max 100, val 30 gives 70, and applying it twice
   * returns val. Callers pass max - extent as max, the highest value the scroll bar takes.
   */
  public int calcInvert(int max, int min, int val){
    return max + min - val;
  } 
  
}

/*
 * PERCENT_LAYOUT event carrying an index and a percent value, both stored unchecked. No layout is
 * passed up, so getLayout returns null.
 */
package com.fenvonor.jiveX.viewer.components.layoutevent;

public class PercentLayoutEvent extends LayoutEvent {

  private int index;
  private float percent;

  public PercentLayoutEvent(int index, float percent) {
    super(LayoutEventType.PERCENT_LAYOUT);
    this.index = index;
    this.percent = percent;
  }

  public int getIndex() {
    return index;
  }

  public float getPercent() {
    return percent;
  }
}

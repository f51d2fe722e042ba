package com.fenvonor.jiveX.tools.events.types;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;

/**
 * Sent in the StudyManager group and not marked to be sent immediately, so EventDispatcher routes
 * it through the queued dispatcher.
 */
public class MultimonitorLayoutEvent extends RVEvent<MultimonitorLayoutEvent.MultimonitorLayoutEventType> {
  
  /**
   * Indicates whether multimonitor layout is enabled or not.
   */
  private boolean enabled = false;
  
  /**
   * Set the value for 'enabled'. The initial value is 'false'.
   * 
   * @param enabled
   *          the enabled to set
   */
  public void setEnabled(boolean enabled) {
    // Must be set before the event is sent. Listeners otherwise read false.
    this.enabled = enabled;
  }
  
  public MultimonitorLayoutEvent(
    MultimonitorLayoutEventType framesLayoutEventType) {
    super(RVEventGroup.StudyManager, framesLayoutEventType);
  }

  /**
   * 
   * @return whether framesLayout is enabled
   */
  public boolean isEnabled() {
    return enabled;
  }

  /**
   * 
   * All type of {@link MultimonitorLayoutEvent}.
   *
   */
  public static enum MultimonitorLayoutEventType implements RVEventType{
    
    CHANGE_MULTIMONITOR_LAYOUT;

  }

}

/*
 * Base event that carries a series-matrix event type and an activation state, always in the
 * General group and marked for immediate sending; SeriesMatrixButtonListener reads both to toggle
 * its callback.
 */
package com.fenvonor.jiveX.tools.events.types;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.SeriesMatrixButtonListener.ActivationState;
import com.fenvonor.jiveX.tools.events.SeriesMatrixButtonListener.SeriesMatrixEventType;

/**
 * Abstract Class for a ButtonStateEvent.
 */
public abstract class ButtonStateEvent extends RVEvent<SeriesMatrixEventType>{
  private ActivationState state;

  /**
   * Constructor.
   * @param seriesMatrixEventType
   * @param state
   */
  public ButtonStateEvent(SeriesMatrixEventType seriesMatrixEventType, 
    ActivationState state) {
    super(RVEventGroup.General, seriesMatrixEventType);
    
    // The state goes through the public setter, so it can still be changed after construction,
    // before the event is dispatched.
    setState(state);
    
    sendImmediately();
  }
  
  public ActivationState getState() {
    return state;
  }
  
  public void setState(ActivationState state) {
    this.state = state;
  }
}

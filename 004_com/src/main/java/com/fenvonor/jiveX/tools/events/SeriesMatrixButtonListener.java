/*
 * Bridges button state events to a BooleanCallback: bound to one event type, it reacts only to
 * ButtonStateEvent instances of that type and passes their activation state on to the callback as
 * true or false.
 */
package com.fenvonor.jiveX.tools.events;

import com.fenvonor.jiveX.general.data.event.rv.RVEventType;
import com.fenvonor.jiveX.tools.BooleanCallback;
import com.fenvonor.jiveX.tools.events.types.ButtonStateEvent;

import java.beans.PropertyChangeEvent;

/**
 * Helper class to enable and disable a {@link BooleanCallback} when receiving a 
 * {@link ButtonStateEvent}.
 */
public class SeriesMatrixButtonListener implements NamedPropertyListener {
  
  public enum SeriesMatrixEventType implements RVEventType {
    TOGGLE_IMAGE_MATRIX,
    TOGGLE_SERIES_MATRIX,
    TOGGLE_SERIES_GENERATOR
  } 
  
  public enum ActivationState {
    ACTIVATE,
    DEACTIVATE
  }
  
  private SeriesMatrixEventType eventType; 
  private BooleanCallback button;
  
  /**
   * Constructor.
   * @param seriesMatrixEventType
   * @param button
   */
  public SeriesMatrixButtonListener(SeriesMatrixEventType seriesMatrixEventType, 
    BooleanCallback button) {
    this.eventType = seriesMatrixEventType;
    this.button = button;
  }
  
  /**
   * Called if an event was sent
   */
  @Override
  public void propertyChange(PropertyChangeEvent event) {
    if (event instanceof ButtonStateEvent) {
      ButtonStateEvent buttonEvent = (ButtonStateEvent)event;
      
      // Events of other series-matrix types are ignored, so several listeners can share one group,
      // each bound to its own type.
      if (buttonEvent.getType() == eventType) {
        // A null state matches neither branch and leaves the callback untouched.
        if (buttonEvent.getState() == ActivationState.DEACTIVATE) {
          button.onToggle(false);
        }
        else if (buttonEvent.getState() == ActivationState.ACTIVATE) {
          button.onToggle(true);
        }
      }
    }
  }

  /**
   * Every instance reports the same name, whatever its event type or callback.
   */
  @Override
  public String getName() {
    return "SeriesMatrixButton";
  }
}

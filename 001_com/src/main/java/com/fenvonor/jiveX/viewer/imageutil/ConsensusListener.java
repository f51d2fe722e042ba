/*
 * Tracks whether an online consensus conference is active by watching ViewerBeanEvents of the
 * conference-changed type and storing their Boolean return value; ConsensusEventRouter reads it
 * through isConsensus to choose between direct dispatch and queuing.
 */
package com.fenvonor.jiveX.viewer.imageutil;

import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.viewer.ViewerBeanEvent;

import java.beans.PropertyChangeEvent;

public class ConsensusListener implements NamedPropertyListener {

  private boolean consensus = false;
  public static final String NAME = "MassRVEventManagerListener";

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    if (evt instanceof ViewerBeanEvent) {
      ViewerBeanEvent e = (ViewerBeanEvent) evt;
      // Events of any other type, or with no return value, leave the flag unchanged.
      if ((e.getType() != null
          && e.getType().equals(ViewerBeanEvent.EventType.ONLINE_CONSENSUS_CONFERENCE_CHANGED))
          && e.getReturnValue() != null) {
        consensus = (boolean) e.getReturnValue();
      }
    }
  }

  @Override
  public String getName() {
    return NAME;
  }

  public boolean isConsensus() {
    return consensus;
  }
}

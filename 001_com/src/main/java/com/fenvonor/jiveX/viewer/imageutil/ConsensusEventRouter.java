package com.fenvonor.jiveX.viewer.imageutil;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;

import java.util.Arrays;

/**
 * Static event router for switching between routing methods depending on consensus state. After
 * registering a ConsensusListener, events are queued in {@link RVEventQueue} while the consensus
 * is active, instead of being dispatched directly through {@link EventRegistry}.
 */
public class ConsensusEventRouter {

  private static ConsensusListener l = null;

  private ConsensusEventRouter() {
    // Avoid instantiation
  }

  public static void registerConsensusListener() {
    // Registers at most one ConsensusListener in this group. If one is already registered, l is
    // left as it was.
    if (Arrays.stream(EventRegistry.getListeners(RVEventGroup.ONLINE_CONSENSUS))
        .noneMatch(s -> s instanceof ConsensusListener)) {
      l = new ConsensusListener();
      EventRegistry.register(RVEventGroup.ONLINE_CONSENSUS, l);
    }
  }

  public static void dispatch(RVEvent<?> event) {

    // Events go straight to EventRegistry when no listener is held or no consensus is active.
    // Otherwise they go through the delayed queue.
    if (l == null || !l.isConsensus()) {
      EventRegistry.dispatch(event);
    } else {
      RVEventQueue.enqueue(event);
    }
  }
}

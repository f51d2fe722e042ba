package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.jiveX.viewer.components.hanging.sorting.PriorityComparator;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

/**
 * ensure all protocols have a priority set
 */
public class HangingProtocolPriorities {

  private static final Logger logger = LoggerFactory.getInstance("com.fenvonor.jiveX.viewer.components.hanging");

  /**
   * calculate priorities for all hanging protocols if at least one has no priority set <br> <b>side effects:</b><br> calls {@link
   * #assignPriorities(List)} for every hanging protocol list that contains at least one protocol with unassigned prio, which
   * sorts and assigns the prios to <i>all</i> hanging protocols
   *
   * @param protocolList
   */
  public static boolean assignPrioritiesIfMissing(
          HangingProtocolList protocolList) {
    final Vector protocols = protocolList.getProtocols();
    boolean assign = false;
    for (Object protocol1 : protocols) {
      HangingProtocol protocol = (HangingProtocol) protocol1;
      // Integer.MAX_VALUE marks an unassigned priority. A single such protocol causes every
      // protocol to be renumbered, replacing existing priorities.
      if (protocol.getPriorityIndex() == Integer.MAX_VALUE) {
        assign = true;
        break;
      }
    }
    if (assign) {
      sortAndAssign(protocols);
    }
    return assign;
  }

  private static void sortAndAssign(final List<HangingProtocol> protocols) {
    // Sorts the Vector returned by getProtocols in place, so its order changes too.
    Collections.sort(protocols, new PriorityComparator(false));
    assignPriorities(protocols);
  }

  public static void assignPriorities(final List<HangingProtocol> protocols) {
    for (int i = 0; i < protocols.size(); i++) {
      // The first element gets the highest value. Example with 4 protocols: 3, 2, 1, 0. An empty
      // list is left as it is.
      protocols.get(i).setPriorityIndex(protocols.size() - (1 + i)); // inverse order
      if (logger.debugIsEnabled()) {
        logger.debug("Created Priority " + (protocols.size() - (1 + i)) + " for HP: " + protocols.get(i).getAlias());
      }
    }
  }

}

package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.jiveX.viewer.components.hanging.comparator.StudyComparator;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

/**
 * Utility class for handling the hanging protocol priorities.
 */
public class HangingProtocolPriorities
{
    // Logger

    private static final Logger logger = LoggerFactory.getInstance("com.fenvonor.jiveX.viewer.components.hanging");

    /**
     * Check if any priority is not set and, if so, reassign all priorities
     * @param hpMgr the Hanging Protocol Manager
     * @return true if priorities have been updated
     */
    public static boolean resetPriorityIfNeeded(HangingProtocolList hpMgr)
    {
        Vector<HangingProtocol> hps = hpMgr.getProtocols();
        boolean needsUpdate = false;
        // A single unset priority is enough to renumber every protocol, not just the unset ones.
        for (HangingProtocol hp : hps) {
            // Integer.MAX_VALUE marks a priority that has not been set
            if (hp.getPriorityIndex()==Integer.MAX_VALUE) {
                needsUpdate = true;
                break;
            }
        }
        if (needsUpdate) {
            // The returned vector is sorted in place and then renumbered.
            sortByPriority(hps);
        }
        return needsUpdate;
    }

    /**
     * Sorts HangingProtocols by priority.
     * @param hpList the HangingProtocols to sort
     */
    private static void sortByPriority(List<HangingProtocol> hpList)
    {
        // StudyComparator with false decides the order, and priorities then follow that order.
        Collections.sort(hpList, new StudyComparator(false));
        assignPriorities(hpList);
    }

    /**
     * Assigns priorities to the given HangingProtocols.
     * @param hpList the HangingProtocols to assign sequential priorities
     */
    public static void assignPriorities(List<HangingProtocol> hpList)
    {
        for (int i = 0; i < hpList.size(); i++) {

            // the first HP gets the highest priority
            hpList.get(i).setPriorityIndex(hpList.size() - (1 + i));
            if (logger.debugIsEnabled())
                logger.debug("Created Priority " + (hpList.size() - (1 + i)) + " for HP: " + hpList.get(i).getAlias());
        }
    }
}

/*
 * Decides whether a candidate hanging protocol is skipped while stepping through a protocol list,
 * using its skip-if-no-prior and skip-if-no-tomo settings. shouldSkip first stores the index and
 * tomo flag in fields that the helpers read. A candidate is kept when the protocols after it lead
 * back to the current protocol through skippable ones only. moveHangingProtocol separately fires
 * the previous or next protocol keyboard action.
 */
package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.tools.util.resource.ResourceKey;

public class HangingSkipChecker {
    private HangingProtocolList protocolSource;
    private HangingProtocol currentProtocol;
    private int currentIndex;
    private boolean hasTomo;


    public HangingSkipChecker(HangingProtocolList protocolSource, HangingProtocol currentProtocol) {
        currentIndex = 0;
        hasTomo = false;

        this.protocolSource = protocolSource;
        this.currentProtocol = currentProtocol;

    }

    protected boolean shouldSkip(int index, boolean hasTomo, HangingProtocol candidate){
        this.currentIndex = index;
        this.hasTomo = hasTomo;

        // Checked first, so a candidate that leads straight back to the current protocol is kept
        // even if its own settings would skip it.
        if (skipsToCurrent(candidate))
            return false;
        if (skipsWithoutPrior(index, candidate))
            return true;
        if (skipsWithoutTomo(candidate))
            return true;

        return false;
    }

    private boolean skipsWithoutTomo(HangingProtocol candidateProtocol) {
        Boolean skip = candidateProtocol.getSkipHPIfNoTomo();

        // A null setting means no skip.
        if ( skip != null && skip && !hasTomo){
           return true;
        }

        return false;
    }

    private boolean skipsWithoutPrior(int protocolIndex, HangingProtocol candidateProtocol) {
        Boolean skip = candidateProtocol.getSkipHPIfNoPrior();
        Integer hasMorePriors = candidateProtocol.getSkipHPPriorCount();

        if(isTrue(skip) && withinPriorCount(protocolIndex, hasMorePriors))
            return true;

        return false;
    }

    private boolean isTrue(Boolean theMan){
        return (theMan != null && theMan.booleanValue());
    }

    private boolean withinPriorCount(int protocolIndex, Integer hasMorePriors) {
        // Compares against count plus one. With count 2, indexes 0, 1 and 2 are within range and 3
        // onward are not.
        return (protocolIndex < (hasMorePriors.intValue()+1));
    }

    protected boolean skipsToCurrent(HangingProtocol candidateProtocol) {

        // Walks forward via getNext until it reaches the current protocol, a protocol that would
        // not be skipped, or the end. Each step tests the prior rule with the index given to
        // shouldSkip.
        if (protocolSource.hasNext(candidateProtocol.getAlias())) {
            HangingProtocol nextCandidate = protocolSource.getNext(candidateProtocol);

            boolean skips = skipsWithoutPrior(currentIndex, nextCandidate);
            boolean compSelectable = skipsWithoutTomo(nextCandidate);

            if(nextCandidate.getAlias().equals(currentProtocol.getAlias()))
                return true;
            else if (skips || compSelectable)
                return skipsToCurrent(nextCandidate);
        }

        return false;
    }

    /**
     * Changes to the previous (previous == true) or next (previous == false) hanging protocol based
     * on ActionMap Key.
     *
     * @param previous - on true move to previous, on false move to next.
     */
    public void moveHangingProtocol(boolean previous) {
    	ResourceActionRegistry resourceActionRegistry = ResourceManager.getRegistry(ResourceKey.VB_KEYBOARD_ONLY_ACTIONS);
        // Actions are looked up by command key on each call and fired with a null event.
        if (previous)
            resourceActionRegistry.getAction("CMD_PREVIOUSHP").actionPerformed(null);
        else
        	resourceActionRegistry.getAction("CMD_NEXTHP").actionPerformed(null);
    }
}

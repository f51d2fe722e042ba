package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.tools.util.resource.ResourcePath;

/**
 * Decides whether a protocol is passed over during next/previous navigation, based on its prior
 * and tomo skip flags.
 */
public class HangingProtocolNavigator {

  private boolean hasTomo;
  private HangingProtocolList protocols;
  private HangingProtocol protocol;
  private int currenIndex = 0;


  public HangingProtocolNavigator(HangingProtocolList protocols, HangingProtocol protocol) {
    this.protocols = protocols;
    this.protocol = protocol;
  }

  public boolean shouldSkipProtocol(int currentProtocolIndex, boolean hasTomo, HangingProtocol currentProtocol) {
    // These fields must be set before the checks below, which read them instead of parameters.
    this.currenIndex = currentProtocolIndex;
    this.hasTomo = hasTomo;

    //check if this hp has a legit chance to be selected at the end of this recursive check
    if(isSkippedRecursively(currentProtocol)) {
      return false;
    }
    //checks if currentProtocol is skipped because of no prior or no tomo.
    if(isSkippedForNoPrior(currentProtocolIndex, currentProtocol) || isSkippedForNoTomo(currentProtocol)) {
      return true;
    }
    return false;
  }

  private boolean isSkippedForNoTomo(HangingProtocol protocol) {
    // check: skipNotHp if current series has no tomo and skipIfNoTomo

    Boolean skipIfNoTomo = protocol.getSkipHPIfNoTomo();
    return (skipIfNoTomo != null && skipIfNoTomo && !hasTomo);
  }


  private boolean isSkippedForNoPrior(int currentProtocolIndex, HangingProtocol protocol) {
    // check if current series is skipped because of no prior
    Boolean skipIfNoPrior = protocol.getSkipHPIfNoPrior();
    Integer skipPriorcount = protocol.getSkipHPPriorCount();

    return isTrue(skipIfNoPrior) && isWithinPriorCount(currentProtocolIndex, skipPriorcount);
  }

  private boolean isTrue(Boolean skipIfNoPrior) {
    return skipIfNoPrior != null && skipIfNoPrior;
  }

  private boolean isWithinPriorCount(int i, Integer skipPriorcount) {
    // Example: a count of 2 covers indexes 0 to 2. A null count would fail when unboxed; it is
    // reached only when skipIfNoPrior is true.
    return i < skipPriorcount + 1;
  }

  protected boolean isSkippedRecursively(HangingProtocol currentProtocol) {

    // Follows the successors until one of three things: the target alias is found, a protocol is
    // not skipped, or the list ends. Every step uses the stored currenIndex.
    if (protocols.getNextProtocol(currentProtocol) != null) {
      HangingProtocol nextProtocol = protocols.getNextProtocol(currentProtocol);

      boolean skipForPrior = isSkippedForNoPrior(currenIndex, nextProtocol);
      boolean skipForTomo = isSkippedForNoTomo(nextProtocol);

      if(nextProtocol.getAlias().equals(this.protocol.getAlias())) {
        // here is the termination: A hp was found that has the same alias as the potential hp to select in the end.
        return true;
      }

      if(skipForPrior || skipForTomo) {
        // the next hp is also skipped ---> recursive to the termination
        return isSkippedRecursively(nextProtocol);
      }
    }
    return false;
  }

  public void navigateHp(boolean lastHp) {
    ResourceActionRegistry actionManager = ResourceManager.getRegistry(ResourcePath.VB_KEYBOARD_ONLY_ACTIONS);
    if(lastHp) {
      actionManager.getAction("CMD_PREVIOUSHP").actionPerformed(null);
    } else {
      actionManager.getAction("CMD_NEXTHP").actionPerformed(null);
    }
  }
}

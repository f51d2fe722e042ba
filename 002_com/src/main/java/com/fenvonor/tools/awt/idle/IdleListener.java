/*
 * Callback type that hands an IdleEvent to idleTimeElapsed.
 */
package com.fenvonor.tools.awt.idle;

import java.util.EventListener;

public interface IdleListener extends EventListener{

   void idleTimeElapsed(IdleEvent event);

}

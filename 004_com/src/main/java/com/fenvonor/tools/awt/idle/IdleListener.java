package com.fenvonor.tools.awt.idle;

import java.util.EventListener;

/**
 * Notified by an <code>IdleHandler</code> once a registered idle time has
 * elapsed.
 */
public interface IdleListener extends EventListener
{
	/**
	 * Called on the idle timer thread, or on the thread that added the listener.
	 */
	public void onIdle(IdleEvent event);
}

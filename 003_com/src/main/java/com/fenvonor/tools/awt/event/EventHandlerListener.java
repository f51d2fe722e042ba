package com.fenvonor.tools.awt.event;

import java.awt.AWTEvent;
import java.util.EventListener;

/**
 * Called on the event dispatch thread for every AWT event, before it is dispatched.
 */
public interface EventHandlerListener extends EventListener
{
	/**
	 * Do sth. with the currently received event
	 */
	void processEvent(AWTEvent e);

} // EventHandlerListener

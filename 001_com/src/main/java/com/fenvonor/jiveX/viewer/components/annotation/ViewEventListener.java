package com.fenvonor.jiveX.viewer.components.annotation;

import java.util.EventListener;

/**
 * Provides a response to a ViewEvent.
 *
 *
 * @see ViewEvent
 */
public interface ViewEventListener
extends EventListener
{
	/**
	 * Responds to a ViewEvent.
	 *
	 * @param  event  A ViewEvent
	 */
	void handleEvent(ViewEvent event);
}

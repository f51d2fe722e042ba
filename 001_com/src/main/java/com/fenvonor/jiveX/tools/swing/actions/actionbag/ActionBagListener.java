package com.fenvonor.jiveX.tools.swing.actions.actionbag;

import java.util.EventListener;

/**
 * This is the listener for changes to an action_bag. It is typically intended to manage the action_bag connected
 * components.
 *
 */
public interface ActionBagListener extends EventListener {

	/**
	 * Handles ActionBag addition event.
	 *
	 * @param event - the triggering event
	 */
	void actionAdded(final ActionBagEvent event);

	/**
	 * Handles ActionBag removal event.
	 *
	 * @param event - the triggering event
	 */
	void actionRemoved(final ActionBagEvent event);
}

package com.fenvonor.jiveX.tools.events;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;

/**
 * Instance facade over the static EventRegistry, so callers can hold an object; it keeps no state
 * of its own.
 */
public class EventBus {

	/**
	 * Holder idiom: INSTANCE is built on the first getInstance call, and class initialisation
	 * makes that thread-safe.
	 */
	private static class SingletonHolder {
		private static final EventBus INSTANCE = new EventBus();
	}

	private EventBus() {
		// Allow no instantiation
	}

	public static EventBus getInstance() {
		return SingletonHolder.INSTANCE;
	}

	public void register(final RVEventGroup group, final NamedPropertyListener listener) {
		EventRegistry.register(group, listener);
	}

	public void unregister(final RVEventGroup group, final NamedPropertyListener listener) {
		EventRegistry.unregister(group, listener);
	}

	/**
	 * Returns the listeners held by the queued dispatcher.
	 */
	public NamedPropertyListener[] getListeners(final RVEventGroup group) {
		return EventRegistry.getListeners(group);
	}

	/**
	 * Dispatch an {@link RVEvent} and use the group included in the event to select listeners
	 *
	 * @param event
	 *            the event to dispatch
	 */
	public void dispatch(final RVEvent<?> event) {
		EventRegistry.dispatch(event);
	}

	/**
	 * Dispatch an {@link RVEvent} and use the provided group to select listeners. This will override any group set in
	 * the event
	 *
	 * @param group
	 *            the group of listeners to use
	 * @param event
	 *            the event to dispatch
	 */
	public void dispatchToGroup(final RVEventGroup group, final RVEvent<?> event) {
		EventRegistry.dispatchToGroup(group, event);
	}
}

/*
 * Holds two lazily created dispatchers shared by the whole process: a queued one, which starts as
 * an ExecutorEventDispatcher, and a synchronous one. register and unregister apply each change to
 * both, and dispatch picks one by the event's isSendImmediately flag. acquire swaps the queued
 * dispatcher for a synchronous one, copying its listeners, and counts the call. release takes one
 * count back, and once the count falls below one, reset clears and drops both dispatchers so the
 * next use builds new ones.
 */
package com.fenvonor.jiveX.tools.events;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.ad.dispatch.AbstractEventDispatcher;
import com.fenvonor.jiveX.tools.ad.dispatch.EventDispatcher;
import com.fenvonor.jiveX.tools.ad.dispatch.ExecutorEventDispatcher;
import com.fenvonor.jiveX.tools.ad.dispatch.SynchronousEventDispatcher;

/**
 * Static class for holding the two {@link EventDispatcher} instances. <br/>
 * One queued and one non-queued {@link EventDispatcher} is configured. <br/>
 * Events marked to be sent immediately go to the non-queued dispatcher, all others to the queued one.
 */
public class EventRegistry {

	/**
	 * Counts acquire calls not yet matched by release. A release without a matching acquire takes
	 * it from 0 to -1, which is below one, so it still resets.
	 */
	private static Integer referenceCount = 0;

	private static AbstractEventDispatcher queuedRegistry;
	private static SynchronousEventDispatcher immediateRegistry;

	protected synchronized static EventDispatcher getQueuedRegistry() {
		if (queuedRegistry == null) {
			queuedRegistry = new ExecutorEventDispatcher();
		}
		return queuedRegistry;
	}

	private synchronized static EventDispatcher getImmediateRegistry() {
		if (immediateRegistry == null) {
			immediateRegistry = new SynchronousEventDispatcher();
		}
		return immediateRegistry;
	}

	public synchronized static void register(final RVEventGroup group, final NamedPropertyListener listener) {
		getQueuedRegistry().addListener(group, listener);
		getImmediateRegistry().addListener(group, listener);
	}

	public synchronized static void unregister(final RVEventGroup group, final NamedPropertyListener listener) {
		getQueuedRegistry().removeListener(group, listener);
		getImmediateRegistry().removeListener(group, listener);
	}

	/**
	 * Reads only the queued dispatcher, which register and unregister keep in step with the
	 * immediate one.
	 */
	public static NamedPropertyListener[] getListeners(final RVEventGroup group) {
		return getQueuedRegistry().getListeners(group);
	}

	public static void dispatch(final RVEvent<?> event) {
		if (event.isSendImmediately()) {
			getImmediateRegistry().dispatch(event);
		} else {
			getQueuedRegistry().dispatch(event);
		}
	}

	public static void dispatchToGroup(final RVEventGroup group, final RVEvent<?> event) {
		if (event.isSendImmediately()) {
			getImmediateRegistry().dispatchToGroup(group, event);
		} else {
			getQueuedRegistry().dispatchToGroup(group, event);
		}
	}

	public synchronized static void acquire() {
		referenceCount++;
		// while acquired, queued events are dispatched synchronously as well; the listeners
		// registered so far move over to the synchronous dispatcher
		if (!(queuedRegistry instanceof SynchronousEventDispatcher)) {
			// On a second acquire the queued dispatcher is already synchronous, so only the count
			// grows. If none existed yet, a fresh empty one is installed.
			final AbstractEventDispatcher previous = queuedRegistry;
			queuedRegistry = new SynchronousEventDispatcher();
			if (previous != null) {
				// Only groups returned by RVEventGroup.values() are copied, and null entries from
				// the old dispatcher are skipped.
				for (final RVEventGroup group : RVEventGroup.values()) {
					for (final NamedPropertyListener listener : previous.getListeners(group)) {
						if (listener != null) {
							queuedRegistry.addListener(group, listener);
						}
					}
				}
			}
		}
	}

	public synchronized static void release() {
		referenceCount--;
		if (referenceCount < 1) {
			reset();
		}
	}

	public synchronized static void reset() {
		if (queuedRegistry != null) {
			queuedRegistry.clear();
			queuedRegistry = null;
		}
		if (immediateRegistry != null) {
			immediateRegistry.clear();
			immediateRegistry = null;
		}
		referenceCount = 0;
	}
}

package com.fenvonor.jiveX.tools.event;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;

/**
 * Singleton wrapper around the static {@link RVEventManagerAccess} facade, so that the event
 * manager access can be handled as an object.
 *
 */
public class RVEventManagerAccessInstanceWrapper
{
	/**
	 * Static inner class to access the single instance of this class
	 *
	 */
	private static class SynchronizedInstanceLoader
	{
		/**
		 * Holder idiom: the JVM creates INSTANCE on first access to this class, thread-safely and
		 * without explicit locking.
		 */
		private static final RVEventManagerAccessInstanceWrapper INSTANCE =
				new RVEventManagerAccessInstanceWrapper();
	}

	/**
	 * Private constructor
	 *
	 */
	private RVEventManagerAccessInstanceWrapper()
	{

	}

	/**
	 * Deliver the single instance of this class
	 *
	 */
	public static RVEventManagerAccessInstanceWrapper getInstance()
	{
		return SynchronizedInstanceLoader.INSTANCE;
	}

	/**
	 * @see RVEventManager#addListener
	 */
	public void addListener(RVEventGroup eventGroup, RVEventListener newListener)
	{
		// Every method delegates to the static facade, so all users of the wrapper share the same
		// managers and listeners.
		RVEventManagerAccess.addListener(eventGroup, newListener);
	}

	/**
	 * @see RVEventManager#removeListener
	 */
	public void removeListener(RVEventGroup eventGroup, RVEventListener obsoleteListener)
	{
		RVEventManagerAccess.removeListener(eventGroup, obsoleteListener);
	}

	/**
	 * @see RVEventManager#getListener
	 */
	public RVEventListener[] getListener(RVEventGroup eventGroup)
	{
		return RVEventManagerAccess.getListener(eventGroup);
	}

	/**
	 * @see RVEventManager#sendEvent
	 */
	public void sendEvent(RVEvent<?> ev)
	{
		RVEventManagerAccess.sendEvent(ev);
	}

	/**
	 * @see RVEventManager#sendEvent
	 */
	public void sendEvent(RVEventGroup ident, RVEvent<?> ev)
	{
		RVEventManagerAccess.sendEvent(ident, ev);
	}
}

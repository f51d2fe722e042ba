package com.fenvonor.jiveX.tools.event;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.event.manager.RVEventManager;
import com.fenvonor.jiveX.tools.event.manager.RVEventManagerAbstract;
import com.fenvonor.jiveX.tools.event.manager.RVEventManagerGroupProcessing;
import com.fenvonor.jiveX.tools.event.manager.RVEventManagerSequentialProcessing;

/**
 * Central access point for the Event Manager.
 *
 */
public class RVEventManagerAccess
{
	/**
	 * Number of setTestManager calls not yet balanced by a release; destroy sets it back to zero.
	 */
	private static Integer                          testAcquires           = 0;

	private static RVEventManagerAbstract           instance;

	private static RVEventManagerSequentialProcessing sendImmediatelyInstance;


	/**
	 * Retrieve the Singleton instance of the RVEventManager
	 *
	 * @return The Singleton instance
	 */
	protected static synchronized RVEventManager getInstance()
	{
		// Created on first use, so after destroy the next call builds a fresh group-processing
		// manager.
		if (RVEventManagerAccess.instance == null) {
			RVEventManagerAccess.instance = new RVEventManagerGroupProcessing();
		}
		return RVEventManagerAccess.instance;
	}

	/**
	 * Retrieve the Singleton instance of the RVEventManager, that is responsible for the
	 * instantly transferable events. This event manager uses a simple notification queue, where
	 * registered listeners are notified sequentially for each new event.
	 *
	 * @return The Singleton instance for send immediately events
	 */
	private static synchronized RVEventManager getSendImmediatelyInstance()
	{
		if (RVEventManagerAccess.sendImmediatelyInstance == null) {
			RVEventManagerAccess.sendImmediatelyInstance = new RVEventManagerSequentialProcessing();
		}

		return RVEventManagerAccess.sendImmediatelyInstance;
	}

	/**
	 * @see RVEventManager#addListener
	 */
	public static void addListener(RVEventGroup eventGroup, RVEventListener newListener)
	{
		// Each listener is registered with both managers so it gets immediate and grouped events
		// alike; removeListener must mirror this.
		RVEventManagerAccess.getInstance().addListener(eventGroup, newListener);
		RVEventManagerAccess.getSendImmediatelyInstance().addListener(eventGroup, newListener);
	}

	/**
	 * @see RVEventManager#removeListener
	 */
	public static void removeListener(RVEventGroup eventGroup, RVEventListener obsoleteListener)
	{
		RVEventManagerAccess.getInstance().removeListener(eventGroup, obsoleteListener);
		RVEventManagerAccess.getSendImmediatelyInstance().removeListener(eventGroup, obsoleteListener);
	}

	/**
	 * @see RVEventManager#getListener
	 */
	public static RVEventListener[] getListener(RVEventGroup eventGroup)
	{
		return RVEventManagerAccess.getInstance().getListener(eventGroup);
		// No need to call the same method on the sent immediately instance, as it holds the
		// listener already in the instance above.
	}

	/**
	 * @see RVEventManager#sendEvent
	 */
	public static void sendEvent(RVEvent<?> event)
	{
		// The event's own flag picks the manager. Both managers hold the same listeners.
		if (event.isSendImmediately()) {
			RVEventManagerAccess.getSendImmediatelyInstance().sendEvent(event);
		}
		else {
			RVEventManagerAccess.getInstance().sendEvent(event);
		}
	}

	/**
	 * @see RVEventManager#sendEvent
	 */
	public static void sendEvent(RVEventGroup eventGroup, RVEvent<?> event)
	{
		if (event.isSendImmediately()) {
			RVEventManagerAccess.getSendImmediatelyInstance().sendEvent(eventGroup, event);
		}
		else {
			RVEventManagerAccess.getInstance().sendEvent(eventGroup, event);
		}
	}

	/**
	 * Use the Sequential Event Manager for unit tests.
	 *
	 * Every call of this method must be balanced by a call of {@link #releaseTestManager()}.
	 */
	public static synchronized void setTestManager()
	{
		testAcquires++;

		// Only the grouped manager is swapped, because the immediate one already processes
		// sequentially.
		if (!(RVEventManagerAccess.instance instanceof RVEventManagerSequentialProcessing)) {
			RVEventManagerAccess.instance = new RVEventManagerSequentialProcessing();
		}
	}

	/**
	 * Release the Sequential Event Manager for unit tests
	 *
	 * When the last acquirer of {@link #setTestManager()} releases it, all managers are destroyed.
	 */
	public static synchronized void releaseTestManager()
	{
		testAcquires--;

		// Example: two setTestManager calls and one release leave the count at 1, so the managers
		// are kept. Testing "< 1" also covers extra releases that drive the count negative.
		if (testAcquires < 1) {
			RVEventManagerAccess.destroy();
		}
	}

	/**
	 * Remove all listeners and {@link RVEventManager} instances to free any resources
	 */
	public static void destroy()
	{
		// Also clears the test counter, so any unbalanced setTestManager calls are forgotten.
		if (RVEventManagerAccess.instance != null) {
			RVEventManagerAccess.instance.destroy();
			RVEventManagerAccess.instance = null;
		}

		if (RVEventManagerAccess.sendImmediatelyInstance != null) {
			RVEventManagerAccess.sendImmediatelyInstance.destroy();
			RVEventManagerAccess.sendImmediatelyInstance = null;
		}

		testAcquires = 0;
	}

}

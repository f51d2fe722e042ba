package com.fenvonor.tools.util.props.autoremove;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/**
 * A property change listener is usually registered at the PropertyChangeSupport
 * of a source bean.<br>
 * Normally the property change listener must be removed from the source bean.<br>
 * If would be nice to get rid of the property change listeners automatically.
 * This is possible, if the removing can be coupled to the life time of the listener.
 * Thats exactly what this class does:<br>
 * If the life span for a class C holds a reference to its target but not to
 * itself then the property change listener may be automatically removed, if the
 * target was destroyed by the garbage collector. The class C need not to be that
 * class whose target object exists. C may hold more than one target.
 *
 * Usage:
 * <pre class="doc">
 *  Object target = ...;
 *  PropertyChangeListenerSource source = ...;
 *  PropertyChangeListener pcl = new PropertyChangeListener() {
 *       public void propertyChange(final PropertyChangeEvent evt) {
 *           ...
 *       }
 *  };
 *  new AutoRemovePropertyChangeListener(target, source, pcl);
 * </pre>
 */
public class AutoRemovePropertyChangeListener implements PropertyChangeListener {

	/**
	 * To avoid checking the ReferenceQueue with each register call we store all
	 * AutoRemovePropertyChangeListener-implementations in the same queue.
	 */
	private static ReferenceQueue referenceQueue = new ReferenceQueue();
	/**
	 * Last reference to the target.
	 */
	private WeakReference targetReference;
	/**
	 * Last reference to the listener itself.
	 */
	private WeakReference pclReference;
	/**
	 * true, if the hard reference to the PropertyChangeListener is used.
	 * Subclasses using a hard reference must make sure, that all references to the
	 * PropertyChangeListener are cleared if the targetReference returns null.
	 */
	private boolean usePCLHardReference = false;
	/**
	 * Last hard reference to the listener itself.
	 */
	private PropertyChangeListener pclHardReference;
	/**
	 * Source of the registration.
	 */
	private PropertyChangeListenerSource pclSource;


	/**
	 * Registers this itself in the specified pclSource.
	 * The registration is automatically canceled if the last reference
	 * to the specified target has been disposed.
	 * Warning: Usually the target and pcl may not be the same object.
	 * @param target the target object that is used as a '<em>hostage</em>'.
	 * @param pclSource the source at that pcl is registered.
	 * @param pcl the listener that registered itself in pclSource and
	 *            delegates property change events to pcl.
	 */
	public AutoRemovePropertyChangeListener(final Object target, final PropertyChangeListenerSource pclSource, final PropertyChangeListener pcl) {
		this(target, pclSource, pcl, false);
	}
	/**
	 * Registers this itself in the specified pclSource.
	 * The registration is automatically canceled if the last reference
	 * to the specified target has been disposed.
	 * Warning: Usually the target and pcl may not be the same object.
	 * @param target the target object that is used as a '<em>hostage</em>'.
	 * @param pclSource the source at that pcl is registered.
	 * @param pcl the listener that registered itself in pclSource and
	 *            delegates property change events to pcl.
	 * @param usePCLHardReference If 'true' then an additional hard reference to pcl
	 *            is held. Therefore the pcl is only disposed, if there are no references
	 *            to this except of the hard reference.
	 */
	public AutoRemovePropertyChangeListener(final Object target, final PropertyChangeListenerSource pclSource, final PropertyChangeListener pcl,
	                                        final boolean usePCLHardReference) {
		if (target == null) {
			throw new IllegalArgumentException("target=null");
		}
		if (pclSource == null) {
			throw new IllegalArgumentException("pclSource=null");
		}
		if (pcl == null) {
			throw new IllegalArgumentException("pcl=null");
		}
		this.usePCLHardReference = usePCLHardReference;
		// One queue is shared by every instance, so a single drain removes the registrations of
		// all targets that have been collected.
		if (referenceQueue == null) {
			referenceQueue = new ReferenceQueue();
		}
		// The owner link lets cleanupQueue find which registration to remove once this target
		// becomes unreachable.
		targetReference = new OwnedWeakReference(target, referenceQueue, this);
		// Without the hard reference, the delegate may be collected before the target, and its
		// events are then silently dropped.
		if (usePCLHardReference) {
			pclHardReference = pcl;
		} else {
			pclReference = new WeakReference(pcl);
		}
		// pclSource is kept only for the later removal; no add call is made here.
		this.pclSource = pclSource;
		// Draining on each construction removes registrations whose targets have died, even if no
		// event ever arrives.
		cleanupQueue();
	}
	/**
	 * Delegation of a PropertyChangeEvent to the PropertyChangeListener
	 * if it was not garbage collected.
	 * @param event the event
	 */
	public void propertyChange(final PropertyChangeEvent event) {
		PropertyChangeListener pcl = getPropertyChangeListener();
		if (pcl != null) {
			pcl.propertyChange(event);
		}
	}
	/**
	 * Returns the PropertyChangeListener if it is not garbage collected and the target exists.
	 * If usePCLHardReference is set to true, then the reference to listener is never missed, even if
	 * no other hard reference to the listener exists.
	 * @return the listener or null
	 */
	private PropertyChangeListener getPropertyChangeListener() {
		// Any event drains the queue first, so the registrations of dead targets are removed
		// lazily on event delivery.
		cleanupQueue();
		// A target can be cleared before its reference is polled; events in that gap are dropped.
		if (targetReference.get() == null) {
			return null;
		}
		if (usePCLHardReference) {
			return pclHardReference;
		}
		return (PropertyChangeListener) pclReference.get();
	}
	/**
	 * Cleans up the ReferenceQueue.
	 * If a target was garbage collected then this means that the target itself was alife at
	 * registration but only the AutoRemovePropertyChangeListener-implementaton holds a
	 * (hopefully) hard reference to the property change listener.
	 */
	public static void cleanupQueue() {
		if (referenceQueue == null) {
			return;
		}
		// Locking the shared queue keeps two threads from draining at once; poll returns null once
		// the queue is empty, which ends the loop.
		synchronized (referenceQueue) {
			OwnedWeakReference t;
			do {
				t = (OwnedWeakReference) referenceQueue.poll();
				if (t != null) {
					t.getOwner().unregister();
				}
			} while (t != null);
		}
	}
	/**
	 * Removes this AutoRemovePropertyChangeListener from the PropertyChangeListenerSource.
	 */
	private void unregister() {
		// After this block, getPropertyChangeListener returns null because targetReference is
		// cleared.
		if (pclSource != null) {// Don't remove twice
			pclSource.removePropertyChangeListener(this);
			pclSource = null;
			targetReference.clear();
			if (usePCLHardReference) {
				pclHardReference = null;
			} else {
				pclReference.clear();
			}
		}
	}

	/**
	 * Additinally store a reference to the owning AutoRemovePropertyChangeListener to store
	 * all WeakReferences in a common queue.
	 */
	private static class OwnedWeakReference extends WeakReference {
		/**
		 * Held strongly, so the owner stays reachable through the enqueued reference until
		 * cleanupQueue polls it.
		 */
		private AutoRemovePropertyChangeListener owner;

		/**
		 * Standard constructor for WeakReferences (see java.lang.ref.WeakReference).
		 * The owner is needed in cleanupQueue to delete all registrations if the target
		 * was evicted by the garbage collector.
		 * @param referent the target object
		 * @param queue the queue that is checked if the target is evicted by the gc.
		 * @param owner the owner and registrator if the derived WeakReference.
		 * @see AutoRemovePropertyChangeListener#cleanupQueue()
		 */
		OwnedWeakReference(final Object referent, final ReferenceQueue queue, final AutoRemovePropertyChangeListener owner) {
			super(referent, queue);
			this.owner = owner;
		}
		/**
		 * Returns the AutoRemovePropertyChangeListener that owns and registered this ownedWeakReference
		 * @return the PropertyChangeListener that delegates to the real listener
		 */
		public AutoRemovePropertyChangeListener getOwner() {
			return owner;
		}
	}
}

/*
 * Wraps a locale-selector listener so that events are passed on only while a weakly held target
 * object is alive, and removes the wrapper from its selector once that target has been garbage
 * collected. The target sits in an OwnedWeakReference on one static queue shared by all instances,
 * and each such reference remembers its wrapper. cleanupQueue drains that queue when a wrapper is
 * built and before every forwarded event, calling unregister on the owner of each collected
 * target. The wrapped listener is also held only weakly, so the caller must keep a strong
 * reference to it.
 */
package com.fenvonor.tools.swing.localeselect.autoremove;

import com.fenvonor.tools.swing.localeselect.LocaleSelector;
import com.fenvonor.tools.swing.localeselect.LocaleSelectorEvent;
import com.fenvonor.tools.swing.localeselect.LocaleSelectorListener;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

public class AutoRemoveLocaleSelectorListener implements LocaleSelectorListener {
//////////////////////

	/**
		keep track of queue, so to be able to cleanup
	*/
	private static   ReferenceQueue referenceQueue = new ReferenceQueue();

////////

	private WeakReference targetReference;

	/**
	 * Held weakly: if the wrapped listener is collected, getInternalListener returns null and
	 * events are dropped silently.
	 */
	private WeakReference internalListenerReference;

	private LocaleSelector localeSelector;

////////////////////////////

	public AutoRemoveLocaleSelectorListener(Object target, LocaleSelector localeSelector, LocaleSelectorListener internalListener) {
		if (target == null) {
			throw new IllegalArgumentException("target=null");
		}
		if (localeSelector == null) {
			throw new IllegalArgumentException("localeSelector=null");
		}
		if (internalListener == null) {
			throw new IllegalArgumentException("internalListener=null");
		}
		if (referenceQueue == null) {
			referenceQueue = new ReferenceQueue();
		}
		// Passing this wrapper as owner lets cleanupQueue find which wrapper to remove once the
		// target is collected.
		targetReference = new OwnedWeakReference(target,referenceQueue,this);
		internalListenerReference = new WeakReference(internalListener);
		this.localeSelector = localeSelector;
		// Wrappers whose targets are gone are removed only when some wrapper is built or receives
		// an event, since nothing else drains the queue.
		cleanupQueue();
	}
//////////////////////

	public void supportedLocaleAdded(LocaleSelectorEvent event) {
		LocaleSelectorListener internalListener = getInternalListener();
		if (internalListener != null) {
			internalListener.supportedLocaleAdded(event);
		}
	}

	public void supportedLocaleRemoved(LocaleSelectorEvent event) {
		LocaleSelectorListener internalListener = getInternalListener();
		if (internalListener != null) {
			internalListener.supportedLocaleRemoved(event);
		}
	}

	public void selectedLocaleChanged(LocaleSelectorEvent event) {
		LocaleSelectorListener internalListener = getInternalListener();
		if (internalListener != null) {
			internalListener.selectedLocaleChanged(event);
		}
	}
//////////////////////

	private LocaleSelectorListener getInternalListener() {
		cleanupQueue();
		// A collected target stops forwarding at once, even before its reference has reached the
		// queue.
		if (targetReference.get() == null) {
			return null;
		}
		return (LocaleSelectorListener)internalListenerReference.get();
	}

	public static void cleanupQueue() {
		if (referenceQueue == null) {
			return;
		}
		// Drains are serialized on the queue, which all instances share.
		synchronized (referenceQueue) {
			/*
				check for any old references to be collected, and unregistered
			*/
			OwnedWeakReference reference;
			do {
				reference = (OwnedWeakReference)referenceQueue.poll();
				if (reference != null) {
					reference.getOwner().unregister();
				}
			} while (reference != null);
		}
	}

	private void unregister() {
		// A null selector marks a wrapper that is already unregistered, so a second call does
		// nothing.
		if (localeSelector != null) {
			localeSelector.removeLocaleSelectorListener(this);
			localeSelector = null;
			// Clearing both references makes any later event on this wrapper forward nothing.
			targetReference.clear();
			internalListenerReference.clear();
		}
	}
//////////////////////

	private static class OwnedWeakReference extends WeakReference {

		OwnedWeakReference(Object target, ReferenceQueue queue, AutoRemoveLocaleSelectorListener owner) {
			super(target,queue);
			this.owner = owner;
		}

		public AutoRemoveLocaleSelectorListener getOwner() {
			return owner;
		}

	private AutoRemoveLocaleSelectorListener owner;

	}

/////////
}

package com.fenvonor.tools.swing.models.actionbag.autoremove;

import com.fenvonor.tools.swing.models.actionbag.ActionBag;
import com.fenvonor.tools.swing.models.actionbag.ActionBagEvent;
import com.fenvonor.tools.swing.models.actionbag.ActionBagListener;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/**
 * Ein <code>ActionBagListener</code>, der sich am ActionBag 
 * nicht verankert. Alternativ verankert er sich 
 * bei einem vorgegebenen <code>owner</code> und hebt seine Verankerung
 * am ActionBag auf, wenn der Owner von GC vernichtet wurde.
 * Technisch kommt dabei eine <code>WeakReference</code> auf den Owner
 * zum Einsatz, die auf eine <code>ReferenceQueue</code> verweis;
 * nach jeder Methode, die das Objekt aufruft, wird deshalb die
 * ReferenceQueue geleert und die Verknuepfung vom dem Objekt
 * zum ActionBag geloescht. 
 */
public class AutoRemoveActionBagListener implements ActionBagListener
{
	/**
	 * Zum Erkennen, dass das owner-Objekt vernichtet ist
	 */
	private WeakReference targetReference;

	/**
	 * Der Listener, der die ActionBagEvents weiterreicht
	 */
	private WeakReference internalListenerReference;

	/**
	 * Die <code>ActionBag</code>, bei der
	 * der <code>ActionBagListener</code> angemeldet ist
	 */
	private ActionBag actionBag;

	/**
	 * Die zentrale ReferenzQueue, die fuer alle instanzen dieser 
	 * Klasse gemeinsam verwendet wird, um die <code>owner</code> die
	 * <code>internalListenerReference</code> aus dem Gewahrsam dieses
	 * Objekts bei ihrer Vernichtung zu erkennen. 
	 */
	private static ReferenceQueue referenceQueue = new ReferenceQueue();

	/**
	 * This constructor does not add the listener to actionBag. unregister only removes it, so
	 * adding it to the bag happens outside this class.
	 */
	public AutoRemoveActionBagListener(
		Object owner,
		ActionBag actionBag,
		ActionBagListener internalListener)
	{
		if (owner == null)
		{
			throw new IllegalArgumentException("target=null");
		}
		if (actionBag == null)
		{
			throw new IllegalArgumentException("actionBag=null");
		}
		if (internalListener == null)
		{
			throw new IllegalArgumentException("internalListener=null");
		}

		// One queue is shared by all instances.
		if (referenceQueue == null)
		{
			referenceQueue = new ReferenceQueue();
		}

		// Only the owner reference is tied to the queue. So unregistering is triggered only when
		// the owner is collected, never when the internal listener is collected.
		this.targetReference =
			new OwnedWeakReference(owner, referenceQueue, this);
		// The internal listener is held weakly, so something else must keep it reachable or
		// forwarding silently stops.
		this.internalListenerReference =
			new WeakReference(internalListener);
		this.actionBag = actionBag;

		// Each construction also drains entries left by other instances whose owners are already
		// gone.
		cleanupQueue();
	}

	/**
	 * Empfangene Events weiterreichen 
	 */
	public void actionAdded(ActionBagEvent e)
	{
		ActionBagListener l = getInternalListener();
		if (l != null)
		{
			l.actionAdded(e);
		}
	}

	/**
	 * Empfangene Events weiterreichen 
	 */
	public void actionRemoved(ActionBagEvent e)
	{
		ActionBagListener l = getInternalListener();
		if (l != null)
		{
			l.actionRemoved(e);
		}
	}

	/**
	 * Wenn noch nicht abgemeldet, WeakReference auf Listener freigeben,
	 * sonst null.
	 */
	private ActionBagListener getInternalListener()
	{
		// The queue is drained first, so a collected owner unregisters this listener before any
		// event is forwarded.
		cleanupQueue();
		if (this.targetReference.get() != null)
		{
			return (ActionBagListener) this.internalListenerReference.get();
		}
		return null;
	}

	/**
	 * Aufzurufen, um die ReferenceQueue zu leeren, um die vernichteten
	 * Owner-Objekte zu erkennen und zu deren Garbage Collection
	 */
	public static void cleanupQueue()
	{
		if (referenceQueue == null)
		{
			return; // Nichts zu tun
		}

		synchronized (referenceQueue)
		{
			while (true)
			{
				OwnedWeakReference ref =
					(OwnedWeakReference) referenceQueue.poll();
				if (ref == null)
				{
					break;
				}
				// The cast holds because only OwnedWeakReference instances are ever created with
				// this queue.
				ref.getOwner().unregister();
			}
		}
	}

	/**
	 * Diese Methode hebt die Verknuepfung dieses Objekts zum ActionBag auf
	 */
	private void unregister()
	{
		// Setting actionBag to null makes a second call do nothing. Clearing the references does
		// not enqueue them again.
		if (this.actionBag != null)
		{
			this.actionBag.removeActionBagListener(this);
			this.actionBag = null;
			this.targetReference.clear();
			this.internalListenerReference.clear();
		}
	}

	/**
	 * Eine WeakReference mit Owner-Back-Reference
	 */
	private static class OwnedWeakReference extends WeakReference
	{
		private AutoRemoveActionBagListener owner;

		OwnedWeakReference(
			Object target,
			ReferenceQueue queue,
			AutoRemoveActionBagListener owner)
		{
			super(target, queue);
			this.owner = owner;
		}

		public AutoRemoveActionBagListener getOwner()
		{
			return this.owner;
		}
	}
}

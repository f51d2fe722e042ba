/*
 * Forwards locale selector events to an inner listener while holding both that listener and a
 * target object only through weak references, so the registration does not keep the target alive.
 * When the target is garbage-collected, its ListenerReference is placed on a shared reference
 * queue. purgeCleared drains that queue and makes each owning wrapper remove itself from its
 * selector. Draining happens on construction, on every event, and whenever purgeCleared is called
 * directly.
 */
package com.fenvonor.jiveX.tools.swing.localeselect.listener;

import com.fenvonor.tools.util.resource.locale.LocaleSelector;
import com.fenvonor.tools.util.resource.locale.LocaleSelectorEvent;
import com.fenvonor.tools.util.resource.locale.LocaleSelectorListener;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

public class WeakLocaleListener
  implements LocaleSelectorListener
{
  private LocaleSelector localeSelector;
  /**
   * The inner listener is only weakly held, so the caller must keep it reachable itself, for
   * example as a field of the target, or events stop being forwarded.
   */
  private WeakReference listenerRef;
  private WeakReference target;
  /**
   * A single queue is shared by all instances and is created on the first construction.
   */
  private static ReferenceQueue referenceQueue = null;

  public WeakLocaleListener(Object target, LocaleSelector localeSelector, LocaleSelectorListener internalListener)
  {
    if (target == null) throw new IllegalArgumentException("target=null"); if (localeSelector == null) throw new IllegalArgumentException("localeSelector=null"); if (internalListener == null) throw new IllegalArgumentException("internalListener=null"); if (referenceQueue == null) referenceQueue = new ReferenceQueue();

    // This reference is registered against the shared queue, so collection of the target leads to
    // the release of this wrapper.
    this.target = new ListenerReference(target, referenceQueue, this);
    this.listenerRef = new WeakReference(internalListener);
    this.localeSelector = localeSelector;
    purgeCleared();
  }

  public void supportedLocaleAdded(LocaleSelectorEvent e)
  {
    LocaleSelectorListener listener = getListener();
    if (listener != null)
      listener.supportedLocaleAdded(e);
  }

  public void supportedLocaleRemoved(LocaleSelectorEvent e)
  {
    LocaleSelectorListener listener = getListener();
    if (listener != null)
      listener.supportedLocaleRemoved(e);
  }

  public void selectedLocaleChanged(LocaleSelectorEvent e)
  {
    LocaleSelectorListener listener = getListener();
    if (listener != null)
      listener.selectedLocaleChanged(e);
  }

  private LocaleSelectorListener getListener()
  {
    purgeCleared();
    // Once the target is gone, events are dropped even before the queue has been processed.
    if (this.target.get() == null) return null;
    return (LocaleSelectorListener)this.listenerRef.get();
  }

  /**
   * The method is static so any caller can trigger cleanup, and it returns at once if no instance
   * has been built yet.
   */
  public static void purgeCleared()
  {
    if (referenceQueue == null) return;

    synchronized (referenceQueue) {
      ListenerReference lr = null;
      do {
        lr = (ListenerReference)referenceQueue.poll();
        if (lr != null)
          lr.getOwner().release();
      }
      while (lr != null);
    }
  }

  private void release()
  {
    // The null check makes release idempotent, so a wrapper is removed from its selector at most
    // once.
    if (this.localeSelector != null)
    {
      this.localeSelector.removeLocaleSelectorListener(this);
      this.localeSelector = null;

      this.target.clear();
      this.listenerRef.clear();
    }
  }

  private static class ListenerReference extends WeakReference
  {
    /**
     * A strong link back to the wrapper keeps the wrapper reachable for as long as this queued
     * reference is.
     */
    private WeakLocaleListener owner;

    ListenerReference(Object target, ReferenceQueue refQ, WeakLocaleListener owner)
    {
      super(target, refQ);
      this.owner = owner;
    }

    public WeakLocaleListener getOwner()
    {
      return this.owner;
    }
  }
}

package com.fenvonor.jiveX.tools.swing.localeselect.listener;

import com.fenvonor.tools.util.resource.locale.LocaleSelector;
import com.fenvonor.tools.util.resource.locale.LocaleEvent;
import com.fenvonor.tools.util.resource.locale.LocaleListener2;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/**
 * this class keeps track of any listener with
 * weak references. it is used to add a listener to a local locale selector
 */
public class WeakLocaleListener implements LocaleListener2
{
    /** data types                                                            */
    /** una classe per "reference"                                            */
    private static class ListenerReference extends WeakReference
    {
        /**
         * The owner link lets the queue drain find which wrapper to detach once the target has
         * been collected.
         */
        private WeakLocaleListener owner; // il WeakLocaleListener che possiede questo riferimento
        ListenerReference(Object target, ReferenceQueue queue, WeakLocaleListener owner)
        {
            // Only this reference is registered with the shared queue, so only the target's
            // collection triggers a detach.
            super(target, queue); this.owner = owner;
        }
        public WeakLocaleListener getOwner(){ return owner; }
    }

    /** class variables                                                       */
    private static volatile ReferenceQueue queue = null;                            /** la coda di riferimenti	*/

    /** instance variables                                                    */
    private WeakReference targetRef;                                       /** il riferimento all'oggetto target del WeakLocaleListener	*/
    /**
     * Not queued: if the inner listener alone is collected, events are dropped but the wrapper
     * stays registered until its target goes.
     */
    private WeakReference listenerRef;                                     /** il riferimento al LocaleListener	*/
  private LocaleSelector localeSelector;

    /** constructors                                                          */
    /**
     * costruttore
     * @param target   Object
     * @param localeSelector LocaleSelector
     * @param internalListener LocaleListener2
     */
    public WeakLocaleListener(Object target, LocaleSelector localeSelector, LocaleListener2 internalListener)
    {
      if (target == null){ throw new IllegalArgumentException("target=null");}
      if (localeSelector == null){ throw new IllegalArgumentException("localeSelector=null");}
      if (internalListener == null){ throw new IllegalArgumentException("internalListener=null");}
      // One queue is shared by every instance and created lazily by the first constructor.
      synchronized (WeakLocaleListener.class) { if (queue == null){ queue = new ReferenceQueue();} }

      // The target, not the inner listener, decides when this wrapper unregisters itself.
      this.targetRef = new ListenerReference(target, queue, this);
      this.listenerRef = new WeakReference(internalListener);
      this.localeSelector = localeSelector;

      // Each new wrapper also detaches wrappers whose targets were already collected.
      expungeStaleEntries();
    }

    /** inoltra i diversi tipi di eventi al listener interno                  */
    /**
     * inoltra l'evento al listener interno, se ancora presente
     * @param event LocaleEvent
     */
    @Override
    public void localeChanged(LocaleEvent event){ LocaleListener2 l = getListener(); if (l != null){ l.localeChanged(event);} }
    /**
     * inoltra l'evento al listener interno, se ancora presente
     * @param event LocaleEvent
     */
    @Override
    public void localeRemoved(LocaleEvent event){ LocaleListener2 l = getListener(); if (l != null){ l.localeRemoved(event);} }
    /**
     * inoltra l'evento al listener interno, se ancora presente
     * @param event LocaleEvent
     */
    @Override
    public void localeAdded(LocaleEvent event){ LocaleListener2 l = getListener(); if (l != null){ l.localeAdded(event);} }

    /** restituisce il LocaleListener2 interno                                    */
    /**
     * restituisce il listener interno, oppure null se il target non esiste piu
     * @return LocaleListener2
     */
    private LocaleListener2 getListener()
    {
        // Every event delivery also drains the queue, so stale wrappers are removed without a
        // dedicated thread.
        expungeStaleEntries();
        // Once the target is gone, events are dropped even if the inner listener is still
        // reachable.
        if (targetRef.get() == null){ return null;}
        else{ return (LocaleListener2) listenerRef.get();}
    }
    /** elimina dalla Queue i riferimenti scaduti                             */
    /**
     * scollega i listener i cui target sono stati raccolti dal garbage collector.
     */
    public static void expungeStaleEntries()
    {
        // Nothing can be stale before the first constructor has created the queue.
        if (queue == null){ return;}
        synchronized (queue)
        {
            ListenerReference staleReference;
            // Drains every pending reference in one call; each owner unregisters itself from its
            // selector.
            while ((staleReference = (ListenerReference) queue.poll()) != null)
            { staleReference.getOwner().detach();}
        }
    }
    /** scollega dal LocaleSelector in modo che possa venire finalizzato     */
    /**
     * rimuove questo WeakLocaleListener dal LocaleSelector
     * e annulla i riferimenti al target e al listener interno.
     */
    private void detach()
    {
        // A null selector marks this wrapper as already detached, so a second call does nothing.
        if (this.localeSelector != null)
        {
            this.localeSelector.removeLocaleSelectorListener(this);
            this.localeSelector = null;
            // rilascia i riferimenti
            targetRef.clear(); listenerRef.clear();
        }
    }
}

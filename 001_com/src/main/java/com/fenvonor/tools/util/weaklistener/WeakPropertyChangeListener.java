/*
 * Wraps a property change listener so that its registration on a source lasts only as long as a
 * separate target object. The target is held through a weak reference tied to one static reference
 * queue that all instances share. When the target is collected, the queue yields that reference,
 * and expungeStaleReferences maps it back to its wrapper, which removes itself from its source and
 * clears its references. Expunging runs on each construction and each event, so stale wrappers are
 * removed lazily. The wrapped listener is held strongly or weakly, depending on the strong flag.
 */
package com.fenvonor.tools.util.weaklistener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/**
 * Property Change Listener Dekorator
 *
 * Usage:
 *   source.addPropertyChangeListener(new WeakPropertyChangeListener(target, source, someListener));
 */
public class WeakPropertyChangeListener implements  PropertyChangeListener
{

    // queue of weak references for garbage collection
    private static volatile ReferenceQueue   queue   = null;

    private WeakReference reference;
    private WeakReference listenerRef;
    private boolean strong = false;
    private PropertyChangeListener listener;
    private PropertyChangeSource source;

    /**
     * constructor
     */
    public WeakPropertyChangeListener( Object target, PropertyChangeSource source, PropertyChangeListener pcl )
    {
        this( target, source, pcl, false );
    }

    public WeakPropertyChangeListener( Object target, PropertyChangeSource pclSource, PropertyChangeListener pcl, boolean strong )
    {
        if( target == null ) throw new IllegalArgumentException("target=null");
        if( pclSource == null ) throw new IllegalArgumentException("pclSource=null");
        if( pcl == null ) throw new IllegalArgumentException("pcl=null");
        
        this.strong = strong;

        // create queue on first use
        synchronized( WeakPropertyChangeListener.class ) {
           // Created once under the class lock; expungeStaleReferences reads the volatile field
           // without locking and returns early while it is still null.
           if( queue == null ) {
              queue = new ReferenceQueue();
           }
        }

        // The owner link lets a polled reference find its wrapper, and keeping the reference in
        // this field keeps it reachable so it can be enqueued.
        this.reference = new ListenerReference( target, queue, this );
        if( strong ) {
            this.listener = pcl;
        }else {
            // In weak mode the caller must keep the listener reachable elsewhere, or events stop
            // once it is collected even while the target lives.
            this.listenerRef = new WeakReference( pcl );
        }
        
        this.source = pclSource;
        
        // remove unused listeners
        expungeStaleReferences();
    }

    /**
     * propertyChange
     */
    @Override
    public void propertyChange( PropertyChangeEvent evt )
    {
        PropertyChangeListener strongRef = getListener();
        
        // only if listener was not garbage collected
        if( strongRef != null ) {
            
            // forward params to encapsulated class
            strongRef.propertyChange(evt);
        }
    }

    /**
     * Returns the listener, or null if the target was garbage collected.
     *
     * @return the strong reference of the listener
     */
    private PropertyChangeListener getListener() {
        // remove unused listeners
        expungeStaleReferences();
        
        if( reference.get() == null ) {
            return null;    
        }
        
        if( strong ) {
            return listener;   
        }
        
        return (PropertyChangeListener) listenerRef.get();
    }
    
    /**
     * Removes listeners that are no longer needed
     */
    public static void expungeStaleReferences()
    {
        if( queue == null ) return;
        
        synchronized( queue )
        {
            ListenerReference ref;
            do
            {
                // Only ListenerReference instances are ever registered with this queue, so the
                // cast holds; the loop drains until poll returns null.
                ref = (ListenerReference) queue.poll();
                if( ref != null )
                    ref.getOwner().detach();
            } while( ref != null );
        }
    }

    /**
     * detach
     */
    private void detach()
    {
        // A null source means the wrapper was already detached, so a repeated call does nothing.
        if( source == null ) return;
        
        this.source.removePropertyChangeListener(this);
        
        this.source= null;

        reference.clear();
        if(strong) {
            listener = null;

        }else {
            listenerRef.clear();
        }
         
    }


//
// PRIVATE CLASS
//


    /**
     * The reference to the listener
     */
    private static class ListenerReference extends WeakReference
    {
        private WeakPropertyChangeListener  owner;

        ListenerReference( Object target, ReferenceQueue queue, WeakPropertyChangeListener owner )
        {
            super( target, queue );
            this.owner = owner;
        }

        public WeakPropertyChangeListener getOwner()
        {
            return owner;
        }
    }
    
    
}

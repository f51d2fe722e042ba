/*
 * Forwards property change events to a listener only while a separate target object is still
 * reachable, holding the target weakly and the listener weakly or, on request, strongly. Every
 * instance registers its target reference with one static ReferenceQueue; once a target is
 * collected, the next construction or event delivery on any instance drains the queue and removes
 * each dead wrapper from its ListenerRegistry. The constructor never calls addListener, so callers
 * register the wrapper themselves.
 */
package com.fenvonor.tools.util.weaklistener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

public class WeakPropertyChangeListener implements PropertyChangeListener {

    private static volatile ReferenceQueue queue = null;

    private WeakReference targetRef;

    private WeakReference listenerRef;

    private boolean strongReference = false;

    private PropertyChangeListener strongListener;

    private ListenerRegistry source;

    public WeakPropertyChangeListener(Object target, ListenerRegistry pclSource,
            PropertyChangeListener pcl) {
        this(target, pclSource, pcl, false);
    }

    public WeakPropertyChangeListener(Object target, ListenerRegistry pclSource,
            PropertyChangeListener pcl, boolean useStrongReferenceForListener) {
        if (target == null) {
            throw new IllegalArgumentException("target=null");
        }

        if (pclSource == null) {
            throw new IllegalArgumentException("pclSource=null");
        }

        if (pcl == null) {
            throw new IllegalArgumentException("pcl=null");
        }

        strongReference = useStrongReferenceForListener;

        synchronized (WeakPropertyChangeListener.class) {
            if (queue == null) {
                queue = new ReferenceQueue();
            }
        }
        targetRef = new ListenerReference(target, queue, this);
        if (useStrongReferenceForListener) {
            strongListener = pcl;
        } else {
            // In weak mode nothing here keeps pcl alive, so once it is collected events are
            // dropped even while the target lives.
            listenerRef = new WeakReference(pcl);
        }

        source = pclSource;
        // Draining here removes wrappers whose targets died, even when no event ever reaches them.
        expungeStaleEntries();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        PropertyChangeListener pcl = getListener();
        if (pcl != null) {
            pcl.propertyChange(evt);
        }
    }

    private PropertyChangeListener getListener() {
        // Detach listeners whose targets have already been collected
        expungeStaleEntries();
        if (targetRef.get() == null) {
            return null;
        }
        if (strongReference) {
            return strongListener;
        }
        return (PropertyChangeListener) listenerRef.get();
    }

    public static void expungeStaleEntries() {
        if (queue == null) {
            return;
        }

        // Polling under the queue lock stops two threads from draining at once; detach returns
        // early once source is null, so a second detach does nothing.
        synchronized (queue) {
            ListenerReference ref = null;
            do {
                ref = (ListenerReference) queue.poll();
                if (ref != null) {
                    ref.getOwner().detach();
                }
            } while (ref != null);
        }
    }

    /**
     * Weak reference to the target that keeps its wrapper, so an entry taken from the queue leads
     * back to the wrapper to detach.
     */
    private static class ListenerReference extends WeakReference {

        private WeakPropertyChangeListener owner;

        ListenerReference(Object target, ReferenceQueue queue,
                WeakPropertyChangeListener owner) {
            super(target, queue);
            this.owner = owner;
        }

        public WeakPropertyChangeListener getOwner() {
            return owner;
        }

    }

    private void detach() {
        if (source == null) {
            return;
        }
        source.removeListener(this);
        source = null;
        targetRef.clear();
        if (strongReference) {
            strongListener = null;
        } else {
            listenerRef.clear();
        }
    }

}

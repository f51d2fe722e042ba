/*
 * Routes events to listeners by event group, keeping one PropertyChangeSupport per group in a
 * concurrent map filled at construction. Listener registration goes straight to the group's
 * support, while dispatch wraps each event in a DispatchTask and passes it to enqueue, so
 * subclasses decide whether delivery runs inline or on another thread. When run, the task fires
 * the event through its group's support. clear detaches all listeners and empties the map, after
 * which queued tasks fire nothing.
 */
package com.fenvonor.jiveX.tools.ad.dispatch;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * An abstract class that dispatches events to the correct groups' listeners.
 * It leaves to subclasses how the dispatch tasks are executed, and provides
 * a method to create new PropertyChangeSupports upon initialization.
 */
public abstract class AbstractEventDispatcher implements EventDispatcher {

    private Map<RVEventGroup, PropertyChangeSupport> supportsByGroup
            = new ConcurrentHashMap<>();

    public AbstractEventDispatcher() {
        // Initialize with support for each group
        for (RVEventGroup group : RVEventGroup.values()) {
            supportsByGroup.put(group, createSupport());
        }
    }

    /**
     * Called once per group from the constructor; the dispatcher itself becomes the source of
     * fired events, and subclasses may override this to supply a different support.
     */
    protected PropertyChangeSupport createSupport() {
        return new PropertyChangeSupport(this);
    }

    @Override
    public void addListener(RVEventGroup group, NamedPropertyListener listener) {
        supportsByGroup.get(group).addPropertyChangeListener(listener);
    }

    @Override
    public void removeListener
    (RVEventGroup group, NamedPropertyListener listener) {
        supportsByGroup.get(group).removePropertyChangeListener(listener);
    }

    @Override
    public NamedPropertyListener[] getListeners(RVEventGroup group) {
        PropertyChangeListener[] listeners
                = supportsByGroup.get(group).getPropertyChangeListeners();
        // The array keeps the full listener count, so listeners that are not NamedPropertyListener
        // leave null slots at the end: with listeners A, plain P and B, the result is [A, B,
        // null].
        NamedPropertyListener[] namedListeners
                = new NamedPropertyListener[listeners.length];
        int i = 0;
        for(PropertyChangeListener listener : listeners) {
            if(listener instanceof NamedPropertyListener) {
                namedListeners[i++] = (NamedPropertyListener) listener;
            }
        }
        return namedListeners;
    }

    @Override
    public void dispatch(RVEvent<?> event) {
        // The event's own group picks which listeners receive it.
        dispatchToGroup(event.getGroup(), event);
    }

    @Override
    public void dispatchToGroup(RVEventGroup group, RVEvent<?> event) {
        enqueue(new DispatchTask(group, event));
    }

    protected abstract void enqueue(DispatchTask task);

    protected PropertyChangeSupport getSupport(RVEventGroup group) {
        return supportsByGroup.get(group);
    }

    protected class DispatchTask implements Runnable {

        private final RVEventGroup group;
        private final RVEvent<?> event;

        public DispatchTask(RVEventGroup group, RVEvent<?> event) {
            this.group = group;
            this.event = event;
        }

        public RVEventGroup getGroup() {
            return group;
        }

        @Override
        public void run() {
            // After clear the map is empty, so a task that runs later delivers nothing.
            if(supportsByGroup.containsKey(group)) {
                PropertyChangeSupport support = supportsByGroup.get(group);
                if(support != null) {
                    support.firePropertyChange(event);
                }
            }
        }
    }

    @Override
    public void clear() {
        for(RVEventGroup group : RVEventGroup.values()) {
            if(supportsByGroup.containsKey(group)) {
                PropertyChangeSupport support = supportsByGroup.get(group);
                PropertyChangeListener[] listeners = support.getPropertyChangeListeners();
                for(PropertyChangeListener listener : listeners) {
                    support.removePropertyChangeListener(listener);
                }
            }
        }
        // Emptying the map after detaching the listeners makes every later lookup for a group
        // return null.
        supportsByGroup.clear();
    }
}

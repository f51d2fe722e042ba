package com.fenvonor.jiveX.tools.ad.dispatch;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;

/**
 * Named contract for a class that takes events and dispatches them
 * to registered {@link NamedPropertyListener}s by their relevant group.
 */
public interface EventDispatcher {

    /**
     * Only NamedPropertyListener types can be registered, so every listener returned by
     * getListeners is named.
     */
    public void addListener(RVEventGroup group, NamedPropertyListener listener);

    public void removeListener(RVEventGroup group, NamedPropertyListener listener);

    public NamedPropertyListener[] getListeners(RVEventGroup group);

    /**
     * Routes the event to the group given by its own getGroup; use dispatchToGroup to choose the
     * group explicitly.
     */
    public void dispatch(RVEvent<?> event);

    public void dispatchToGroup(RVEventGroup group, RVEvent<?> event);

    public void clear();
}

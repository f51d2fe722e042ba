package com.fenvonor.jiveX.tools.events2;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;

/**
 * Listeners are held per RVEventGroup, and an event reaches only the listeners of the group it is
 * fired or posted to.
 */
public interface RVEventDispatcher {

	void addListener(RVEventGroup group, NamedPropertyListener listener);
	void removeListener(RVEventGroup group, NamedPropertyListener listener);
	NamedPropertyListener[] getListeners(RVEventGroup group);
	
	/**
	 * Fires the event at its own group.
	 */
	void fireEvent(RVEvent<?> e);
	
	/**
	 * Posts the given RVEvent using the given Group.
	 */
	void postEvent(RVEventGroup group, RVEvent<?> e);
	void clearListeners();
}

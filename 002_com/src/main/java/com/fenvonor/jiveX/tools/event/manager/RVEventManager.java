/*
 * Routes RVEvents to listeners registered per event group. Implementations decide when, and on
 * which thread, listeners run, and destroy releases the registered listeners.
 */
package com.fenvonor.jiveX.tools.event.manager;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.event.RVEventListener;

public interface RVEventManager
{
	void addListener( RVEventGroup group, RVEventListener listener);
	
	void removeListener( RVEventGroup group, RVEventListener listener);
	
	RVEventListener[] getListener( RVEventGroup group);
	
	void sendEvent( RVEvent< ?> event);
	
	/**
	 * The one-argument form routes by the event's own group; this form lets the caller name the
	 * group explicitly.
	 */
	void sendEvent( RVEventGroup group, RVEvent< ?> event);
	
	void destroy();
}

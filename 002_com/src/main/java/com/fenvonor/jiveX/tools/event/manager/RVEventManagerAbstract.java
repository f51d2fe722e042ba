/*
 * Keeps one PropertyChangeSupport per event group, created for every group in the constructor, so
 * listeners register and are notified per group. Sending wraps the group and event in a
 * SendEventRunnable and hands it to processSendEvent, which subclasses implement to run it at once
 * or on an executor. The runnable then fires the event to that group's listeners. After destroy
 * the map is empty, so add, remove and getListener find no entry and destroy has to be the last
 * call made on a manager.
 */
package com.fenvonor.jiveX.tools.event.manager;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.event.RVEventListener;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class RVEventManagerAbstract implements RVEventManager
{

	private Map< RVEventGroup, PropertyChangeSupport> groupMap;
	
	public RVEventManagerAbstract()
	{
		// A concurrent map is used because, in the executor-based subclasses,
		// SendEventRunnable.run reads it on another thread while destroy may clear it.
		groupMap = new ConcurrentHashMap< RVEventGroup, PropertyChangeSupport>();
		for (RVEventGroup group : RVEventGroup.values())
		{
			groupMap.put( group, createPropertyChangeSupport());
		}
	}
	
	/**
	 * This hook is called from the constructor before subclass fields are assigned, so an override
	 * must not rely on them.
	 */
	protected PropertyChangeSupport createPropertyChangeSupport()
	{
		return new PropertyChangeSupport(this);
	}
	
	@Override
	public void addListener(RVEventGroup group, RVEventListener listener)
	{
		// There is no lookup check because every enum group is present until destroy clears the
		// map.
		PropertyChangeSupport propertyChangeSupport = groupMap.get( group);
		propertyChangeSupport.addPropertyChangeListener(listener);
	}

	@Override
	public void removeListener(RVEventGroup group, RVEventListener listener)
	{
		PropertyChangeSupport propertyChangeSupport = groupMap.get( group);
		propertyChangeSupport.removePropertyChangeListener(listener);
	}

	@Override
	public RVEventListener[] getListener(RVEventGroup group)
	{
		PropertyChangeSupport propertyChangeSupport = groupMap.get( group);
		PropertyChangeListener[] propertyChangeListeners = propertyChangeSupport.getPropertyChangeListeners();
		// The array is sized for all listeners, and entries that are not RVEventListener are
		// skipped, which leaves null slots at the end. Example: three listeners, one of them a
		// plain PropertyChangeListener, give an array of length 3 whose last slot is null.
		RVEventListener[] listeners = new RVEventListener[propertyChangeListeners.length];
		int count = 0;
		for (PropertyChangeListener propertyChangeListener : propertyChangeListeners)
		{
			if( propertyChangeListener instanceof RVEventListener)
			{
				listeners[count++] = (RVEventListener)  propertyChangeListener;
			}
		}
		
		return listeners;
	}

	@Override
	public void sendEvent(RVEvent<?> event)
	{
		sendEvent( event.getGroup(), event);
	}

	@Override
	public void sendEvent(RVEventGroup group, RVEvent<?> event)
	{
		processSendEvent( new SendEventRunnable( group, event));
	}

	protected abstract void processSendEvent( SendEventRunnable runnable);
	
	protected PropertyChangeSupport getPropertyChangeSupport( RVEventGroup group)
	{
		return groupMap.get( group);
	}
	
	/**
	 * This is an inner class that looks up groupMap when it runs, not when it is created. An event
	 * queued before destroy but run after it therefore finds no group and is dropped.
	 */
	protected class SendEventRunnable implements Runnable
	{
		private final RVEventGroup group;
		private final RVEvent< ?> event;
		
		public SendEventRunnable(RVEventGroup group, RVEvent<?> event)
		{
			this.group = group;
			this.event = event;
		}
		
		public RVEventGroup getGroup()
		{
			return this.group;
		}
		
		@Override
		public void run()
		{
			// After destroy the key is gone, so the event is dropped silently instead of failing.
			if( groupMap.containsKey( group))
			{
				PropertyChangeSupport propertyChangeSupport = groupMap.get( group);
				if( propertyChangeSupport != null)
				{
					// PropertyChangeSupport fires nothing when the event's old and new values are
					// both non-null and equal.
					propertyChangeSupport.firePropertyChange(this.event);
				}
			}
		}
	}

	@Override
	public void destroy()
	{
		// Each group's listeners are removed one by one before the map itself is cleared.
		for (RVEventGroup group : RVEventGroup.values())
		{
			if( groupMap.containsKey( group))
			{
				PropertyChangeSupport propertyChangeSupport = groupMap.get( group);
				for (PropertyChangeListener propertyChangeListener : propertyChangeSupport.getPropertyChangeListeners())
				{
					propertyChangeSupport.removePropertyChangeListener(propertyChangeListener);
				}
			}
		}
		
		groupMap.clear();
	}

}

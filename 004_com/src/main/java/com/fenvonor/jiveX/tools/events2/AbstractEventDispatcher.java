package com.fenvonor.jiveX.tools.events2;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A {@link RVEventDispatcher} holds a {@link PropertyChangeSupport} for each
 * group of the {@link RVEventGroup} enum. This only handles registration of
 * listeners and events, so the concrete implementing classes can rely on that
 * functionality.
 */
public abstract class AbstractEventDispatcher implements RVEventDispatcher{

	/**
	 * A concurrent map because EventTask.run may read it on dispatch threads while clearListeners
	 * empties it.
	 */
	private Map<RVEventGroup, PropertyChangeSupport> groupSupports = new ConcurrentHashMap<RVEventGroup, PropertyChangeSupport>();
	
	/**
	 * Constructor of {@link AbstractEventDispatcher} that initializes every
	 * {@link RVEventGroup} with an individual {@link PropertyChangeSupport}.
	 */
	public AbstractEventDispatcher() {
		
		// createSupport is overridable and runs here, before any subclass field is set, so an
		// override must not rely on subclass state.
		for(RVEventGroup group: RVEventGroup.values()){
			groupSupports.put(group, createSupport());
		}
	}
	
	/**
	 * Creates the {@link PropertyChangeSupport} for a given {@link RVEventGroup}
	 */
	protected PropertyChangeSupport createSupport(){
		// The dispatcher is the source bean; firePropertyChange(event) still delivers each event
		// object as given.
		return new PropertyChangeSupport(this);
	}
	
	/**
	 * Adds the given {@link NamedPropertyListener} to the given group as
	 * {@link PropertyChangeListener}.
	 */
	@Override
	public void addListener(RVEventGroup group, NamedPropertyListener listener) {
		// A null group throws NullPointerException from the map lookup; PropertyChangeSupport
		// ignores a null listener.
		groupSupports.get(group).addPropertyChangeListener(listener);
	}
	
	/**
	 * Removes the given {@link NamedPropertyListener} from the group as
	 * {@link PropertyChangeListener}.
	 */
	@Override
	public void removeListener(RVEventGroup group, NamedPropertyListener listener) {
		groupSupports.get(group).removePropertyChangeListener(listener);
	}
	
	@Override
	public NamedPropertyListener[] getListeners(RVEventGroup group) {
		
		PropertyChangeListener[] propertyChangeListeners = groupSupports.get(group).getPropertyChangeListeners();
		
		NamedPropertyListener[] namedListeners = new NamedPropertyListener[propertyChangeListeners.length];
		
		int cnt = 0;
		// Only NamedPropertyListener instances are copied, in the order PropertyChangeSupport
		// returns them.
		for (PropertyChangeListener propertyChangeListener : propertyChangeListeners) {
			if (propertyChangeListener instanceof NamedPropertyListener) {
				namedListeners[cnt++] = (NamedPropertyListener) propertyChangeListener;
			}
		}
		
		return namedListeners;
	}

	/**
	 * Fires a given {@link RVEvent} to its group.
	 */
	@Override
	public void fireEvent(RVEvent<?> e) {		
		postEvent(e.getGroup(), e);
	}
	
	/**
	 * Posts the given RVEvent using the given Group.
	 */
	@Override
	public void postEvent(RVEventGroup group, RVEvent<?> e){
		EventTask task = new EventTask(group, e);
		dispatch(task);
	}
	
	/**
	 * Performs to dispatch an {@link EventTask}.
	 */
	protected abstract void dispatch(EventTask task);
	
	protected PropertyChangeSupport getSupport(RVEventGroup group){
		return groupSupports.get(group);
	}
	
	/**
	 * An inner class, so the support is looked up when the task runs, not when it is posted.
	 */
	protected class EventTask implements Runnable{
		private final RVEventGroup group;
		private final RVEvent<?> event;
				
		public EventTask(RVEventGroup group, RVEvent<?> event) {
			this.group = group;
			this.event = event;
		}

		public RVEventGroup getGroup() {
			return group;
		}
		
		@Override
		public void run() {
			
			// After clearListeners empties the map, tasks still pending find no support and their
			// event is dropped.
			if (groupSupports.containsKey(group)) {
				PropertyChangeSupport support = groupSupports.get(group);
				if (support != null) {
					// RVEvent is fired as a PropertyChangeEvent; PropertyChangeSupport skips it
					// when old and new values are equal and non-null.
					support.firePropertyChange(event);
				}
			}
		}		
	}
	
	/**
	 * Remove all listeners from {@link PropertyChangeSupport}
	 */
	@Override
	public void clearListeners(){	
		
		for(RVEventGroup group: RVEventGroup.values())
		{
			if( groupSupports.containsKey(group))
			{
				PropertyChangeSupport support = groupSupports.get(group);
				for(PropertyChangeListener l: support.getPropertyChangeListeners()){
					support.removePropertyChangeListener(l);
				}
			}
		}
			
		// After this, no group has a support, so events still pending are dropped in
		// EventTask.run.
		groupSupports.clear();
	}
}

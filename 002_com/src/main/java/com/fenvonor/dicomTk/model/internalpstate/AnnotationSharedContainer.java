/*
 * Holds one shared value and the listeners interested in it. Each setData call replaces the value.
 * It then synchronously sends an AnnotationSharedDataChangedEvent to every registered listener, in
 * registration order, carrying the old value, the new value and the sender the caller gave.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;

public class AnnotationSharedContainer{
	
	private ArrayList<PropertyChangeListener> listeners;
	private Object data;
	
	public AnnotationSharedContainer(){
		listeners = new ArrayList<PropertyChangeListener>();
		data = null;
	}

	/**
	 * Listeners are notified even when newData equals the current value, and sender becomes the
	 * event source.
	 */
	public void setData(Object newData, Object sender){
		Object oldVal = data;
		data = newData;
		notifyListeners(oldVal, newData, sender);
	}

	public boolean hasData(){
		return data != null;
	}
	
	/**
	 * A listener that is already registered is not added again, so it gets one event per change.
	 */
	public void addListener(PropertyChangeListener listenerToAdd) {
		if(!hasListener(listenerToAdd)){
			listeners.add(listenerToAdd);
		}
	}
	
	public void removeListener(PropertyChangeListener listenerToRemove){
		if(hasListener(listenerToRemove)){
			listeners.remove(listenerToRemove);
		}
	}
	
	public boolean hasListener(PropertyChangeListener listenerToCheckFor){
		return listeners.contains(listenerToCheckFor);
	}

	private void notifyListeners(Object oldVal, Object newVal, Object sender) {
		AnnotationSharedDataChangedEvent event =  new AnnotationSharedDataChangedEvent(sender,
				AnnotationSharedDataChangedEvent.ANNOTATION_SHARED_DATA_PROPERTY,oldVal, newVal);
		for(PropertyChangeListener propertyChangeListener : listeners)
			propertyChangeListener.propertyChange(event);
	}

	public Object getData() {return data;}


}

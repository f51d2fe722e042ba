/*
 * Event that carries a group, a type and a map of properties on top of a PropertyChangeEvent. Its
 * property name is the type's text, and its old and new values are null. The constructor stamps a
 * creation time into the map. The source is also kept in the map, not in the superclass field, so
 * getSource reads it back through the typed getValue. Equality and hashing use group, type and
 * properties only, ignoring the immediate-send flag and the return value.
 */
package com.fenvonor.jiveX.general.data.event.rv;

import java.beans.PropertyChangeEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Represents an event, for example a progress or some sort of user interaction.
 * 
 * It carries a group, a type and a map of named properties.
 */
public abstract class RVEvent<T extends RVEventType> extends PropertyChangeEvent{

	private static final String CREATION_TIME = "CREATION_TIME";
	private static final String SOURCE = "SOURCE";
	
	private RVEventGroup group;
	
	private T type;

	private Map<String,Object> properties;
	
	private boolean sendImmediately = false;
	
	private Object returnValue = null;
	
	public RVEvent(RVEventGroup group, T type){
		// EventObject rejects a null source, so a fixed string is passed here; a null type gives
		// an empty property name.
		super("JiveX RV", (type == null ? "": type.toString()), null, null);
		this.group = group;
		this.type = type;
		properties = new HashMap<String,Object>();
		// Autoboxing stores a Long, which getCreationTime depends on; putting another value under
		// this key replaces it.
		putProperty(CREATION_TIME, System.currentTimeMillis());
	}
	
	public RVEventGroup getGroup() {
		return group;
	}


	public void setGroup(RVEventGroup group) {
		this.group = group;
	}


	public T getType() {
		return type;
	}


	public void setType(T type) {
		this.type = type;
	}

	public void putProperty(String key, Object value){
		properties.put(key, value);
	}
	
	public Object getValue(String key){
		return properties.get(key);
	}
	
	public boolean containsValue(String key){
		return properties.containsKey(key);
	}
	
	@SuppressWarnings("unchecked")
	public <R> R getValue(String key, Class<? extends R> type){
		// A missing key and a key mapped to null both return null, while a value of another class
		// throws ClassCastException instead of returning null.
		if(type == null){
			throw new IllegalArgumentException("The class must not be null.");
		}
		Object obj = properties.get(key);
		if(obj == null){
			return null;
		}else if(type.isInstance(obj)){
			return (R) type.cast(obj);
		}else{
			throw new ClassCastException("Property with key '" + key + "' is not of class '" + type.toString() + "'.");
		}
	}
	
	public <R> R getValue(String key, Class<? extends R> type, R defaultValue){
		R result = getValue(key, type);
		// Only a null lookup falls back to defaultValue; a type mismatch still throws from the
		// typed lookup.
		if(result == null){
			result = defaultValue;
		}
		return result;
	}

	public Set<String> getPropertyKeys(){
		// This is the map's live key view, so removing keys through it removes them from this
		// event.
		return properties.keySet();
	}
	
	public long getCreationTime(){
		Object value = properties.get(CREATION_TIME);
		// Returns 0 once the timestamp has been overwritten with a non-Long or with null.
		if(value != null && value instanceof Long){
			return (Long)value;
		}else{
			return 0;
		}
	}
	
	/**
	 * Sets a source/context object, stored as a property of this event.
	 */
	public void setSource(Object source) {
		putProperty(SOURCE, source);
	}

	@Override
	public Object getSource(){
		// The constructor never stores SOURCE, so this stays null until setSource is called.
		return getValue(SOURCE, Object.class);
	}

	/**
	 * Marks this event so that the receiver can send it immediately.
	 */
	public void sendImmediately(){
		sendImmediately = true;
	}
	
	/**
	 * Returns true if the receiver can send this event immediately.
	 */
	public boolean isSendImmediately(){
		return sendImmediately;
	}

	public Object getReturnValue() {
		return returnValue;
	}

	public void setReturnValue(Object returnValue) {
		this.returnValue = returnValue;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashes the same three fields that equals compares, so changing them while the event sits
		// in a hash-based collection breaks lookup.
		result = prime * result + ((group == null) ? 0 : group.hashCode());
		result = prime * result + ((properties == null) ? 0 : properties.hashCode());
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		RVEvent<?> other = (RVEvent<?>) obj;
		if (group != other.group)
			return false;
		if (properties == null) {
			if (other.properties != null)
				return false;
		} else if (!properties.equals(other.properties))
			return false;
		if (type == null) {
			if (other.type != null)
				return false;
		} else if (!type.equals(other.type))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return getClass().toString() + " [group=" + group + ", type=" + type + ", properties=" + properties
				+ "]";
	}
	
}

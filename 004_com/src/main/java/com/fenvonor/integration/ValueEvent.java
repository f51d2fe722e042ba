/*
 * Event carrying a named value change: its source plus old and new values of type T, set once by
 * the constructor.
 */
package com.fenvonor.integration;

import java.util.EventObject;

public class ValueEvent<T> extends EventObject {
	/*
	 * Generic type T indicates the type of the changed value.
	 */
	private T oldValue;
	private T newValue;
	private String name;

	/**
	 * EventObject rejects a null source with IllegalArgumentException.
	 */
	public ValueEvent(Object source, String name, T oldValue, T newValue) {
		super(source);
		this.oldValue = oldValue;
		this.newValue = newValue;
		this.name = name;
	}

	public T getOldValue() {
		return oldValue;
	}

	public T getNewValue() {
		return newValue;
	}

	public String getName() {
		return name;
	}
}

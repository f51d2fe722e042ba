/*
 * Pairs a state path with the Java type its value is read as.
 */
package com.fenvonor.integration;

public class StateKey<T> {
	public final Class<T> valueType;
	public final String path;
	
	public StateKey(Class<T> valueType, String path) {
		this.valueType = valueType;
		this.path = path;
	}
}

/*
 * Single-method callback handed a ValueEvent with the old and new values.
 */
package com.fenvonor.integration;

public interface EventCallback<T> {
	void accept(ValueEvent<T> evt);
}

/*
 * Single-method callback that is handed a boolean value.
 */
package com.fenvonor.integration;

public interface BooleanCallback {
	void accept(boolean value);
}

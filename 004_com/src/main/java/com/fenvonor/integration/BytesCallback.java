/*
 * Single-method callback that is handed a byte array value.
 */
package com.fenvonor.integration;

public interface BytesCallback {
	void accept(byte[] value);
}

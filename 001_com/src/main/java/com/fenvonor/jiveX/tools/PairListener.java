/*
 * Callback that receives a key and its new value, both as untyped Objects.
 */
package com.fenvonor.jiveX.tools;

public interface PairListener {
	public void handle(Object key, Object newValue);
}

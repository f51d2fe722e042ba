/*
 * Maps string keys to BaseAction instances, with a presence check.
 */
package com.fenvonor.jiveX.tools.swing.actions;

public interface ActionLookup {

	public boolean hasAction(String key);

	public BaseAction getAction(String key);
}

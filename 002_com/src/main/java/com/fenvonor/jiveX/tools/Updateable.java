/*
 * Declares one callback, update, receiving a component and its data as Objects.
 */
package com.fenvonor.jiveX.tools;

public interface Updateable
{
	public void update(Object component, Object data);
}

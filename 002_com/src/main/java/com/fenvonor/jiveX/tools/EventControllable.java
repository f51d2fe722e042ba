package com.fenvonor.jiveX.tools;

/**
 * Lets callers switch a component on or off through a single boolean call.
 */
public interface EventControllable
{
	/**
	 * enable or disable this component
	 * @param enabled the enabled state
	 */
	public void toggleComponent(boolean enabled);
}

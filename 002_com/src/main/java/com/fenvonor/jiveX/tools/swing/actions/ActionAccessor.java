package com.fenvonor.jiveX.tools.swing.actions;

/**
 * Lookup of actions by key: getAction yields null for an unknown key, and isDefined then reports
 * false.
 */
public interface ActionAccessor
{

	/**
	 * Checks if an action with the given key is defined.
	 *
	 * @param actionKey String that is an action identifier.
	 * @return true if action is defined.
	 */
	boolean isDefined(String actionKey);

	/**
	 * Retrieves the action according to the given action key. If there does
	 * not exist an action for this key, the result is null.
	 *
	 * @param actionKey String that is an action identifier.
	 * @return action for action identifier.
	 */
	VisusAction getAction(String actionKey);

}

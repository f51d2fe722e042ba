package com.fenvonor.jiveX.tools.swing.actions;

import javax.swing.Action;

/**
 * A component that is driven by an action (buttons, menu items, menus of the views package): the
 * action can be asked for and replaced.
 */
public interface ActionComponent
{
	Action getAction();

	void setAction(Action action);
}

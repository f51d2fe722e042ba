/*
 * Declares how a holder's toolbar action list is replaced or cleared.
 */
package com.fenvonor.jiveX.viewer.components;

import com.fenvonor.jiveX.tools.swing.actions.BaseAction;

import java.util.List;

public interface ToolbarActionsHolder
{
	/**
	 * Replaces the list of actions.
	 */
	void setToolbarActions(List<BaseAction> actions);
	
	void clearToolbarActions();
}

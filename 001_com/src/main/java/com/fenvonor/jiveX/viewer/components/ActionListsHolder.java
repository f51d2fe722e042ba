/*
 * Declares how a holder's recent actions are replaced or cleared, and how menu entries are
 * appended to it.
 */
package com.fenvonor.jiveX.viewer.components;

import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.components.contextmenu.provider.MenuEntry;

import java.util.List;

public interface ActionListsHolder
{
	/**
	 * Replaces the list of actions.
	 */
	void setRecentActions(List<BaseAction> actions);	
	
	void clearRecentActions();
	
	void addContextMenuItems(List<MenuEntry> recentActions);	
}

/*
 * Declares how a component receives a list of available actions, clears it, and adds context menu
 * item specifications.
 */
package com.fenvonor.jiveX.viewer.components;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.viewer.components.contextmenu.menus.MenuItemSpec;

import java.util.List;

public interface ActionsAvailableHolder {
	
	 public void setAvailableActions(List<ActionBase> actions);
	 public void clearAvailableActions();
	 
	 public void addContextMenuItems(List<MenuItemSpec> contextMenuItems);
	 

}

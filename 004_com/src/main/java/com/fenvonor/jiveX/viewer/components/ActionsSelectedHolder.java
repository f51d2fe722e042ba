/*
 * Declares how a component receives or clears its list of selected actions.
 */
package com.fenvonor.jiveX.viewer.components;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.util.List;

public interface ActionsSelectedHolder {
	
	 public void setSelectedActions(List<ActionBase> actions);
	 public void clearSelectedActions();
	

}

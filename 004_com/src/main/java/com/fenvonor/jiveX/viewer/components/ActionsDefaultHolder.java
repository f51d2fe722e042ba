/*
 * Declares how a component receives or clears its list of default actions.
 */
package com.fenvonor.jiveX.viewer.components;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.util.List;

public interface ActionsDefaultHolder {
	
	 public void setDefaultActions(List<ActionBase> actions);
	 public void clearDefaultActions();

}

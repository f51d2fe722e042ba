package com.fenvonor.jiveX.viewer.components;

import com.fenvonor.jiveX.tools.swing.actions.BaseAction;

import java.util.List;

/**
 * Holder of the "pinned" actions.
 *
 */
public interface PinnedActionsHolder
{
	/**
	 * Replaces the list of actions.
	 */
	void setPinnedActions(List<BaseAction> actions);
	
	/**
	 * Removes every pinned action from the list held now.
	 */
	void clearPinnedActions();
}

package com.fenvonor.jiveX.tools.resources.core;

import com.fenvonor.jiveX.tools.swing.actions.ActionKeys;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;

/**
 * An action with a checked state, shown by check boxes, check box menu items and toggle buttons.
 * The state is the action's selected value, so bound components follow it; started by its
 * accelerator, the ResourceActionRegistry wraps it in a ToggleActionWrapper that flips the state first.
 */
public class CheckAction extends BaseAction
{
	private static final long serialVersionUID = 1L;

	/**
	 * Creates the unchecked action under the given command key.
	 *
	 * @param actionCommandKey key identifying the action and its resources
	 */
	public CheckAction(String actionCommandKey)
	{
		super(actionCommandKey);
		// set directly: subclasses that act on a change of the state are not built yet
		putValue(ActionKeys.SWING_SELECTED_KEY, Boolean.FALSE);
	}

	/**
	 * @return whether the action is checked: its selected value; subclasses that keep the state
	 *         elsewhere answer it from there
	 */
	public boolean isChecked()
	{
		return isSelected3();
	}
}

package com.fenvonor.jiveX.tools.resources.core;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.fenvonor.jiveX.tools.swing.actions.BaseAction;

/**
 * Action map entry of a check action bound to a key stroke: the key stroke flips the checked
 * state, as a click on the check box would, and then performs the action. Disabled actions are
 * left alone.
 */
public class ToggleActionWrapper extends AbstractAction
{
	private static final long serialVersionUID = 1L;

	private final BaseAction action;

	/**
	 * @param action the check action started by the key stroke
	 */
	public ToggleActionWrapper(BaseAction action)
	{
		super(action.getName());
		this.action = action;
	}

	@Override
	public boolean isEnabled()
	{
		return action.isEnabled();
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		if (!action.isEnabled())
		{
			return;
		}
		action.setSelected3(!action.isSelected3());
		action.actionPerformed(new ActionEvent(action, event.getID(), action.getActionCommandKey(), event.getWhen(),
				event.getModifiers()));
	}
}

package com.fenvonor.jiveX.tools.resources.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.fenvonor.jiveX.tools.swing.actions.BaseAction;

/**
 * Entry of an action map for an action bound to a key stroke: performs the wrapped action while
 * it is enabled, and only then.
 */
public class ActionWrapper extends AbstractAction
{
	private static final long serialVersionUID = 1L;

	private final BaseAction action;

	/**
	 * @param action the action performed by the key stroke
	 */
	public ActionWrapper(BaseAction action)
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
		if (action.isEnabled())
		{
			action.actionPerformed(new ActionEvent(action, event.getID(), action.getActionCommandKey(), event.getWhen(),
					event.getModifiers()));
		}
	}
}

/*
 * Keeps an ActionBase's selected state in step with the toggle button that carries it. Each item
 * event sets the action's selection to match the button. Buttons whose action is not an ActionBase
 * are ignored.
 */
package com.fenvonor.jiveX.tools.swing.views.support;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractButton;
import javax.swing.Action;

public class ActionToggleListener implements ItemListener
{

	public void itemStateChanged(ItemEvent e)
	{
		final AbstractButton btn = (AbstractButton) e.getSource();
		final Action action = btn.getAction();

		if (action instanceof ActionBase)
		{
			final int stateChanged = e.getStateChange();
			final ActionBase a = (ActionBase) action;

			if (stateChanged == ItemEvent.SELECTED)
			{
				// Only calls setSelected when the state actually differs.
				if (!a.isSelected())
					a.setSelected(true);
			}
			else if (stateChanged == ItemEvent.DESELECTED)
			{
				if (a.isSelected())
					a.setSelected(false);
			}
		}
	}

	private static ItemListener instance = null;

	/**
	 * Created on the first call and reused afterwards.
	 */
	public static ItemListener getInstance()
	{
		if (instance == null)
			instance = new ActionToggleListener();

		return instance;
	}
}

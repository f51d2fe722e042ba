package com.fenvonor.jiveX.tools.swing.actions;

import javax.swing.Icon;

/**
 * A BaseAction under another name, with other names for some of BaseAction's members.
 */
public class ActionBase extends BaseAction
{
	private static final long serialVersionUID = 1L;

	/**
	 * Creates an action under the given action command key.
	 *
	 * @param actionCommandKey key identifying the action and its resources
	 */
	public ActionBase(String actionCommandKey)
	{
		super(actionCommandKey);
	}

	/**
	 * Creates an action under the given key with a given icon.
	 *
	 * @param actionCommandKey key identifying the action and its resources
	 * @param icon icon of the action, may be null
	 */
	public ActionBase(String actionCommandKey, Icon icon)
	{
		this(actionCommandKey);
		if (icon != null)
		{
			setIcon(icon);
		}
	}

	/** Same as setVisible2. */
	public void setVisible(boolean visible)
	{
		setVisible2(visible);
	}
}

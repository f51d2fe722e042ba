package com.fenvonor.jiveX.tools.swing.views;

import java.awt.event.ActionEvent;

/**
 * The action event handed to an action that is performed without a component event behind it
 * (for example when a window is closed): its source is a fixed placeholder and it has no command.
 */
public class NullActionEvent extends ActionEvent
{
	private static final long serialVersionUID = 1L;

	/** Source of all these events; an ActionEvent needs a source that is not null. */
	private static final Object NO_SOURCE = new Object();

	public NullActionEvent()
	{
		super(NO_SOURCE, ActionEvent.ACTION_PERFORMED, null);
	}
}

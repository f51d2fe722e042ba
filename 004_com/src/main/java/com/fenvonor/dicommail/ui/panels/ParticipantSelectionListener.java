package com.fenvonor.dicommail.ui.panels;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * Forwards every tree selection change to the panel, which reloads the details and refreshes the
 * enabled actions.
 */
class ParticipantSelectionListener implements TreeSelectionListener
{
	final ParticipantPanel panel;

	ParticipantSelectionListener(ParticipantPanel panel)
	{
		this.panel = panel;
	}

	/**
	 * Called if the user selects another entry in the tree.
	 *
	 * @param event
	 *            The event describing what happened.
	 */
	@Override
	public void valueChanged(TreeSelectionEvent event)
	{
		panel.onTreeSelectionChanged(event);
	}
}

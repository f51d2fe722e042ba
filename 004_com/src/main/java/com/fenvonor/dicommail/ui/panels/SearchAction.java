/*
 * Swing action that shows the controller's target search dialog and selects the chosen participant
 * in the panel's tree; errors are only logged.
 */
package com.fenvonor.dicommail.ui.panels;

import java.awt.event.ActionEvent;

class SearchAction extends com.fenvonor.jiveX.tools.swing.actions.ActionBase
{
	private static final long serialVersionUID = 1L;
	final ParticipantPanel panel;

	SearchAction(ParticipantPanel panel, String id)
	{
		super(id);
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		panel.onSearch();
	}
}

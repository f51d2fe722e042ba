/*
 * Swing action that opens the panel's participant dialog for the participant at the recorded tree
 * path and saves it if changed.
 */
package com.fenvonor.dicommail.ui.panels;

import java.awt.event.ActionEvent;

class EditAction extends com.fenvonor.jiveX.tools.swing.actions.ActionBase
{
	private static final long serialVersionUID = 1L;
	final ParticipantPanel panel;

	EditAction(ParticipantPanel panel, String id)
	{
		super(id);
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		panel.onEdit();
	}
}

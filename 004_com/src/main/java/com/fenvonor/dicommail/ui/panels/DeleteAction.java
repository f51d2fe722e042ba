/*
 * Swing action that asks the panel to delete the participant at the recorded tree path; failures
 * are logged and shown as an error.
 */
package com.fenvonor.dicommail.ui.panels;

import java.awt.event.ActionEvent;

class DeleteAction extends com.fenvonor.jiveX.tools.swing.actions.ActionBase
{
	private static final long serialVersionUID = 1L;
	final ParticipantPanel panel;

	DeleteAction(ParticipantPanel panel, String id)
	{
		super(id);
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		panel.onDelete();
	}
}

/*
 * Swing action that copies the participant at the panel's recorded tree path into its clipboard; a
 * path without a participant empties it.
 */
package com.fenvonor.dicommail.ui.panels;

import java.awt.event.ActionEvent;

class CutAction extends com.fenvonor.jiveX.tools.swing.actions.ActionBase
{
	private static final long serialVersionUID = 1L;
	final ParticipantPanel panel;

	CutAction(ParticipantPanel panel, String id)
	{
		super(id);
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		panel.onCut();
	}
}

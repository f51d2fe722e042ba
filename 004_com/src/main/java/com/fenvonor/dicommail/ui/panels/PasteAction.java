/*
 * Swing action that moves the clipboard participant under the recorded path; at the root it gets
 * no parent, and persons or its own subtree are refused.
 */
package com.fenvonor.dicommail.ui.panels;

import java.awt.event.ActionEvent;

class PasteAction extends com.fenvonor.jiveX.tools.swing.actions.ActionBase
{
	private static final long serialVersionUID = 1L;
	final ParticipantPanel panel;

	PasteAction(ParticipantPanel panel, String id)
	{
		super(id);
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		panel.onPaste();
	}
}

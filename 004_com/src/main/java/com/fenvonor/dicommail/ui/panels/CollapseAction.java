/*
 * Swing action that asks its panel to collapse the tree at the path the popup menu last recorded;
 * without a path nothing happens.
 */
package com.fenvonor.dicommail.ui.panels;

import java.awt.event.ActionEvent;

class CollapseAction extends com.fenvonor.jiveX.tools.swing.actions.ActionBase
{
	private static final long serialVersionUID = 1L;
	final ParticipantPanel panel;

	CollapseAction(ParticipantPanel panel, String id)
	{
		super(id);
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		panel.onCollapse();
	}
}

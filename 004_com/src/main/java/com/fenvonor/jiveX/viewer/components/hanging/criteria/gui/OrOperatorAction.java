/*
 * Radio-button action for the OR operator. It only marks the panel dirty, because the operator
 * itself is read from the radio's toggle model.
 */
package com.fenvonor.jiveX.viewer.components.hanging.criteria.gui;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class OrOperatorAction extends ActionBase
{
	final HangingCriteriaPanel panel;

	OrOperatorAction(final HangingCriteriaPanel pPanel, String actionName) {
		super(actionName);
		panel = pPanel;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		panel.setDirty(true);
	}
}

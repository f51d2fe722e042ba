/*
 * Button action that moves the chosen criteria out of the selected list, following the same path
 * as the Delete key.
 */
package com.fenvonor.jiveX.viewer.components.hanging.criteria.gui;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class RemoveCriterionAction extends ActionBase
{
	final HangingCriteriaPanel panel;

	RemoveCriterionAction(final HangingCriteriaPanel pPanel, String actionName) {
		super(actionName);
		panel = pPanel;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		panel.moveCriterion(panel.getSelectedList());
	}
}

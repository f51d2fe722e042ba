/*
 * Action that flips the negation of the criterion chosen in the panel's selected list and marks
 * the panel dirty.
 */
package com.fenvonor.jiveX.viewer.components.hanging.criteria.gui;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class NegateAction extends ActionBase {
final HangingCriteriaPanel panel;
    NegateAction(final HangingCriteriaPanel pPanel, String actionName) {
        super(actionName);
    	panel = pPanel;

    }

	@Override
	public void actionPerformed(ActionEvent e) {
		panel.negateSelected();
	}

}

/*
 * Action that makes the owning panel fire its apply-all property change, which carries the
 * criterion currently chosen in the selected list.
 */
package com.fenvonor.jiveX.viewer.components.hanging.criteria.gui;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class ApplyAllAction extends ActionBase
{
	final HangingCriteriaPanel panel;

    ApplyAllAction(final HangingCriteriaPanel pPanel, String actionName) {
        super(actionName);
	panel = pPanel;

    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.fireApplyAll();

    }
}

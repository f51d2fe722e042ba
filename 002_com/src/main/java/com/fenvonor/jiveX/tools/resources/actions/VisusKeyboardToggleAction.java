package com.fenvonor.jiveX.tools.resources.actions;

import com.fenvonor.jiveX.tools.swing.actions.VisusAction;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * This class is used to have an keyboard accelerated VisusCheckBox within an VisusMenu.
 * 
 * It toggles the selection of the wrapped {@link VisusAction} and performs it,
 * if the wrapped action is enabled.
 * 
 *
 */
public class VisusKeyboardToggleAction extends AbstractAction {

    VisusAction action;

    public VisusKeyboardToggleAction(VisusAction action) {
    	this.action = action;
    }

	public void actionPerformed(ActionEvent e) {
    	// A disabled wrapped action is left completely untouched. Selection is flipped first, so
    	// the performed action already sees the new state.
    	if (action.isEnabled()) {
    		action.setSelected(!action.isSelected());
    		action.actionPerformed(e);
    	}
    }

}

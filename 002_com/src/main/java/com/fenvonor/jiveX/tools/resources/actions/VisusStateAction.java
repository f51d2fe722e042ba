package com.fenvonor.jiveX.tools.resources.actions;

import com.fenvonor.jiveX.tools.swing.actions.VisusAction;

import java.awt.event.ActionEvent;

/**
 * Actions should be put in a VisusStateAction, if they want to apply a state to an object.
 * This state is managed by the underlying VisusAction.
 * The difference between a standard VisusAction and an VisusStateAction is, that an
 * VisusStateAction will always be called in the same way, the underlying {@link VisusAction} reflect this by setting
 * the {@link VisusAction#isSelected()} to the same state as it was.
 * 
 *
 */
public class VisusStateAction extends VisusAction {
	
	public VisusStateAction(String actionCommandKey) {
		super(actionCommandKey);
	}

	/**
	 * Standard behavior is to submit the same state to {@link VisusAction#setSelected(boolean)}.
	 */
	public void actionPerformed(ActionEvent e) {
		// Applies the current state again instead of flipping it, so repeated calls keep the state
		// unchanged.
		setSelected(isSelected());
	}

	/**
	 * Always returns <code>true</code>.
	 */
	public final boolean isStateAction() {
		return true;
	}

}

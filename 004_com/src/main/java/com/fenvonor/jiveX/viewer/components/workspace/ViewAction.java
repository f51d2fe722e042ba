package com.fenvonor.jiveX.viewer.components.workspace;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

/**
 * Root view action.
 */
class ViewAction extends ActionBase {

	/**
	 * Creates an action with the specified command string.
	 * @param cmd specifies the command string
	 */
	ViewAction(WorkspaceActions outer, String cmd) {
		// Only the command is kept; performing this action has no effect on the model.
		super(cmd);
	}

	/**
	 * @see ActionBase#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
	}

}

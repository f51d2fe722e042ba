package com.fenvonor.jiveX.viewer.components.workspace;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

/**
 * Function panel menu action.
 */
class FunctionPanelAction extends ActionBase {

	/**
	 * Creates an action with the specified command string.
	 * @param cmd specifies the command string
	 */
	FunctionPanelAction(WorkspaceActions outer, String cmd) {
		// Only the command is kept; performing this action changes nothing and it exists only
		// under its command.
		super(cmd);
	}

	/**
	 * @see ActionBase#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
	}

}

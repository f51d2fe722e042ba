package com.fenvonor.jiveX.viewer.components.workspace;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.viewer.model.PositionType;

import java.awt.event.ActionEvent;

/**
 * Places the function panel on the left side.
 */
class FunctionPanelLeftAction extends ActionBase {

	final WorkspaceActions outer;

	/**
	 * Creates an action with the specified command string.
	 * @param cmd specifies the command string
	 */
	FunctionPanelLeftAction(WorkspaceActions outer, String cmd) {
		super(cmd);
		this.outer = outer;
	}

	/**
	 * @see ActionBase#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			// Sets LEFT whatever the selection state, so repeating the action sets the same value
			// again; failures are logged with the command name, not rethrown.
			outer.model.setFunctionPanelPosition(PositionType.LEFT);
		}
		catch (Exception ex) {
			WorkspaceActions.log.error(getCommand() + " failed:" + ex, ex);
		}
	}

}

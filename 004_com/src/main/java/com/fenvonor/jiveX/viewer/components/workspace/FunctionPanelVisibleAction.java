package com.fenvonor.jiveX.viewer.components.workspace;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;

import java.awt.event.ActionEvent;

/**
 * Sets the visibility of the sidebar entry panel.
 */
class FunctionPanelVisibleAction extends ResourceAction {

	final WorkspaceActions outer;

	/**
	 * Creates an action with the specified command string.
	 * @param cmd specifies the command string
	 */
	FunctionPanelVisibleAction(WorkspaceActions outer, String cmd) {
		super(cmd);
		this.outer = outer;
	}

	/**
	 * @see ActionBase#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			// Passes the selection state as it is when the action runs; failures, including a null
			// model, are only logged.
			outer.model.setFunctionPanelVisible(isSelected());
		}
		catch (Exception ex) {
			WorkspaceActions.log.error(getCommand() + " failed:" + ex, ex);
		}
	}

}

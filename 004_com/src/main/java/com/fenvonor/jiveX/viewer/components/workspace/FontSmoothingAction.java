package com.fenvonor.jiveX.viewer.components.workspace;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;

import java.awt.event.ActionEvent;

/**
 * Switches the font smoothing.
 */
class FontSmoothingAction extends ResourceAction {

	final WorkspaceActions outer;

	/**
	 * Creates an action with the specified command string.
	 * @param cmd specifies the command string
	 */
	FontSmoothingAction(WorkspaceActions outer, String cmd) {
		super(cmd);
		this.outer = outer;
	}

	/**
	 * @see ActionBase#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			// Pushes the current selection through the base setter before the model gets the same
			// value; failures are only logged.
			super.setSelected(isSelected());
			outer.model.setFontSmoothingEnabled(isSelected());
		}
		catch (Exception ex) {
			WorkspaceActions.log.error(getCommand() + " failed:" + ex, ex);
		}
	}

}

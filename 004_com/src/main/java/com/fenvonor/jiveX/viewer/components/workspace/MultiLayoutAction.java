/*
 * Switches the workspace model to the multi layout by passing true. Any exception from the model
 * is logged under this action's command string instead of being propagated.
 */
package com.fenvonor.jiveX.viewer.components.workspace;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class MultiLayoutAction extends ActionBase {
	final WorkspaceActions outer;

	MultiLayoutAction(WorkspaceActions outer,String cmd) {
		super(cmd);
		this.outer = outer;
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			outer.model.setMultiLayout(true);
		}
		catch (Exception ex) {
			WorkspaceActions.log.error(getCommand() + " failed:" + ex, ex);
		}
	}
	
}

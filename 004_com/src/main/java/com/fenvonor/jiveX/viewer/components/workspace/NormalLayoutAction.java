/*
 * Switches the workspace model out of the multi layout by passing false. Any exception from the
 * model is logged under this action's command string rather than being propagated.
 */
package com.fenvonor.jiveX.viewer.components.workspace;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class NormalLayoutAction extends ActionBase{
	final WorkspaceActions outer;

	NormalLayoutAction(WorkspaceActions outer,String cmd) {
		super(cmd);
		this.outer = outer;
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			outer.model.setMultiLayout(false);
		}
		catch (Exception ex) {
			WorkspaceActions.log.error(getCommand() + " failed:" + ex, ex);
		}
	}

}

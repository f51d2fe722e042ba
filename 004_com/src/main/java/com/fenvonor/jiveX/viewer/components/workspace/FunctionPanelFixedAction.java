/*
 * Keeps the fixed state of the sidebar in step across three places: this toggle action, the
 * workspace model, and the west and east fixate commands in the function panel registry. Selecting
 * it first stores the value in the model, then pushes it to the registry commands. Any exception
 * in these steps is logged under the command string instead of reaching the caller.
 */
package com.fenvonor.jiveX.viewer.components.workspace;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;
import com.fenvonor.tools.util.resource.ResourceKey;

/**
 * Fixes the sidebar entry panel.
 */
class FunctionPanelFixedAction extends ResourceAction {

	final WorkspaceActions outer;

	/**
	 * Creates an action with the specified command string.
	 * @param cmd specifies the command string
	 */
	FunctionPanelFixedAction(WorkspaceActions outer, String cmd) {
		super(cmd);
		this.outer = outer;
	}

	/**
	 * @see ResourceAction#setSelected(boolean)
	 */
	@Override
	public void setSelected(boolean selected) {
		try {
			super.setSelected(selected);
			outer.model.setFunctionPanelFixed(selected);

			final ResourceActionRegistry funcPanelCommands =
			ResourceManager.getRegistry(ResourceKey.VB_FUNCTION_PANEL);

			try {
				// A command is updated only when it is registered and its selection differs from
				// the new value, so commands that already match are left untouched.
				if (funcPanelCommands.getAction("CMD_FIXATE_SIDEBAR_WEST") != null
				&& funcPanelCommands.getAction("CMD_FIXATE_SIDEBAR_WEST").isSelected()
				!= selected) {
					funcPanelCommands.getAction("CMD_FIXATE_SIDEBAR_WEST").setSelected(
							selected);
				}
				if (funcPanelCommands.getAction("CMD_FIXATE_SIDEBAR_EAST") != null
				&& funcPanelCommands.getAction("CMD_FIXATE_SIDEBAR_EAST").isSelected()
				!= selected) {
					funcPanelCommands.getAction("CMD_FIXATE_SIDEBAR_EAST").setSelected(
							selected);
				}
			}
			catch (Exception e1) {
				throw e1;
			}
		}
		catch (Exception e) {
			WorkspaceActions.log.error(getCommand() + " failed:" + e, e);
		}
	}

}

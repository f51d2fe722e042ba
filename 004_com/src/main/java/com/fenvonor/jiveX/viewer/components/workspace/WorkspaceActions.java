package com.fenvonor.jiveX.viewer.components.workspace;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.ResourceKey;

/**
 * Holds the model that every registered action reaches through its outer field, and the workspace
 * registry the actions go into.
 */
public class WorkspaceActions implements WorkspaceCommands {
	/**
	 * Command registry for the workspace actions.
	 */
	protected ResourceActionRegistry commands =
	ResourceManager.getRegistry(ResourceKey.VB_WORKSPACE_ACTIONS);

	/**
	 * Flag for initialize the commands.
	 */
	private static boolean initialized = false;

	/**
	 * Logger for this class.
	 */
	static Logger log = LoggerFactory.getInstance("jx.vb.workspace.model");

	/**
	 * WorkspaceModel instance for state manipulation.
	 */
	WorkspaceModel model;

	/**
	 * Creates the actions with the specified model.
	 * @param model the model the actions work on
	 */
	public WorkspaceActions(WorkspaceModel model) {
		// A null model does not fail here; the actions that call the model then log an error
		// instead of throwing.
		this.model = model;
	}

	/**
	 * Called to initialize the commands.
	 */
	public void registerCommands() {
		// ensure that we make this call only once
		if (!initialized) {
			// The flag is static, so only the first instance ever registers; the registered
			// actions keep that instance and its model as outer.
			initialized = true;

			commands.register(new ViewAction(this, "CMD_VIEW"));

			commands.register(new FunctionPanelAction(this, "CMD_VIEW_FUNCTIONPANEL"));

			commands.register(new FunctionPanelFixedAction(this, "CMD_VIEW_FUNCTIONPANEL_FIXED"));

			commands.register(new FunctionPanelLeftAction(this, "CMD_VIEW_FUNCTIONPANEL_LEFT"));

			commands.register(new FunctionPanelRightAction(this, "CMD_VIEW_FUNCTIONPANEL_RIGHT"));

			commands.register(new FunctionPanelVisibleAction(this, "CMD_VIEW_FUNCTIONPANEL_VISIBLE"));

			commands.register(new FontSmoothingAction(this,"CMD_FONT_SMOOTHING_ENABLED"));
			
			commands.register(new MultiLayoutAction(this,"CMD_VIEW_MULTILAYOUT"));
			
			commands.register(new NormalLayoutAction(this,"CMD_VIEW_NORMALLAYOUT"));
		}
	}

}
